// Stand-in for Simple CropImage's eu.janmuller.android.simplecropimage.CropImage activity (not on Maven
// Central). Without asking the user it crops the image at extra "image-path" by the centre to the aspect
// "aspectX":"aspectY" (the whole image when they are missing), saves it as JPEG back to that path and
// returns RESULT_OK with the path in "image-path"; RESULT_CANCELED when the image cannot be read or written.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropImage extends Activity {

    public static final String IMAGE_PATH = "image-path";

    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String path = in.getStringExtra(IMAGE_PATH);
        try {
            crop(path, in.getIntExtra("aspectX", 0), in.getIntExtra("aspectY", 0));
            setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
        } catch (IOException | RuntimeException e) {
            Log.w("CropImage", "cannot crop " + path, e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static void crop(String path, int aspectX, int aspectY) throws IOException {
        if (path == null) throw new IOException("no image path");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) options.inSampleSize *= 2;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) throw new IOException("not an image: " + path);

        int w = source.getWidth(), h = source.getHeight();
        int cropW = w, cropH = h;
        if (aspectX > 0 && aspectY > 0) {
            if ((long) w * aspectY > (long) h * aspectX) cropW = (int) ((long) h * aspectX / aspectY);
            else cropH = (int) ((long) w * aspectY / aspectX);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, Math.max(1, cropW), Math.max(1, cropH));

        try (OutputStream out = new FileOutputStream(path)) {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) throw new IOException("cannot write " + path);
        }
    }
}
