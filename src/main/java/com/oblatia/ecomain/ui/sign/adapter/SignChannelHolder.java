/*
 * Fills one goods card of a two-column channel list and reports taps on it. The constructor looks
 * up the card's views and makes the holder the click listener of the whole card. init(context) has
 * to run before bindData, since bindData reads context and listHelper, which both come from init.
 * bindAdapter stores the adapter and position that onClick later reports, so it needs calling on
 * every rebind, or a recycled card reports the position it was last given.
 */
package com.oblatia.ecomain.ui.sign.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecomain.R;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * One goods card of a sign-center channel (two-column staggered list): picture, title, price and
 * struck-out original price. A tap on the card goes to the adapter's row listener with the card's
 * position.
 */
public class SignChannelHolder extends BaseViewHolder implements View.OnClickListener {
    /**
     * May be null; taps are then ignored.
     */
    private final BaseRecyclerAdapter.OnRecyclerViewListener listener;
    private BaseRecyclerAdapter adapter;
    /**
     * Stays 0 until bindAdapter is first called.
     */
    private int position;
    private CommonListHelper listHelper;
    private LoaderImageView pictureView;
    private TextView titleView;
    private TextView priceView;
    private TextView originalPriceView;

    public SignChannelHolder(View itemView, BaseRecyclerAdapter.OnRecyclerViewListener listener) {
        super(itemView);
        this.listener = listener;
        pictureView = (LoaderImageView) itemView.findViewById(R.id.iv_sign_goods_picture);
        titleView = (TextView) itemView.findViewById(R.id.tv_sign_goods_title);
        priceView = (TextView) itemView.findViewById(R.id.tv_sign_goods_price);
        originalPriceView = (TextView) itemView.findViewById(R.id.tv_sign_goods_original_price);
        itemView.setOnClickListener(this);
    }

    public void init(Context context) {
        attachContext(context);
        listHelper = new CommonListHelper(context);
    }

    public void bindAdapter(BaseRecyclerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void bindData(ChannelBrandItemBean item) {
        // Visibility is set on every bind because a holder hidden for a null item can later be
        // reused for a real one.
        itemView.setVisibility(item == null ? View.GONE : View.VISIBLE);
        if (item == null) {
            // A null item leaves the old title, picture and prices in the views; only the
            // visibility changes.
            return;
        }
        titleView.setText(item.name);
        // Half the screen width gives a square image size for one column: on a 1080px-wide screen
        // the picture is requested at 540×540.
        int side = context.getResources().getDisplayMetrics().widthPixels / 2;
        listHelper.loadImageSized(pictureView, item.pict_url, side, side, 0);
        listHelper.setPriceWithSizes(priceView, item.vip_price, null, 12, 16, true);
        listHelper.setStrikePrice(originalPriceView, item.original_price, null);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Passes the card's root view and the position from the last bindAdapter call.
            listener.onItemClick(adapter, v, position);
        }
    }
}
