/*
 * Renders content-recommendation items in a search result list on behalf of the feeds adapter.
 * getItemViewType sorts items into two kinds. Removed items, and items with an empty or
 * unsupported source, get baseViewType and an empty placeholder view. All others get adViewType
 * and an inflated ad_search_results_item layout. getView reuses convertView through the ViewHolder
 * kept in its tag, then gives the holder and the content width to the data model's bindView, which
 * fills the views.
 */
package com.quavolix.crsdk.view.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRSource;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 类描述：搜索结果页
 */

public class SearchResultCRManager extends BaseViewManager{
    /**
     * Set on every getView call, so it only belongs to the item being bound in that call.
     */
    private ViewHolder holder;
    public SearchResultCRManager(Context context, CRRequestConfig config, FeedsAdapter adapter) {
        super(context, config, adapter);
    }
    /**
     * Screen width minus 24dp; for example, 1080 px at density 3 gives 1080 - 72 = 1008 px. Field
     * initializers run after super(...) returns, so this relies on context already being set by
     * the base constructor.
     */
    private int contentWidth = DeviceUtils.getScreenWidth(context.getApplicationContext()) - DeviceUtils.dip2px(context.getApplicationContext(),24);
    @Override
    public boolean shouldIgnore(CRDataModel crDataModel) {
        // Skipped when the model's source is empty or CRSource does not accept the model.
        return StringUtil.isEmpty(crDataModel.getCRModel().source) || !CRSource.isSupported(crDataModel.getCRModel());
    }
    // 在基础类型数量上增加两种视图类型
    @Override
    public int getViewTypeCount() {
        // adViewType is baseViewType + 1, so the extra count covers it; the list only recycles a
        // convertView between items of the same type.
        return viewTypeCount + 2;
    }

    private final int adViewType = baseViewType+1;

    @Override
    public int getItemViewType(CRDataModel data) {
        // The removed flag is checked first, so shouldIgnore runs only for items that have not
        // been removed.
        return data.removed || shouldIgnore(data) ? baseViewType
                : adViewType;
    }
    @Override
    public View getView(int position, CRDataModel data, View convertView, ViewGroup parent) {
        int type = getItemViewType(data);
        if (convertView == null) {
            // A holder is created even for the placeholder so that its tag is never null on reuse;
            // its fields simply stay null.
            holder = new ViewHolder();
            if (type == baseViewType) {
                convertView = new View(context);//返回size为0的view，保持adapter的position和数据的position的一致性
            } else {
                // An inflater from the request config takes precedence; otherwise the skin
                // ViewFactory's inflater is used. Inflating with a null parent leaves the layout
                // root's own layout parameters unapplied.
                if (config.getLayoutInflater() == null) {
                    convertView = ViewFactory.from(
                            context).getLayoutInflater(context).inflate(R.layout.ad_search_results_item,
                            null);
                } else {
                    convertView = config.getLayoutInflater().inflate(R.layout.ad_search_results_item,
                            null);
                }
                // Child views are looked up once here, so a reused view is bound without calling
                // findViewById again.
                holder.bindViews(convertView, type);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Placeholder views are never bound and stay blank.
        if(type!= baseViewType) {
            data.bindView(context, config, holder, convertView, parent,contentWidth);
        }
        return convertView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    public class ViewHolder {
        public LinearLayout contentContainer;
        public TextView contentView;
        public TextView descView;
        public RelativeLayout imageContainer;
        public TextView userNameView;
        public MeasureGridView imagesGrid;
        public LoaderImageView image;
        public LoaderImageView smallImage;
        public TextView promotionView;
        public ImageView closeButton;
        public RelativeLayout container;
        public View topicLine;


        /**
         * Looks up each child of ad_search_results_item and starts with the image grid and the
         * small image hidden.
         */
        private void bindViews(View convertView, int type) {
            contentContainer = (LinearLayout) convertView.findViewById(R.id.ll_content_container);
            contentView = (TextView) convertView.findViewById(R.id.tv_content);
            descView = (TextView) convertView.findViewById(R.id.tv_des);
            imageContainer = (RelativeLayout) convertView.findViewById(R.id.rl_image);
            userNameView = (TextView) convertView.findViewById(R.id.tv_user_name);
            imagesGrid = (MeasureGridView) convertView.findViewById(R.id.gvImage);
            imagesGrid.setVisibility(View.GONE);
            image = (LoaderImageView) convertView.findViewById(R.id.iv_image);
            smallImage = (LoaderImageView) convertView.findViewById(R.id.iv_image_small);
            smallImage.setVisibility(View.GONE);
            promotionView = (TextView) convertView.findViewById(R.id.tv_tuiguang);
            closeButton = (ImageView) convertView.findViewById(R.id.iv_close);
            container = (RelativeLayout) convertView.findViewById(R.id.rl_container);
            topicLine = convertView.findViewById(R.id.topic_list_line);
        }

    }
}
