/*
 * Renders content-recommendation items for the search words list on behalf of the feeds adapter.
 * Items that are removed or have an empty or unsupported source get baseViewType and a blank
 * placeholder, so list positions still match data positions. All others get adViewType and an
 * inflated ad_search_words_item layout. getView keeps the ViewHolder in the view's tag for reuse
 * and passes it to the data model's bindView, which fills the title, promotion label and ad
 * container.
 */
package com.quavolix.crsdk.view.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRSource;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.skin.ViewFactory;

public class SearchWordsCRManager extends BaseViewManager{
    /**
     * Replaced on each getView call; only meaningful for the item currently being bound.
     */
    private SearchWordsCRManager.ViewHolder holder;
    public SearchWordsCRManager(Context context, CRRequestConfig config, FeedsAdapter adapter) {
        super(context, config, adapter);
    }

    @Override
    public boolean shouldIgnore(CRDataModel crDataModel) {
        // Skipped when the source string is empty or CRSource rejects the model.
        return StringUtil.isEmpty(crDataModel.getCRModel().source) || !CRSource.isSupported(crDataModel.getCRModel());
    }
    // 在基础类型数量上增加两种视图类型
    @Override
    public int getViewTypeCount() {
        return viewTypeCount + 2;
    }

    private final int adViewType = baseViewType+1;

    @Override
    public int getItemViewType(CRDataModel data) {
        // A removed item short-circuits the check, so shouldIgnore is not evaluated for it.
        return data.removed || shouldIgnore(data) ? baseViewType
                : adViewType;
    }
    @Override
    public View getView(int position, CRDataModel data, View convertView, ViewGroup parent) {
        int type = getItemViewType(data);
        if (convertView == null) {
            // The holder is attached even to placeholder views so that the cast on reuse always
            // finds a holder.
            holder = new SearchWordsCRManager.ViewHolder();
            if (type == baseViewType) {
                convertView = new View(context);//返回size为0的view，保持adapter的position和数据的position的一致性
            } else {
                // The config's inflater wins when present; the skin factory's inflater is the
                // fallback.
                if (config.getLayoutInflater() == null) {
                    convertView = ViewFactory.from(
                            context).getLayoutInflater(context).inflate(R.layout.ad_search_words_item,
                            null);
                } else {
                    convertView = config.getLayoutInflater().inflate(R.layout.ad_search_words_item,
                            null);
                }
                // Only inflated ad layouts get their child views resolved; placeholder holders
                // keep null fields.
                holder.bindViews(convertView, type);
            }
            convertView.setTag(holder);
        } else {
            holder = (SearchWordsCRManager.ViewHolder) convertView.getTag();
        }

        // Unlike the search result manager, no content width is passed to bindView here.
        if(type!= baseViewType) {
            data.bindView(context, config, holder, convertView, parent);
        }
        return convertView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    public class ViewHolder {
        public TextView title;
        public TextView promotionView;
        public LinearLayout adContainer;
        public View divider;
        /**
         * Resolves the title, promotion label, ad container and divider once per inflated view.
         */
        private void bindViews(View convertView, int type) {

            title = (TextView) convertView.findViewById(R.id.tv_title);
            promotionView = (TextView) convertView.findViewById(R.id.tv_tuiguang);
            adContainer =  (LinearLayout)convertView.findViewById(R.id.ll_ad_container);
            divider = convertView.findViewById(R.id.divider);

        }

    }
}
