/*
 * Drives the discount goods section of a screen. It finds the category tag strip, the title
 * banner, the goods list and the search hint views inside a given root view, then fills them from
 * a DiscountBaseInfoModel. bindData resets the selection to the first tag and reports it to the
 * TagSelectListener. A tag click does the same for the tapped tag, so the listener should be set
 * before bindData to receive the first callback. Each method first calls PatchProxy.proxy; when it
 * reports isSupported, a hot patch registered on changeQuickRedirect has handled the call and the
 * method returns at once.
 */
package com.oblatia.ecomain.ui.discountsale.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.DiscountBaseInfoModel;
import com.oblatia.ecomain.ui.discountsale.adapter.DisCountTagAdapter;
import com.oblatia.ecomain.ui.discountsale.listener.TagSelectListener;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

/**
 * 折扣放商品流所有view和数据的管理器
 *
 */
public class DiscountGoodsManager {

    /**
     * Static hook shared by all instances; PatchProxy checks it on every call to decide whether a
     * patch replaces a method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Layout holding every view this manager uses; initViews looks them all up once, inside it.
     */
    private View rootView;
    /**
     * Passed to the tag adapter and used as the first source of a Context.
     */
    private EcoBaseFragment fragment;
    //分类标签
    private RecyclerView tagRecyclerView;
    //分类标签适配器
    private DisCountTagAdapter tagAdapter;
    //分类标签点击回调
    private TagSelectListener tagSelectListener;
    //商品列表标题头
    private LoaderImageView goodsTitleImage;
    //商品列表
    private RecyclerView goodsRecyclerView;
    //商品列表头部搜索弹层图
    private LoaderImageView searchHintImage;
    //顶部分割线
    private View guessTopLine;

    /**
     * Order matters: initViews creates tagAdapter, and bindTagClick sets its click listener, so
     * swapping the two calls would dereference a null adapter.
     */
    public DiscountGoodsManager(View rootView, EcoBaseFragment fragment) {
        this.rootView = rootView;
        this.fragment = fragment;
        initViews();
        bindTagClick();
    }

