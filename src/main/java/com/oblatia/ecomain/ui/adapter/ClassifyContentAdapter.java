/*
 * Feeds the classification content list. m2 flattens a ClassifyModel into one list of top banners,
 * then categories, then bottom banners. convert then binds each row by its item type: k2 handles
 * banners and l2 handles category cells. Banners are scaled to a fixed width taken from the screen
 * and span the full row. Category cells load a square icon and, when tapped, open either their
 * redirect URL or the classify page.
 */
package com.oblatia.ecomain.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.adapter.EcoMultiItemQuickAdapter;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.proxy.model.ClassifyProxyDo;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoActivityCtrl;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.PinnedDecoration.utils.FullSpanUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.entitys.ClassifyModel;
import com.oblatia.ecomain.entitys.SecondClassifyModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyContentAdapter extends EcoMultiItemQuickAdapter<SecondClassifyModel, BaseViewHolder> {
    private int defaultImageHeight;
    /**
     * Banner width is two thirds of the screen width and is fixed when the adapter is built; for
     * example, a 1080 px wide screen gives 720 px.
     */
    private int imageWidth = DeviceUtils.getScreenWidth(QuavolixFramework.getContext()) * 2 / 3;

    public ClassifyContentAdapter(Context context) {
        super(null);
        // Fallback banner height, used when the picture URL yields no size.
        defaultImageHeight = (int) context.getResources().getDimension(R.dimen.dp_value_100);
        // Type 1 is a category cell; types 2 and 3 are top and bottom banners, and both use the
        // same layout.
        addItemType(1, R.layout.item_classify_group_item);
        addItemType(2, R.layout.item_classify_banner);
        addItemType(3, R.layout.item_classify_banner);
    }

    @Override
    public void convert(BaseViewHolder helper, SecondClassifyModel item) {
        // Rows of any type other than 2 or 3 are bound as category cells.
        switch (item.getItemType()) {
            case 1:
                l2(helper, item);
                break;
            case 2:
                k2(helper, item);
                break;
            case 3:
                k2(helper, item);
                break;
            default:
                l2(helper, item);
                break;
        }
    }

    private void k2(final BaseViewHolder helper, final SecondClassifyModel item) {
        int[] imageWH = UrlUtil.getImageWidthHeight(item.pict_url);
        int imageHeight;
        if (imageWH != null && imageWH.length == 2) {
            // Keeps the picture's aspect ratio at the fixed width: a 600x300 picture at 720 px
            // wide gives 300 * 720 / 600 = 360 px. Multiplying before dividing keeps integer
            // precision.
            imageHeight = imageWH[1] * imageWidth / imageWH[0];
        } else {
            imageHeight = defaultImageHeight;
        }
        EcoImageLoaderUtils.loadImageWithHolder(mContext, (LoaderImageView) helper.getView(R.id.item_classify_banner),
                item.pict_url, EcoImageLoaderUtils.getScaleType(item.pict_url), imageWidth, imageHeight, 5);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps are dropped when the view's banner_tag throttle reports an earlier
                // tap within 2000 ms.
                if (ViewUtil.isTagThrottled(v, R.id.banner_tag, 2000)) {
                    return;
                }
                EcoUriHelper.handleUri(QuavolixFramework.getContext(), item.redirect_url);
            }
        });
    }

    /**
     * 分类项：名称、图标及点击跳转
     */
    protected void l2(BaseViewHolder helper, final SecondClassifyModel item) {
        TextView groupNameTv = helper.getView(R.id.third_classify_name
        );
        groupNameTv.setText(item.name);
        // The icon is loaded only when a URL is present. Without one, the icon view is hidden.
        if (!StringUtils.isNull(item.pict_url)) {
            helper.getView(R.id.item_classify_icon).setVisibility(View.VISIBLE);
            int width = (int) mContext.getResources().getDimension(R.dimen.dp_value_53);
            EcoImageLoaderUtils.loadImageFitXYWithHolder(mContext, (LoaderImageView) helper.getView(R.id.item_classify_icon),
                    item.pict_url, width, width);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so cells with and without an icon
            // keep the same layout.
            helper.getView(R.id.item_classify_icon).setVisibility(View.INVISIBLE);
        }
        helper.getView(R.id.item_classify_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtil.isTagThrottled(v, R.id.banner_tag, 2000)) {
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("category", item.name);
                // The tap is logged as a "thirdmenu" event with the category name before
                // navigation, whichever route is then taken.
                NodeEvent.sendActionWithParams("thirdmenu", params);
                // A redirect URL takes priority; without one, the classify page opens through the
                // "/sale/classify" proxy route with the category's name and id.
                if (!TextUtils.isEmpty(item.redirect_url)) {
                    EcoUriHelper.handleUri(mContext, item.redirect_url);
                } else {
                    ClassifyProxyDo proxyDo = new ClassifyProxyDo(item.name, String.valueOf(item.id));
                    EcoActivityCtrl.getInstance().openProxy(QuavolixFramework.getContext(), "/sale/classify", proxyDo);
                }
            }
        });
    }

    /**
     * Rebuilds the whole list from a ClassifyModel, and a null model leaves the current data
     * untouched.
     */
    public void m2(ClassifyModel classifyModel) {
        if (classifyModel != null) {
            List<SecondClassifyModel> classifyModels = new ArrayList<>();
            if (classifyModel.top_banner_list != null && classifyModel.top_banner_list.size() > 0) {
                for (int i = 0; i < classifyModel.top_banner_list.size(); i++) {
                    SecondClassifyModel topBanners = classifyModel.top_banner_list.get(i);
                    // The type is set before the picture check, so banners dropped for lacking a
                    // picture are still retagged in the source list.
                    topBanners.itemType = 2;
                    // Banners without a picture are skipped because k2 would have nothing to show;
                    // for example, three top banners with one empty URL yield two rows.
                    if (!TextUtils.isEmpty(topBanners.pict_url)) {
                        classifyModels.add(topBanners);
                    }
                }
            }
            if (classifyModel.category_list != null && classifyModel.category_list.size() > 0) {
                // Categories are added as given and keep whatever item type they already carry.
                classifyModels.addAll(classifyModel.category_list);
            }
            if (classifyModel.bottom_banner_list != null && classifyModel.bottom_banner_list.size() > 0) {
                for (int i = 0; i < classifyModel.bottom_banner_list.size(); i++) {
                    SecondClassifyModel bottomBanners = classifyModel.bottom_banner_list.get(i);
                    bottomBanners.itemType = 3;
                    if (!TextUtils.isEmpty(bottomBanners.pict_url)) {
                        classifyModels.add(bottomBanners);
                    }
                }
            }
            // Replaces the adapter's data, so if all three sources are empty or missing the list
            // is cleared.
            setNewData(classifyModels);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The banner types 2 and 3 are given the full span, so in a grid they fill the row while
        // category cells share it.
        FullSpanUtil.setFullSpan(recyclerView, this, 2, 3);
    }
}
