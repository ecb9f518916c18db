/*
 * Binds one of four kinds of section rows in a channel list, chosen by sectionType: 1 is a
 * new-goods bar with a clickable recommend image, 2 is a strip with close and change buttons, 3 is
 * a single text line, and 4 is a FooterView that is the item view itself. bindItem stores the
 * adapter and position and looks up only the views the current type uses. refreshItem then reads
 * the ChannelBrandItemDo at that position and passes it to the bind method for the type. Clicks on
 * the recommend, close and change views go to the listener with the stored row position. The
 * section type must be set before bindItem, because both binding steps branch on it.
 */
package com.oblatia.ecomain.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.presenter.view.ISectionView;
import com.oblatia.ecomain.view.FooterView;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 *
 * @Description:频道独立分组适配
 *
 */
public class ChannelSectionHolder extends ChannelViewHolder<BaseRecyclerAdapter> implements View.OnClickListener, ISectionView {

    /**
     * Shared handle given to the PatchProxy.proxy check at the top of the methods below; when a
     * check reports the call as supported, the method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 今日上新全局视图
     **/
    private RelativeLayout goodsBarLayout;
    /**
     * 今日上新slogan
     **/
    private LoaderImageView sloganImage;
    /**
     * 今日上新title
     **/
    private TextView newTitle;
    /**
     * 今日上新品牌logo
     **/
    private TextView brandTag;
    /**
     * 今日上新商品推荐
     **/
    private ImageView recommendImage;
    /**
     * 中间分割部分整个视图可见性
     **/
    private RelativeLayout goodsFooter;
    /**
     * 关闭
     **/
    private RelativeLayout goodsClose;
    /**
     * 换一换
     **/
    private LinearLayout goodsChange;
    /**
     * 中间分割部分title
     **/
    private TextView closeText;
    /**
     * 中间分割部分副title
     **/
    private TextView changeText;
    /**
     * 换一换和关闭按钮部分的品牌logo
     **/
    private TextView goodsBrandTag;
    /**
     * 错过文字
     **/
    private TextView missText;
    /**
     * footer
     **/
    private FooterView footerView;
    /**
     * 当前章节分组类型
     **/
    private int sectionType;
    /**
     * 当前商品位置
     **/
    private int position;


    /**
     * With this constructor alone sectionType stays 0, so bindItem and refreshItem match no branch
     * and only store the adapter and position and read the item.
     */
    public ChannelSectionHolder(View itemView) {
        super(itemView);
        setHolderType(10);
    }

    /**
     * Sets the type right after construction, so the holder is ready for bindItem.
     */
    public ChannelSectionHolder(View itemView, int sectionType) {
        this(itemView);
        setSectionType(sectionType);
    }

    /**
     * Receives the clicks forwarded by onClick; while it is null, clicks are ignored.
     */
    BaseRecyclerAdapter.OnRecyclerViewListener listener;

    public BaseRecyclerAdapter.OnRecyclerViewListener getListener() {
        return listener;
    }

    public void setListener(BaseRecyclerAdapter.OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void initView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3333, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.initView(view);
    }