    /**
     * Tag clicks change selection only while a listener is set; without one, a tap leaves every
     * tag's isSelected flag as it was and nothing is reported.
     */
    private void bindTagClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8699, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // 标签点击
        tagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (PatchProxy.proxy(new Object[]{baseQuickAdapter, view, new Integer(i)}, this, changeQuickRedirect, false, 8702, new Class[]{BaseQuickAdapter.class, View.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                if (tagSelectListener != null) {
                    DiscountBaseInfoModel.TagListModel tagListModel = tagAdapter.getData().get(i);
                    // Clear every flag before marking the tapped tag so exactly one stays
                    // selected; for example, tapping position 2 after position 0 leaves only index
                    // 2 marked, then the whole list redraws.
                    for (DiscountBaseInfoModel.TagListModel tag : tagAdapter.getData()) {
                        tag.isSelected = false;
                    }
                    tagListModel.isSelected = true;
                    tagAdapter.notifyDataSetChanged();
                    // The listener receives the tag id together with its adapter position.
                    tagSelectListener.onFilterTagClicked(tagListModel.tag_id, i);
                }
            }
        });
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8698, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.tagRecyclerView = (RecyclerView) this.rootView.findViewById(R.id.rv_tag);
        this.goodsTitleImage = (LoaderImageView) this.rootView.findViewById(R.id.img_goods_title);
        this.goodsRecyclerView = (RecyclerView) this.rootView.findViewById(R.id.rv_discount);
        this.searchHintImage = (LoaderImageView) this.rootView.findViewById(R.id.img_search_hint);
        this.guessTopLine = this.rootView.findViewById(R.id.view_guess_top_line);
        this.tagAdapter = new DisCountTagAdapter(this.fragment);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, not reversed, so tags scroll sideways.
        this.tagRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        this.tagRecyclerView.setAdapter(this.tagAdapter);
    }

    /**
     * A null model is ignored and every view keeps its previous state.
     */
    public void bindData(final DiscountBaseInfoModel baseInfoModel) {
        if (PatchProxy.proxy(new Object[]{baseInfoModel}, this, changeQuickRedirect, false, 8700, new Class[]{DiscountBaseInfoModel.class}, Void.TYPE).isSupported) {
            return;
        }

        if (baseInfoModel == null) return;

        List<DiscountBaseInfoModel.TagListModel> list = baseInfoModel.tag_list;
        // A missing or empty tag_list leaves the adapter's previous tags in place and sends no
        // callback.
        if (list != null && list.size() > 0) {
            for (DiscountBaseInfoModel.TagListModel tag : baseInfoModel.tag_list) {
                tag.isSelected = false;
            }
            //默认第一个选中
            baseInfoModel.tag_list.get(0).isSelected = true;
            tagAdapter.setNewData(baseInfoModel.tag_list);
            tagAdapter.notifyDataSetChanged();
            // Scroll back to the start and report tag 0 as if it had been tapped.
            tagRecyclerView.scrollToPosition(0);
            if (tagSelectListener != null) {
                tagSelectListener.onFilterTagClicked(baseInfoModel.tag_list.get(0).tag_id, 0);
            }
        }

        // 引导弹层
        String imgUrl = baseInfoModel.course_pict_url;
        // The hint shows only when course_pict_url is non-empty and the stored flag is still
        // false; this class reads that flag but never writes it.
        boolean hints = EcoSPHepler.getInstance().getBoolean("discount_has_show_search_pop", false);
        if (StringUtils.isNotEmpty(imgUrl) && !hints) {
            ViewUtil.setVisible(searchHintImage, true);
            // The divider and the hint image are always set to opposite visibility, in both
            // branches.
            ViewUtil.setVisible(guessTopLine, false);
            int width = DeviceUtils.getScreenWidth(getContext());
            EcoImageLoaderUtils.loadImageByWidthRatio(getContext(), searchHintImage, imgUrl, width, 0.0f, ImageView.ScaleType.CENTER_CROP, 0);
            searchHintImage.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8703, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The redirect URL comes from the model captured by this bind; a later
                    // bindData replaces the listener with one for the new model.
                    EcoUriHelper.openUri(getContext(), baseInfoModel.course_redirect_url);
                }
            });
        } else {
            ViewUtil.setVisible(guessTopLine, true);
            ViewUtil.setVisible(searchHintImage, false);
        }
        String goodsTitleImg = baseInfoModel.telegram_slogan_pict_url;
        // The cast requires the title image's parent to be a LinearLayout.
        LinearLayout.LayoutParams goodsTitleParms = (LinearLayout.LayoutParams) goodsTitleImage.getLayoutParams();
        if (StringUtils.isNotEmpty(goodsTitleImg)) {
            // Width is the screen width less 24dp, and the height keeps the aspect ratio parsed
            // from the image URL. For example, a 1080px screen at density 3 gives 1080 - 72 =
            // 1008, and a parsed size of 750x60 gives 1008*60/750 = 80 after integer division.
            int width = DeviceUtils.getScreenWidth(getContext()) - DeviceUtils.dip2px(getContext(), 24);
            int height;
            int defaultHeight = DeviceUtils.dip2px(getContext(), 36);
            int[] sizes = UrlUtil.parseImageSize(goodsTitleImg);
            // A missing or malformed size, or a zero width that would divide by zero, falls back
            // to a 36dp height.
            if (sizes != null && sizes.length == 2) {
                if (sizes[0] != 0) {
                    height = width * sizes[1] / sizes[0];
                } else {
                    height = defaultHeight;
                }
            } else {
                height = defaultHeight;
            }
            goodsTitleParms.width = width;
            goodsTitleParms.height = height;
            goodsTitleImage.setLayoutParams(goodsTitleParms);
            EcoImageLoaderUtils.loadImageWithCorners(getContext(), goodsTitleImage, goodsTitleImg, width, height, new int[]{12, 12, 0, 0});

        } else {
            // Without a title image the view becomes an 8dp strip of the same width, drawn from a
            // local drawable.
            goodsTitleParms.width = DeviceUtils.getScreenWidth(getContext()) - DeviceUtils.dip2px(getContext(), 24);
            goodsTitleParms.height = DeviceUtils.dip2px(getContext(), 8);
            goodsTitleImage.setLayoutParams(goodsTitleParms);
            goodsTitleImage.setImageResource(R.drawable.bg_white_12_top_corner);
        }
    }

    /**
     * Returns the patched result if there is one, otherwise the fragment's context, and the
     * framework-wide context only when no fragment was given.
     */
    private Context getContext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8701, new Class[0], Context.class);
        if (result.isSupported) {
            return (Context) result.result;
        }
        if (this.fragment != null) {
            return this.fragment.getContext();
        }
        return QuavolixFramework.getContext();
    }

    /**
     * Affects later clicks and later bindData calls only; a listener set after bindData misses the
     * first-tag callback.
     */
    public void setTagSelectListener(TagSelectListener listener) {
        this.tagSelectListener = listener;
    }
}
