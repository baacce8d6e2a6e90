/*
 * A RecyclerView adapter that renders each ItemInfo as an FAQ entry. Value is used as a drawable
 * resource id for the image, name as the question and url as the answer. Holders inflate
 * R.layout.faq and look up their three views once. Each bind sets the content and the shared app
 * typeface again.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ItemInfo;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;

import java.util.ArrayList;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqHolder> {
    private Context context;
    private ArrayList<ItemInfo> items;
    private AppUtils config = AppUtils.getInstance();

    public FaqAdapter(Context context, ArrayList<ItemInfo> info){
        this.context = context;
        this.items = info;
    }

    @Override
    public FaqHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.faq, viewGroup, false);
        return new FaqHolder(view);
    }

    @Override
    public void onBindViewHolder(FaqHolder holder, int i) {
        // getValue must hold a drawable resource id, not a URL or path.
        holder.image.setImageResource(items.get(i).getValue());
        holder.question.setText(items.get(i).getName());
        holder.answer.setText(items.get(i).getUrl());

        // The typeface is applied on every bind, not in the holder, so each bound row gets the
        // current config.fontTypeface.
        holder.question.setTypeface(config.fontTypeface);
        holder.answer.setTypeface(config.fontTypeface);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FaqHolder extends RecyclerView.ViewHolder{

        ImageView image;
        TextView question;
        TextView answer;

        FaqHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.faq_image);
            question = itemView.findViewById(R.id.faq_question);
            answer = itemView.findViewById(R.id.faq_answer);
        }
    }
}
