// Stand-in for ScratchView's com.cooltechworks.views.ScratchTextView (served only from JitPack): a
// TextView whose text lies under a grey scratch layer. Dragging a finger over it clears the layer along
// the path; after each stroke the share cleared (0..1, counted on a grid the stroke has passed over) goes
// to the IRevealListener, and once half of the layer is gone the rest is cleared and onRevealed is called, once.
package com.cooltechworks.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class ScratchTextView extends TextView {

    public interface IRevealListener {

        void onRevealed(ScratchTextView textView);

        void onRevealPercentChangedListener(ScratchTextView textView, float percent);
    }

    private static final float REVEAL_AT = 0.5f;
    private static final int GRID = 32;
    private static final int LAYER_COLOR = Color.rgb(0xA0, 0xA0, 0xA0);

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint layerPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Path path = new Path();
    private Bitmap layer;
    private Canvas layerCanvas;
    private IRevealListener revealListener;
    private float lastX, lastY;
    private float revealedPercent;
    private final boolean[] scratched = new boolean[GRID * GRID];
    private boolean revealed;

    public ScratchTextView(Context context) {
        this(context, null);
    }

    public ScratchTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ScratchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeWidth(24 * context.getResources().getDisplayMetrics().density);
    }

    public void setRevealListener(IRevealListener listener) {
        revealListener = listener;
    }

    public boolean isRevealed() {
        return revealed;
    }

    /** Clears the whole scratch layer and reports onRevealed, once. */
    public void reveal() {
        if (revealed) return;
        revealed = true;
        revealedPercent = 1f;
        if (layer != null) layer.eraseColor(Color.TRANSPARENT);
        invalidate();
        if (revealListener != null) revealListener.onRevealed(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) return;
        layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        layer.eraseColor(revealed ? Color.TRANSPARENT : LAYER_COLOR);
        layerCanvas = new Canvas(layer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layer != null && !revealed) canvas.drawBitmap(layer, 0, 0, layerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || revealed || layerCanvas == null) return super.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                path.lineTo(x + 0.1f, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                path.reset();
                path.moveTo(lastX, lastY);
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                updateRevealedPercent();
                return true;
            default:
                return true;
        }
        scratch(lastX, lastY, x, y);
        lastX = x;
        lastY = y;
        layerCanvas.drawPath(path, erasePaint);
        invalidate();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) updateRevealedPercent();
        return true;
    }

    /** Marks the grid cells whose centres lie within the stroke's reach of the segment from (x0,y0) to (x1,y1). */
    private void scratch(float x0, float y0, float x1, float y1) {
        float reach = erasePaint.getStrokeWidth() / 2, cellW = (float) getWidth() / GRID, cellH = (float) getHeight() / GRID;
        float dx = x1 - x0, dy = y1 - y0, length2 = dx * dx + dy * dy;
        for (int i = 0; i < scratched.length; i++) {
            float cx = (i % GRID + 0.5f) * cellW, cy = (i / GRID + 0.5f) * cellH;
            float t = length2 == 0 ? 0 : Math.max(0, Math.min(1, ((cx - x0) * dx + (cy - y0) * dy) / length2));
            float ex = x0 + t * dx - cx, ey = y0 + t * dy - cy;
            if (ex * ex + ey * ey <= reach * reach) scratched[i] = true;
        }
    }

    /** Reports the share of the grid scratched if it grew, and reveals all past REVEAL_AT. */
    private void updateRevealedPercent() {
        int cleared = 0;
        for (boolean cell : scratched) if (cell) cleared++;
        float percent = (float) cleared / scratched.length;
        if (percent > revealedPercent) {
            revealedPercent = percent;
            if (revealListener != null) revealListener.onRevealPercentChangedListener(this, percent);
        }
        if (percent >= REVEAL_AT) reveal();
    }
}
