/*
 * Binds the non-goods rows of a channel list, such as bars and footers, according to sectionType.
 * bindData finds the views for the current sectionType and registers this holder as the click
 * listener on the clickable ones. renderItem reads the item and calls one ISectionView method per
 * type; only the type 4 call, onItemButtonClicked, changes any view. Clicks go to the stored
 * listener with the view id and the position saved by the latest bindData or renderItem call.
 */
package com.quavolix.eco.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.ui.view.ISectionView;
import com.quavolix.eco.view.FooterView;
import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.sdk.common.image.LoaderImageView;

public class ChannelSectionHolder extends ChannelViewHolder<BaseRecyclerAdapter> implements View.OnClickListener, ISectionView {

    /**
     * A value of 0, which the one-argument constructor leaves in place, or any other unlisted
     * value makes bindData and renderItem do nothing.
     */
    private int sectionType;//区块类型，1 Bar，2 Goods Footer，3 品牌标签，4 Footer

    public int getSectionType() {
        return sectionType;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    public ChannelSectionHolder(View view) {
        super(view);
        // View type 10 marks section rows.
        setViewType(10);
    }

    public ChannelSectionHolder(View view, int sectionType) {
        this(view);
        setSectionType(sectionType);
    }

    //    Bar
    private RelativeLayout newGoodsBar;
    private LoaderImageView sloganImage;
    private TextView newTitleText;
    private TextView brandItemTagText;
    private ImageView recommendImage;

    //    Goods Footer
    private RelativeLayout goodsFooter;
    private RelativeLayout goodsClose;
    private LinearLayout goodsChange;
    private TextView goodsCloseText;
    private TextView goodsChangeText;
    private TextView goodsBrandTagText;
    private TextView brandTagText;

    private FooterView footerView;
    /**
     * The position last passed to bindData or renderItem; onClick reports this value.
     */
    private int currentPosition;

    BaseRecyclerAdapter.OnRecyclerViewListener listener;

    public BaseRecyclerAdapter.OnRecyclerViewListener getListener() {
        return listener;
    }

    public void setListener(BaseRecyclerAdapter.OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews(View view) {
        // Views are looked up in bindData instead, per sectionType, on every bind.
        super.initViews(view);
    }

    @Override
    public void bindData(BaseRecyclerAdapter adapter, int position) {
        setBound(true);
        setAdapter(adapter);
        this.currentPosition = position;
        if (getSectionType() == 1) {
            newGoodsBar = (RelativeLayout) itemView.findViewById(R.id.sale_channel_new_goods_bar);
            sloganImage = (LoaderImageView) itemView.findViewById(R.id.sale_channel_slogan);
            newTitleText = (TextView) itemView.findViewById(R.id.sale_channel_new_title);
            brandItemTagText = (TextView) itemView.findViewById(R.id.sale_channel_brand_item_tag);
            recommendImage = (ImageView) itemView.findViewById(R.id.sale_channel_good_recommend);
            recommendImage.setOnClickListener(this);
        } else if (getSectionType() == 2) {
            goodsFooter = (RelativeLayout) itemView.findViewById(R.id.sale_channel_goods_footer);
            goodsClose = (RelativeLayout) itemView.findViewById(R.id.sale_channel_goods_close);
            goodsChange = (LinearLayout) itemView.findViewById(R.id.sale_channel_goods_change);
            goodsCloseText = (TextView) itemView.findViewById(R.id.sale_channel_goods_close_text);
            goodsChangeText = (TextView) itemView.findViewById(R.id.sale_channel_goods_change_text);
            // goodsBrandTagText, brandTagText and brandItemTagText all use the same view id, each
            // in a different section type.
            goodsBrandTagText = (TextView) itemView.findViewById(R.id.sale_channel_brand_item_tag);
            goodsClose.setOnClickListener(this);
            goodsChange.setOnClickListener(this);
        } else if (getSectionType() == 3) {
            brandTagText = (TextView) itemView.findViewById(R.id.sale_channel_brand_item_tag);
        } else if (getSectionType() == 4) {
            // Type 4 needs itemView itself to be a FooterView, or this cast throws.
            footerView = (FooterView) itemView;
        }
    }

    @Override
    public void renderItem(BaseRecyclerAdapter adapter, int position) {
        this.currentPosition = position;
        // renderItem looks up no views, so bindData must run first; type 4 reads the footerView
        // set there.
        ChannelBrandItemDo model = (ChannelBrandItemDo) adapter.getItem(position);
        if (getSectionType() == 1) {
            onItemClicked(model, position);
        } else if (getSectionType() == 2) {
            onItemShown(model, position);
        } else if (getSectionType() == 3) {
            onItemLongClicked(model, position);
        } else if (getSectionType() == 4) {
            onItemButtonClicked(model, position);
        }
    }

    @Override
    public void onItemClicked(ChannelBrandItemDo item, int position) {

    }

    @Override
    public void onItemShown(ChannelBrandItemDo item, int position) {

    }

    @Override
    public void onItemLongClicked(ChannelBrandItemDo item, int position) {

    }

    @Override
    public void onItemButtonClicked(ChannelBrandItemDo item, int position) {
        // onRelease runs first, and each text is applied only when present. Example: a non-empty
        // footerStr with an empty footerUrl calls onRelease and showCompleted only.
        footerView.onRelease();
        if (!TextUtils.isEmpty(item.footerStr)) {
            footerView.showCompleted(item.footerStr);
        }
        if (!TextUtils.isEmpty(item.footerUrl)) {
            footerView.setFooterText(item.footerUrl);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Without a listener, clicks are ignored; each branch forwards only its own matching view
        // id.
        if (getListener() != null) {
            if (vid == R.id.sale_channel_good_recommend) {
                getListener().onViewClick(getAdapter(), v, R.id.sale_channel_good_recommend, currentPosition);
            } else if (vid == R.id.sale_channel_goods_close) {
                getListener().onViewClick(getAdapter(), v, R.id.sale_channel_goods_close, currentPosition);
            } else if (vid == R.id.sale_channel_goods_change) {
                getListener().onViewClick(getAdapter(), v, R.id.sale_channel_goods_change, currentPosition);
            }
        }
    }
}
