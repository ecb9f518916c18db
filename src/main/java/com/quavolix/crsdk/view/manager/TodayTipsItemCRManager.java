/*
 * Shows "today tips" content-recommendation items inside the feeds list. Removed items, and items
 * whose source is empty or unsupported, become a blank placeholder view of baseViewType. All
 * others inflate ad_todaytips_item as adViewType. getView caches child views in a ViewHolder
 * stored in the view's tag. It then calls the data model's bindView with a remove listener, so a
 * removal reported by the bound view deletes that row from the adapter. This listener is the only
 * link from the item view back to the adapter's contents.
 */
package com.quavolix.crsdk.view.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRSource;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * 类描述：今日贴士广告
 */

public class TodayTipsItemCRManager extends BaseViewManager {
    /**
     * Reassigned on every getView call; refers only to the view being bound at that moment.
     */
    private ViewHolder holder;

    public TodayTipsItemCRManager(Context context, CRRequestConfig config, FeedsAdapter adapter) {
        super(context, config, adapter);
    }

    @Override
    public boolean shouldIgnore(CRDataModel crDataModel) {
        // Skipped when the source is empty or CRSource does not accept the model.
        return StringUtil.isEmpty(crDataModel.getCRModel().source) || !CRSource.isSupported(crDataModel.getCRModel());
    }

    // 在基础类型数量上增加两种视图类型
    @Override
    public int getViewTypeCount() {
        // Room for adViewType, which is baseViewType + 1, beside the base types.
        return viewTypeCount + 2;
    }

    private final int adViewType = baseViewType + 1;

    @Override
    public int getItemViewType(CRDataModel data) {
        // Once an item is flagged removed it always maps to the placeholder type, even if its
        // source is still valid.
        return data.removed || shouldIgnore(data) ? baseViewType
                : adViewType;
    }

    @Override
    public View getView(int position, CRDataModel data, View convertView, ViewGroup parent) {
        int type = getItemViewType(data);
        if (convertView == null) {
            // Every new view gets a holder tag, placeholder included, so the cast on reuse never
            // sees null.
            holder = new ViewHolder();
            if (type == baseViewType) {
                convertView = new View(context);//返回size为0的view，保持adapter的position和数据的position的一致性
            } else {
                // Prefers the request config's inflater and falls back to the skin ViewFactory's.
                if (config.getLayoutInflater() == null) {
                    convertView = ViewFactory.from(
                            context).getLayoutInflater(context).inflate(R.layout.ad_todaytips_item,
                            null);
                } else {
                    convertView = config.getLayoutInflater().inflate(R.layout.ad_todaytips_item,
                            null);
                }
                // Child lookup happens once, at inflation; reused views go straight to binding.
                holder.bindViews(convertView, type);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (type != baseViewType) {
            // A new listener is created on each bind; it forwards whatever position it receives to
            // the adapter's removeItem. The null check covers a manager built without an adapter.
            data.bindView(context, config, holder, convertView, parent, new OnCRRemoveListener() {
                @Override
                public void onRemove(int position) {
                    if (adapter != null) {
                        adapter.removeItem(position);
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class ViewHolder {
        public TextView titleView;
        public TextView contentView;
        public TextView imageDescView;
        public LoaderImageView image;
        public TextView promotionView;
        public ImageView closeButton;
        public RelativeLayout container;
        public View divider;


        /**
         * Resolves the title, content, image description, image, promotion label, close button,
         * container and divider of ad_todaytips_item.
         */
        private void bindViews(View convertView, int type) {
            titleView = (TextView) convertView.findViewById(R.id.tv_title);
            contentView = (TextView) convertView.findViewById(R.id.tv_content);
            imageDescView = (TextView) convertView.findViewById(R.id.tv_image_des);
            image = (LoaderImageView) convertView.findViewById(R.id.iv_image);

            promotionView = (TextView) convertView.findViewById(R.id.tv_tuiguang);

            closeButton = (ImageView) convertView.findViewById(R.id.iv_close);
            container = (RelativeLayout) convertView.findViewById(R.id.rl_container);
            divider = convertView.findViewById(R.id.view_divider);
        }

    }
}