    @Override
    public void bindItem(BaseRecyclerAdapter adapter, int position) {
        if (PatchProxy.proxy(new Object[]{adapter, new Integer(position)}, this, changeQuickRedirect, false, 3334, new Class[]{BaseRecyclerAdapter.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Views are looked up here, per type, instead of in initView, so only the views of the
        // current section type are resolved; refreshItem relies on this lookup having run first.
        setCacheAdapter(true);
        setAdapter(adapter);
        // Kept so onClick reports the row this holder was last bound or refreshed at.
        this.position = position;
        if (getSectionType() == 1) {
            goodsBarLayout = (RelativeLayout) itemView.findViewById(R.id.sale_channel_new_goods_bar);
            sloganImage = (LoaderImageView) itemView.findViewById(R.id.sale_channel_slogan);
            newTitle = (TextView) itemView.findViewById(R.id.sale_channel_new_title);
            brandTag = (TextView) itemView.findViewById(R.id.sale_channel_brand_item_tag);
            recommendImage = (ImageView) itemView.findViewById(R.id.sale_channel_good_recommend);
            // Clicks come back to this holder, and onClick dispatches them by view id.
            recommendImage.setOnClickListener(this);
        } else if (getSectionType() == 2) {
            goodsFooter = (RelativeLayout) itemView.findViewById(R.id.sale_channel_goods_footer);
            goodsClose = (RelativeLayout) itemView.findViewById(R.id.sale_channel_goods_close);
            goodsChange = (LinearLayout) itemView.findViewById(R.id.sale_channel_goods_change);
            closeText = (TextView) itemView.findViewById(R.id.sale_channel_goods_close_text);
            changeText = (TextView) itemView.findViewById(R.id.sale_channel_goods_change_text);
            goodsBrandTag = (TextView) itemView.findViewById(R.id.sale_channel_brand_item_tag);
            // Both buttons share this holder as listener; onClick tells them apart by id.
            goodsClose.setOnClickListener(this);
            goodsChange.setOnClickListener(this);
        } else if (getSectionType() == 3) {
            missText = (TextView) itemView.findViewById(R.id.sale_channel_new_miss_text);
        } else if (getSectionType() == 4) {
            // For type 4 the item view itself must be a FooterView; any other view class throws
            // ClassCastException here.
            footerView = (FooterView) itemView;
        }
    }

    @Override
    public void refreshItem(BaseRecyclerAdapter adapter, int position) {
        if (PatchProxy.proxy(new Object[]{adapter, new Integer(position)}, this, changeQuickRedirect, false, 3335, new Class[]{BaseRecyclerAdapter.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.position = position;
        // The cast assumes the adapter returns a ChannelBrandItemDo for every section row.
        ChannelBrandItemDo cbid = (ChannelBrandItemDo) adapter.getItem(position);
        if (getSectionType() == 1) {
            bindNewGoods(cbid, position);
        } else if (getSectionType() == 2) {
            bindGoodsFooter(cbid, position);
        } else if (getSectionType() == 3) {
            bindMissText(cbid, position);
        } else if (getSectionType() == 4) {
            bindFooter(cbid, position);
        }
    }

    @Override
    public void bindNewGoods(ChannelBrandItemDo cbid, int position) {
    }

    @Override
    public void bindGoodsFooter(ChannelBrandItemDo cbid, int position) {
    }

    @Override
    public void bindMissText(ChannelBrandItemDo cbid, int position) {
        if (PatchProxy.proxy(new Object[]{cbid, new Integer(position)}, this, changeQuickRedirect, false, 3336, new Class[]{ChannelBrandItemDo.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Looked up lazily as well, so a type-3 row still shows its text when bindItem did not
        // resolve the view.
        if (missText == null) {
            missText = (TextView) itemView.findViewById(R.id.sale_channel_new_miss_text);
        }
        // An empty history_descript leaves whatever text the view already holds.
        if (missText != null && !TextUtils.isEmpty(cbid.history_descript)) {
            missText.setText(cbid.history_descript);
        }
    }

    @Override
    public void bindFooter(ChannelBrandItemDo cbid, int position) {
        if (PatchProxy.proxy(new Object[]{cbid, new Integer(position)}, this, changeQuickRedirect, false, 3337, new Class[]{ChannelBrandItemDo.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // footerView is assigned only in bindItem, so that call must come first for type-4 rows;
        // the footer is reset before this item's text and url are applied.
        footerView.reset();
        footerView.setFooterText(cbid.footerStr);
        footerView.setFooterUrl(cbid.footerUrl);
    }

    @Override
    public void onClick(View view) {
        // AnnaReceiver can take over the click: when onMethodEnter returns true, onIntercept runs
        // and the method stops; the two other exits both end with onMethodExit.
        if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.adapter.ChannelSectionHolder", this, "onClick", new Object[]{view}, "V")) {
            AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.adapter.ChannelSectionHolder", this, "onClick", new Object[]{view}, "V");
            return;
        }
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3338, new Class[]{View.class}, Void.TYPE).isSupported) {
            AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.adapter.ChannelSectionHolder", this, "onClick", null, "V");
            return;
        }
        int id = view.getId();
        if (getListener() != null) {
            // Each handled view passes its own id as the click type together with the stored
            // position, so the listener can tell recommend, close and change apart; clicks on
            // other ids are dropped.
            if (id == R.id.sale_channel_good_recommend) {//今日上新商品推荐
                getListener().onItemClick(getAdapter(), view, R.id.sale_channel_good_recommend, position);
            } else if (id == R.id.sale_channel_goods_close) {//关闭
                getListener().onItemClick(getAdapter(), view, R.id.sale_channel_goods_close, position);
            } else if (id == R.id.sale_channel_goods_change) {//换一换
                getListener().onItemClick(getAdapter(), view, R.id.sale_channel_goods_change, position);
            }
        }
        AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.adapter.ChannelSectionHolder", this, "onClick", null, "V");
    }

    public int getSectionType() {
        return sectionType;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }
}
