package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.activity.Coin_per;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.SoundManager;

/**
 * Adapter for displaying available coin packs:
 * - Coins, price, VIP points
 * - Handles pack click and passes the pack index to the activity
 *
 */
public class CoinPackAdapter extends BaseAdapter {

    /**
     * Layout inflater.
     */
    LayoutInflater inflater;

    /**
     * Application configuration handler.
     */
    AppUtils appConfig = AppUtils.getInstance();

    /**
     * Context reference.
     */
    Context context;

    /**
     * Pack prices.
     */
    private String[] prices;

    /**
     * Pack coins.
     */
    private int[] coins;

    /**
     * VIP points awarded.
     */
    private int[] vipPoints;

    /**
     * SoundManager used to play button click sound.
     */
    SoundManager soundManager;

    /**
     * Animation for button press.
     */
    Animation buttonAnimation;

    /**
     * Last click timestamp (used to prevent rapid clicks).
     */
    long lastClickTime;

    /**
     * Constructor — receives:
     * - VIP points per pack
     * - Activity
     * - Pack prices (strings)
     * - Coin amounts
     */
    public CoinPackAdapter(int[] vip, Coin_per activity, String[] packpriceStr, int[] coinamt) {
        // getCount follows prices, so coins and vipPoints must be at least as long, or getView
        // throws ArrayIndexOutOfBoundsException.
        soundManager = SoundManager.getInstance(activity);
        lastClickTime = 0;

        // preencher arrays
        prices = new String[packpriceStr.length];
        coins = new int[coinamt.length];
        vipPoints = new int[vip.length];

        // Cloned, so later edits to the caller's prices and coins arrays do not reach this
        // adapter.
        prices = packpriceStr.clone();
        coins = coinamt.clone();

        this.context = activity;
        // Kept by reference, unlike prices and coins: caller edits to vip show on the next bind.
        this.vipPoints = vip;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // carregar animação
        buttonAnimation = AnimationUtils.loadAnimation(this.context, R.anim.buttonpressed);
    }

    /** Number of packs. **/
    @Override
    public int getCount() {
        // An empty prices array gives an empty list.
        return this.prices.length;
    }

    /** Item. **/
    @Override
    public Object getItem(int position) {
        return prices[position];
    }

    /** Item ID. **/
    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Holder for pack view items. **/
    public class CoinPackViewHolder {
        ImageView packIcon;
        TextView chipsText;
        TextView priceText;
        TextView vipText;
    }

    /**
     * getView():
     * - Inflates pack view
     * - Fills coins, price, and VIP points
     * - Sets click listener per pack
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final CoinPackViewHolder holder;

        // reciclar view
        if (view == null) {
            holder = new CoinPackViewHolder();

            // Inflated against parent with attachToRoot false; the list attaches the row itself.
            view = inflater.inflate(R.layout.coinper_adapter, parent, false);

            // bind vistas
            holder.packIcon = view.findViewById(R.id.ad_Stor_bk1);
            holder.chipsText = view.findViewById(R.id.ad_first_chips_txt);
            holder.priceText = view.findViewById(R.id.ad_first_price);
            holder.vipText = view.findViewById(R.id.tvVipPoints);

            // The holder travels in the view's tag, so a recycled view skips the findViewById
            // calls.
            view.setTag(holder);
        } else {
            // Recycled rows reuse the holder. Every field below is reset on each bind, including
            // the click listener, so a row always reports its current position.
            holder = (CoinPackViewHolder) view.getTag();
        }

        // preencher dados
        holder.chipsText.setText(String.format("%s Coins", appConfig.formatAmount(this.coins[position])));
        // Example: price "4.99" shows as "$ 4.99", and vip 50 shows as "+50 VIP". Coins pass
        // through formatAmount first.
        holder.priceText.setText(String.format("$ %s", this.prices[position]));
        holder.vipText.setText(String.format("+%d VIP", this.vipPoints[position]));

        // aplicar drawable de background
        if (position == 0)
            holder.packIcon.setBackgroundResource(R.drawable.pack_1);
        else if (position == 1)
            holder.packIcon.setBackgroundResource(R.drawable.pack_1);
        else if (position == 2)
            holder.packIcon.setBackgroundResource(R.drawable.pack_1);
        else if (position == 3)
            holder.packIcon.setBackgroundResource(R.drawable.pack_1);
        else
            holder.packIcon.setBackgroundResource(R.drawable.pack_1);

        // click → envia o índice do pacote
        holder.packIcon.setOnClickListener(new CoinPackClickListener(this, position));

        return view;
    }
}
