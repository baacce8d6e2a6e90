/*
 * Lists other games in a RecyclerView. Each MoreGameItem shows a bold name, an image loaded
 * through ImageLoader behind a spinner, and a separator that is hidden under the last item.
 * Tapping a row with a non-empty package name plays a press animation, opens that package's store
 * page with ACTION_VIEW and applies a slide-in transition. The constructor's context must be an
 * Activity for that transition cast. Images cache in memory and on disk with no placeholder
 * drawables.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.model.MoreGameItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;

import java.util.ArrayList;

public class MoreGamesAdapter extends RecyclerView.Adapter<MoreGamesAdapter.MoreGameHolder> {
    private Context context;
    private ArrayList<MoreGameItem> games;
    private Animation pressAnimation;
    private DisplayImageOptions imageOptions;
    private AppUtils config = AppUtils.getInstance();


    public MoreGamesAdapter(Context ctx, ArrayList<MoreGameItem> data){
        this.context = ctx;
        this.games = data;
        pressAnimation = AnimationUtils.loadAnimation(ctx, R.anim.buttonpressed);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(null);
        builder.showImageForEmptyUri((Drawable) null);
        builder.showImageOnFail(null);
        builder.cacheInMemory(true);
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.cacheOnDisk(true);
        imageOptions = builder.build();
    }

    @Override
    public MoreGameHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.more_game_item, viewGroup, false);
        // The layout is inflated with the parent's context, while the holder receives the
        // adapter's stored context.
        MoreGameHolder moreGameHolder = new MoreGameHolder(context, view);
        return moreGameHolder;
    }

    @Override
    public void onBindViewHolder(final MoreGameHolder moreGameHolder, final int i) {
        moreGameHolder.name.setTypeface(config.fontTypeface, Typeface.BOLD);
        moreGameHolder.name.setText(games.get(i).getName());

        // Only the last position hides the separator. The else branch is needed because a reused
        // holder keeps its previous visibility.
        if(i == games.size()-1)
            moreGameHolder.separator.setVisibility(View.GONE);
        else
            moreGameHolder.separator.setVisibility(View.VISIBLE);

        // The spinner must be shown before every load, since the listener only ever hides it.
        moreGameHolder.progress.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(games.get(i).getImageUrl(), moreGameHolder.image, imageOptions, new MoreGameLoadListener(this, moreGameHolder));

        // Each bind replaces the click listener, and the lambda captures the position i as it was
        // at bind time.
        moreGameHolder.container.setOnClickListener( v -> {
            // TextUtils.isEmpty is true for null and "", so such items ignore taps completely,
            // with no animation and no intent.
            if(!TextUtils.isEmpty(games.get(i).getPackageName())){
                moreGameHolder.container.startAnimation(pressAnimation);

                // If no installed app can handle the view intent, startActivity throws
                // ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+games.get(i).getPackageName()));
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public long getItemId(int position) {
        // Delegates to RecyclerView.Adapter, which returns NO_ID.
        return super.getItemId(position);
    }

    static class MoreGameHolder extends RecyclerView.ViewHolder{

        ProgressBar progress;
        ImageView image;
        TextView name;
        ImageView separator;
        ConstraintLayout container;

        MoreGameHolder(Context context, View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.main_cons);
            name = itemView.findViewById(R.id.more_game_name);
            image = itemView.findViewById(R.id.more_game_image);
            progress = itemView.findViewById(R.id.more_game_progress);
            separator = itemView.findViewById(R.id.more_game_seperator);
        }
    }
}
