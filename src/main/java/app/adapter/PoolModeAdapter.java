/*
 * Shows pool modes as chip values in an AdapterView and reports taps to a PoolModeListener by
 * position. Each getView call inflates a new pool_mode_item view and a new holder. The position is
 * stored in the container's tag and read back when the container is clicked, so the listener
 * receives an index into the list passed to the constructor.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.listener.PoolModeListener;
import app.model.ItemPoolModeData;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.Logger;

import java.util.ArrayList;
import java.util.Locale;

public class PoolModeAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list with its argument, so getCount reflects that list.
     */
    private ArrayList<ItemPoolModeData> modes = new ArrayList<>();
    private AppUtils config = AppUtils.getInstance();
    private PoolModeListener listener;

    public PoolModeAdapter(Context context, ArrayList<ItemPoolModeData> arrayList, PoolModeListener poolModeListener) {
        this.modes = arrayList;
        this.context = context;
        this.listener = poolModeListener;
    }
    @Override
    public int getCount() {
        return this.modes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the ItemPoolModeData.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View localView;
        localView = ((Activity) context).getLayoutInflater()
                .inflate(R.layout.pool_mode_item, parent, false);
        PoolModeHolder holder = new PoolModeHolder();
        holder.container = localView.findViewById(R.id.cons_main);
        holder.chipValue = localView.findViewById(R.id.chip_value);
        holder.lockImage = localView.findViewById(R.id.lock_image);
        localView.setTag(holder);
        // The tag carries the position for the click lambda; it must stay an Integer for the (int)
        // cast below.
        holder.container.setTag(position);
        long chipValue = modes.get(position).getBootValue();
        // The boot value is formatted with the default locale's digits, and %d adds no grouping,
        // so 1500 shows as "1500".
        holder.chipValue.setText(String.format(Locale.getDefault(), "%d", chipValue));
        holder.container.setOnClickListener(v -> {
            int value = (int) v.getTag();
            Logger.log("PoolModeAdapter", "Selected Pool Mode Position => " + value);
            // listener must be non-null, or the tap throws NullPointerException.
            listener.onPoolModeSelected(value);
        });
        return localView;
    }


    private class PoolModeHolder{
        private ConstraintLayout container;
        private TextView chipValue;
        private ImageView lockImage;
    }
}
