/*
 * Base for the brand-area floor view holders. It keeps an adapter, an item listener and a loaded
 * flag, and gives subclasses two shared helpers. Subclasses implement prepare, which stores the
 * adapter and precomputes sizes, and then bindData, which fills the views for one adapter
 * position. loadBrandImage resizes an image view and its parent to a target box and loads a
 * thumbnail of that size. bindClickListener attaches a handler that records analytics and opens
 * the special concert screen for the clicked item.
 */
package com.quavolix.eco.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quavolix.eco.R;
import com.quavolix.eco.model.BrandItemModel;
import com.quavolix.eco.ui.SpecialConcertActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 频道页楼层ViewHolder
 */
public abstract class ChannelBrandHolder<Ad extends BaseRecyclerAdapter> extends BaseViewHolder {
    /**
     * When this is set and PatchProxy reports support, each guarded method here hands its boxed
     * arguments to PatchProxy and returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int TYPE_ONE = 1;   /** 品牌馆楼层一*/
    public static final int TYPE_TWO = 2;   /** 品牌馆楼层二*/


    /**
     * Set by a subclass's prepare. It is typed by the generic parameter, so getAdapter returns the
     * subclass's concrete adapter type without a cast.
     */
    Ad adapter;
    private BaseRecyclerAdapter.OnRecyclerViewListener itemListener;

    /**
     * Set true by the subclasses' prepare. It is package-private, so code in this package can also
     * read it directly.
     */
    boolean loaded;

    public boolean getLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public Ad getAdapter() {
        return adapter;
    }
    public void setAdapter(Ad adapter) {
        this.adapter = adapter;
    }
    public BaseRecyclerAdapter.OnRecyclerViewListener getItemListener() {
        return itemListener;
    }
    public void setItemListener(BaseRecyclerAdapter.OnRecyclerViewListener itemListener) {
        this.itemListener = itemListener;
    }

    public ChannelBrandHolder(View itemView) {
        super(itemView);
    }

    /**
     * Empty here. Subclasses override it to look up the child views they bind.
     */
    @Override
    protected void initView(View contentView) {
    }

    /** 准备信息*/
    protected abstract void prepare(Ad adapter, int position);

    /** 绑定数据*/
    protected abstract void bindData(Ad adapter, int position);

    /**
     * 加载品牌馆图片
     *
     * @param context
     * @param contentWidth
     * @param contentHeight
     * @param target
     * @param url
     */
    protected void loadBrandImage(Context context, int contentWidth, int contentHeight, LoaderImageView target, String url, BrandItemModel model) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, new Integer(contentWidth), new Integer(contentHeight), target, url, model}, this, changeQuickRedirect, false, 2474)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, new Integer(contentWidth), new Integer(contentHeight), target, url, model}, this, changeQuickRedirect, false, 2474);
            return;
        }
        // The parent is resized to the same box as the image. A view with no parent skips this
        // step. The cast assumes any parent is a ViewGroup.
        if (target.getParent() != null) {
            ((ViewGroup) target.getParent()).getLayoutParams().width = contentWidth;
            ((ViewGroup) target.getParent()).getLayoutParams().height = contentHeight;
            ((ViewGroup) target.getParent()).requestLayout();
        }
        target.getLayoutParams().width = contentWidth;
        target.getLayoutParams().height = contentHeight;
        target.requestLayout();
        // The URL is rewritten for a thumbnail of exactly the layout box. For example, a 1020x330
        // px box requests a 1020x330 thumbnail, and the loader below gets the same width and
        // height.
        url = UrlUtil.getThumbUrl(context.getApplicationContext(), url, contentWidth,
                contentHeight);
        ImageLoader.getInstance().displayImage(context.getApplicationContext(), target,
                url, R.color.bg_transparent, R.color.bg_transparent, R.color.bg_transparent, R.color.black_f, false, contentWidth, contentHeight, null);
    }

    /**
     * 给图片绑定点击事件
     *
     * @param activityContext
     * @param ecoId ECO_ENTRY_ID
     * @param targetView 目标ImageView
     * @param brandAreaId
     * @param activityId
     * @param itemId
     * @param position
     */
    protected void bindClickListener(final Context activityContext, final int ecoId, final View targetView, final int
            brandAreaId, final int activityId, final int itemId, final int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activityContext, new Integer(ecoId), targetView, new Integer(brandAreaId), new Integer(activityId), new Integer(itemId), new Integer(position)}, this, changeQuickRedirect, false, 2475)) {
            PatchProxy.accessDispatchVoid(new Object[]{activityContext, new Integer(ecoId), targetView, new Integer(brandAreaId), new Integer(activityId), new Integer(itemId), new Integer(position)}, this, changeQuickRedirect, false, 2475);
            return;
        }
        // All arguments are final because the anonymous listener captures them. Each call replaces
        // any earlier listener on targetView, so a recycled holder reports the values from its
        // latest binding.
        targetView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2473)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2473);
                    return;
                }
                // The analytics event, the last-channel marker and the statistics post all run
                // before the screen is opened.
                MobclickAgent.onEvent(getContext(), "zxtm-pp");
                // 设置统计“上一个频道”信息
                EcoStatisticsManager.getInstance().setLastChannel("002");
                // The manager's parameter map gets the brand area and activity ids added as
                // strings. It is then posted together with the position and ecoId.
                Map<String, String> postMap = EcoStatisticsManager.getInstance().getParamMap();
                postMap.put("brand_area_id", "" + brandAreaId);
                postMap.put("activity_id", "" + activityId);
                EcoStatisticsManager.getInstance().postStatistics("003000", position, "" + ecoId, postMap);
                EventsUtils.getInstance().trackEvent(getContext(), "zxtm-pp", -334, "");
                // Opens the special concert screen for this item. The empty string and the source
                // label are passed as fixed values.
                SpecialConcertActivity.start(getContext(), brandAreaId, activityId, itemId, "", "brand_area");
            }
        });
    }
}
