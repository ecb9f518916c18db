/*
 * Renders search results in one or two columns, the same way the classify adapter does, and also
 * serves as a sticky grid headers adapter. totalCount is taken from the response at construction
 * or set later, and it splits positions into two header groups. Positions below it are matched
 * results with header id 1, and all later positions form group 2. The header view shows an empty
 * state with the response's msg when the count is 0 or -1. Click handlers use the same split to
 * choose the first code sent with the item statistics event.
 */
package com.quavolix.eco.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.controller.SeachDefaultController;
import com.quavolix.eco.globallistener.EcoUcoinGlobalListener;
import com.quavolix.eco.holder.BaseViewHolder;
import com.quavolix.eco.holder.SearchDoubleHolder;
import com.quavolix.eco.holder.SearchSingleHolder;
import com.oblatia.ecobase.model.BaseModel;
import com.quavolix.eco.model.SearchResultItemModel;
import com.quavolix.eco.model.SearchResultModel;
import com.quavolix.eco.statistics.EcoStatisticsUtil;
import com.quavolix.eco.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.oblatia.ecobase.utils.EcoStringUtils;

import java.util.List;
import java.util.Map;

/**
 * 搜索默认排序列表Adapter
 */

public class SearchDefaultAdapter extends AbstractAdapter<SearchResultItemModel> implements StickyGridHeadersSimpleAdapter {

    private SeachDefaultController controller;
    private int layoutMode;
    private String keyword;
    /**
     * Number of matched results; -1 marks a response whose status was false, and 0 covers a null
     * response or missing data.
     */
    private int totalCount = 0;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public SearchDefaultAdapter(Context context, List<SearchResultItemModel> items, BaseModel<SearchResultModel> response) {
        super(context, items);
        controller = new SeachDefaultController(context);
        // Kept so that getHeaderView can show response.msg in the empty state.
        this.response = response;
        if (this.response != null) {
            if (this.response.status) {
                if (this.response.data != null && this.response.data.item_data != null) {
                    totalCount = this.response.data.item_data.total;
                }
            } else {
                // A failed response becomes -1, so every position gets header id 2 and position 0
                // shows the empty view.
                totalCount = -1;
            }

        } else {
            totalCount = 0;
        }
    }


    @Override
    protected BaseViewHolder<SearchResultItemModel> createHolder(Context context, int position) {
        // 2 为双列布局
        if (layoutMode == 2) {
            return new SearchDoubleHolder(context);
        } else {
            return new SearchSingleHolder(context);
        }
    }

    @Override
    public void bindHolder(BaseViewHolder<SearchResultItemModel> holder, SearchResultItemModel model, int position) {
        super.bindHolder(holder, model, position);
        if (layoutMode == 2) {
            SearchDoubleHolder doubleHolder = (SearchDoubleHolder) holder;
            controller.applyDoubleItemMargins(doubleHolder, position);
            controller.bindDoubleImage(doubleHolder, model);
            controller.bindDoubleText(doubleHolder, model);
            controller.bindDoublePromotion(doubleHolder, model);
            // The argument order here is id then url, the reverse of the classify adapter's
            // listener.
            bindClickListener(doubleHolder.itemContainer, model.id, model.redirect_url, position);
        } else {
            SearchSingleHolder singleHolder = (SearchSingleHolder) holder;
            controller.bindSinglePromotionTag(singleHolder, model, position);
            controller.bindSingleOriginalPrice(singleHolder, model, position);
            controller.bindSinglePromotionTexts(singleHolder, model, position);
            controller.bindSingleShopIcon(singleHolder, model);
            controller.bindSingleExtraInfo(singleHolder, model);
            bindClickListener(singleHolder.itemContainer, model.id, model.redirect_url, position);

        }
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public void bindClickListener(View view, final long id, final String url, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Header id 2 means the item lies past the matched results; for example,
                    // totalCount 5 and position 7 give 2.
                    int itemType = (int) getHeaderId(position);
                    boolean isNoSearchRusult = false;
                    if (itemType == 2) {
                        isNoSearchRusult = true;
                    }
                    String urlStr = EcoStringUtils.getParamsString("item_id", url);
                    //商品点击
                    EcoStatisticsUtil.trackEvent("026");
                    EcoStatisticsUtil.reportEvent("026");

                    Map<String, String> map = new ArrayMap<>();
                    map.put("item_id", urlStr);
                    // A null keyword is sent as an empty string.
                    map.put("keyword", EcoStringUtils.nullToEmpty(getKeyword()));
                    if (isNoSearchRusult) {
                        // Items outside the matched results are reported with 002000, and matched
                        // ones with 001000.
                        EcoStatisticsUtil.reportItemEvent("002000", "10008", String.valueOf(id), position, map);
                    } else {
                        EcoStatisticsUtil.reportItemEvent("001000", "10008", String.valueOf(id), position, map);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even if reporting threw, since the catch above swallows the exception.
                EcoUcoinGlobalListener.getInstance().openUrl(context, url);
            }
        });
    }

    @Override
    public long getHeaderId(int i) {
        // With totalCount 3, positions 0 to 2 get id 1 and position 3 onward get id 2; with 0 or
        // -1 every position gets 2.
        return i < totalCount ? 1 : 2;
    }

    @Override
    public View getHeaderView(int i, View convertView, ViewGroup viewGroup) {
        // A fresh header is inflated on every call and convertView is not reused, so no visibility
        // state carries over between calls.
        convertView = View.inflate(context, R.layout.head_search_result, null);
        View viewEmpty = convertView.findViewById(R.id.empty_view);
        TextView tvNo = (TextView) convertView.findViewById(R.id.tv_no);
        View sticky = convertView.findViewById(R.id.sticky);
        // Only the header for position 0 can show the empty state.
        if (i == 0) {
            // A count of 0 or -1 shows the empty view with the response message, if one exists,
            // and keeps the sticky bar visible.
            if (totalCount == -1 || totalCount == 0) {
                viewEmpty.setVisibility(View.VISIBLE);
                if (response != null && response.msg != null) {
                    tvNo.setText(response.msg);
                }
                sticky.setVisibility(View.VISIBLE);
            } else if (totalCount > 0) {
                viewEmpty.setVisibility(View.GONE);
                sticky.setVisibility(View.GONE);
            }
        } else {
            // Later headers hide the empty view and show only the sticky bar.
            viewEmpty.setVisibility(View.GONE);
            sticky.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setTotalCount(int totalCount) {
        // This changes the split that getHeaderId and getHeaderView use; no refresh is triggered
        // here.
        this.totalCount = totalCount;
    }

    private BaseModel<SearchResultModel> response;

    public void setResponse(BaseModel<SearchResultModel> response) {
        // Replaces only the message source for the header; totalCount keeps its current value.
        this.response = response;
    }
}
