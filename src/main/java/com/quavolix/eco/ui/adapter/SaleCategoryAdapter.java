/*
 * Shows SaleCategoryDO items in a RecyclerView as a title plus a loaded image. A tap records
 * analytics events, tagged with the channel id when one is set and with a page code chosen by
 * search mode, then opens the item's redirect_url. Both the RecyclerView callbacks and the base
 * adapter's bind callback route to the same create and bind methods.
 */
package com.quavolix.eco.ui.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.globallistener.EcoUcoinGlobalListener;
import com.oblatia.ecobase.model.SaleCategoryDO;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.quavolix.eco.statistics.EcoStatisticsUtil;
import com.quavolix.eco.statistics.UrlToLinkType;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.quavolix.eco.widget.recycle.BaseRecyclerAdapter;
import com.quavolix.eco.widget.recycle.BaseViewHolder;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class SaleCategoryAdapter extends BaseRecyclerAdapter {

    private LayoutInflater inflater;
    /**
     * Optional; when null, the channel id is left out of every event map.
     */
    SaleChannelTypeDo channelType;
    /**
     * Chooses the statistics page code set before the entry click: "027" in search mode, "002"
     * otherwise.
     */
    private boolean searchMode;

    public SaleCategoryAdapter(Context context) {
        super(context);
        inflater = ViewUtil.chooseInflater(context);
        // Field initializers run before this constructor body, so itemClickListener is already
        // non-null here.
        setOnRecyclerViewListener(itemClickListener);
    }

    public SaleCategoryAdapter(Context context, LinkedList list) {
        super(context, list);
        inflater = ViewUtil.chooseInflater(context);
        setOnRecyclerViewListener(itemClickListener);
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public void setChannelType(SaleChannelTypeDo channelType) {
        this.channelType = channelType;
    }

    private BaseRecyclerAdapter.OnRecyclerViewListener itemClickListener = new BaseRecyclerAdapter.OnRecyclerViewListener() {
        @Override
        public void onItemClick(BaseRecyclerAdapter adapter, View v, int position) {
            try {
                // The event suffix is 1-based: position 0 sends "wdyb-hd1".
                MobclickAgent.onEvent(getContext(), "wdyb-hd" + (position + 1));

                // Any exception up to openUrl that is not inside the inner try is printed, and the
                // tap then does nothing more.
                SaleCategoryDO scdo = (SaleCategoryDO) adapter.getItem(position);
                String linkType = UrlToLinkType.getLinkType(scdo.redirect_url);
                Map<String, String> map = new ArrayMap<String, String>();
                if (channelType != null) {
                    map.put("channelid", String.valueOf(channelType.id));
                }
                // Both branches send the same entry click; only the current page code differs.
                if (isSearchMode()) {
                    EcoStatisticsUtil.setCurrentPage("027");
                    EcoStatisticsUtil.onEntryClick("002000", linkType, String.valueOf(scdo.id), position, map);

                } else {
                    EcoStatisticsUtil.setCurrentPage("002");
                    EcoStatisticsUtil.onEntryClick("002000", linkType, String.valueOf(scdo.id), position, map);
                }
                // The inner catch keeps a failure here from skipping openUrl below.
                try {
                    Map<String, String> mapUM = new HashMap<>();
                    if (channelType != null) {
                        // The tag key comes from a string resource, and the id is turned into a
                        // string by concatenation.
                        mapUM.put(EcoStringUtils.getString(R.string.event_tag_belongs_channel), "" + channelType.id);
                    }
                    MobclickAgent.onEvent(getContext(), "zxtm-fl", mapUM);
                    // The position-suffixed event is sent in addition to the plain one; position 2
                    // sends "zxtm-fl3".
                    MobclickAgent.onEvent(getContext(), "zxtm-fl" + (position + 1), mapUM);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                EcoUcoinGlobalListener.getInstance().openUrl(getContext(), scdo.redirect_url);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onItemChildClick(BaseRecyclerAdapter adapter, View v, int id, int position) {

        }

        @Override
        public boolean onItemLongClick(BaseRecyclerAdapter adapter, View v, int position) {
            return false;
        }
    };

    public SaleCategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the XML root's layout params are not applied.
        View view = inflater.inflate(R.layout.today_category_item, null, false);
        return new SaleCategoryViewHolder(view);
    }

    public void bindCategoryViewHolder(SaleCategoryViewHolder holder, int position) {
        // The base class binding runs first, then the title and image are set from the item at
        // this position.
        super.onBindBaseViewHolder(holder, position);
        holder.title.setText(((SaleCategoryDO) getItem(position)).name);
        // Transparent placeholder, with the default image size used for both dimensions.
        ImageLoader.getInstance().displayImage(context, holder.picture, ((SaleCategoryDO) getItem(position)).picture_url,
                R.color.bg_transparent, 0, 0, 0, false,
                ImageLoader.getDefaultImageSize(context),
                ImageLoader.getDefaultImageSize(context),
                null);

    }

    public class SaleCategoryViewHolder extends BaseViewHolder {

        public TextView title;
        public LoaderImageView picture;

        public SaleCategoryViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void findViews(View itemView) {
            // These ids come from today_category_item.
            title = (TextView) itemView.findViewById(R.id.title);
            picture = (LoaderImageView) itemView.findViewById(R.id.pic);
        }

    }

    @Override
    public void onBindBaseViewHolder(BaseViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates SaleCategoryViewHolder.
        bindCategoryViewHolder((SaleCategoryViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The count is the size of the backing item list.
        return getItems().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHoledr, int position) {
        bindCategoryViewHolder((SaleCategoryViewHolder) baseHoledr, position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }
}
