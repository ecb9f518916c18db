/*
 * Adapts search results for a sticky-header grid, picking double or single holders by columnCount
 * and binding them through SeachDefaultController. totalCount splits positions into two header
 * sections: positions below it are section 1 and the rest section 2. The constructor derives
 * totalCount from the result, and setTotalCount can override it. Both the header views and click
 * reporting depend on that split. Exposure counts are stored on the item models themselves;
 * takeExposureRecords reads them and resets them to zero.
 */
package com.oblatia.ecomain.adpter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.ecobase.adapter.AbstractAdapter;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.globallistener.EcoUcoinGlobalListener;
import com.oblatia.ecobase.holder.BaseViewHolder;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.controller.SeachDefaultController;
import com.oblatia.ecomain.holder.SearchDoubleHolder;
import com.oblatia.ecomain.holder.SearchSingleHolder;
import com.quavolix.eco.model.SearchResultItemModel;
import com.quavolix.eco.model.SearchResultModel;
import com.oblatia.ecomain.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果列表适配器
 */
public class SearchDefaultAdapter extends AbstractAdapter<SearchResultItemModel> implements StickyGridHeadersSimpleAdapter {

    private int columnCount;
    private int totalCount = 0;
    private SeachDefaultController controller;
    /**
     * Kept so the first header can show the result's msg when there are no results.
     */
    private BaseModel<SearchResultModel> result;
    /**
     * Sent as choose_id for tab types 0 to 3 only.
     */
    private String chooseId = "";
    /**
     * In tab type 1, a value of 1 reports "price-rise" and any other value reports "price-drop".
     */
    private int priceOrder;
    private int tabType;
    private String keyword;

    public int getTabType() {
        return tabType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public String getChooseId() {
        return chooseId;
    }

    public void setChooseId(String chooseId) {
        this.chooseId = chooseId;
    }

    public int getPriceOrder() {
        return priceOrder;
    }

    public void setPriceOrder(int priceOrder) {
        this.priceOrder = priceOrder;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public BaseViewHolder<SearchResultItemModel> createViewHolder(Context context, int viewType) {
        if (columnCount == 2) {
            return new SearchDoubleHolder(context);
        } else {
            return new SearchSingleHolder(context);
        }
    }

    @Override
    public void bindViewHolder(BaseViewHolder<SearchResultItemModel> p, SearchResultItemModel t, int position) {
        super.bindViewHolder(p, t, position);

        // Called for every bound row without an id check; recordExposure gates on item_id instead.
        recordExposure(position);
        if (columnCount == 2) {
            SearchDoubleHolder holder = (SearchDoubleHolder) p;
            this.controller.bindDoubleMargin(holder, position);
            this.controller.bindDoubleImage(holder, t);
            this.controller.bindDoublePrice(holder, t);
            this.controller.bindDoublePromotion(holder, t);
            this.bindItemClick(holder.rootLayout, t.id, t.redirect_url, position);
        } else {
            SearchSingleHolder holder = (SearchSingleHolder) p;
            this.controller.bindSinglePromotionTag(holder, t, position);
            this.controller.bindSingleOriginalPrice(holder, t, position);
            this.controller.bindSinglePromotionText(holder, t, position);
            this.controller.bindSingleNoop(holder, t);
            this.controller.bindSingleName(holder, t);
            this.bindItemClick(holder.rootLayout, t.id, t.redirect_url, position);
        }
    }

    public SearchDefaultAdapter(Context context, List<SearchResultItemModel> list, BaseModel<SearchResultModel> result) {
        super(context, list);
        this.controller = new SeachDefaultController(context);
        this.result = result;

        // Null result gives 0, a false status gives -1, and a true status gives item_data.total.
        // totalCount stays 0 when data or item_data is missing. For example, a successful result
        // with total 20 makes positions 0 to 19 section 1.
        if (this.result != null) {
            if (this.result.status) {
                if (this.result.data != null && this.result.data.item_data != null) {
                    this.totalCount = this.result.data.item_data.total;
                }
            } else {
                this.totalCount = -1;
            }
        } else {
            this.totalCount = 0;
        }
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getColumnCount() {
        return this.columnCount;
    }

    public void bindItemClick(View v, final long id, final String url, final int position) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    long sectionForPosition = getHeaderId(position);
                    // Section 2 rows are reported under "002000" with their position offset by
                    // totalCount: with totalCount 20, position 23 reports 3. Section 1 rows use
                    // "001000" and the raw position.
                    boolean isGrid = sectionForPosition == 2;
                    String itemId = EcoStringUtils.getUrlParam("item_id", url);
                    EcoStatisticsManager.getInstance().setPageId("026");
                    Map<String, String> ext = new ArrayMap<>();
                    ext.put("item_id", itemId);
                    // The keyword is passed through EcoStringUtils.normalize before it goes into
                    // the event.
                    ext.put("keyword", EcoStringUtils.normalize(getKeyword()));
                    appendTabType(ext);
                    if (isGrid) {
                        EcoStatisticsManager.getInstance().doStatisticWithLink("002000", "10008", String.valueOf(id), position - totalCount, ext);
                    } else {
                        EcoStatisticsManager.getInstance().doStatisticWithLink("001000", "10008", String.valueOf(id), position, ext);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EcoUcoinGlobalListener.getInstance().openUrl(context, url);

            }
        });
    }

    @Override
    public long getHeaderId(int position) {
        // With totalCount at 0 or -1, every position is in section 2; with 5, positions 0 to 4 get
        // header 1 and the rest header 2.
        return position < totalCount ? 1 : 2;
    }

    /**
     * Cached in the header view's tag so the three findViewById lookups run only when a header is
     * first inflated.
     */
    public static class HeaderViewHolder {
        public TextView noResultText;
        public View emptyView, stickyView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headerHolder;
        if (convertView == null) {
            headerHolder = new HeaderViewHolder();
            convertView = ViewUtil.chooseInflater(context)
                    .inflate(R.layout.head_search_result, parent, false);
            headerHolder.emptyView = convertView.findViewById(R.id.empty_view);
            headerHolder.noResultText = (TextView) convertView.findViewById(R.id.tv_no);
            headerHolder.stickyView = convertView.findViewById(R.id.sticky);
            convertView.setTag(headerHolder);
        } else {
            headerHolder = (HeaderViewHolder) convertView.getTag();
        }

        // The first header shows the empty view and sticky bar when totalCount is -1 or 0, and
        // hides both when it is positive. Every later header hides the empty view and shows the
        // sticky bar.
        if (position == 0) {
            if (totalCount == -1 || totalCount == 0) {
                headerHolder.emptyView.setVisibility(View.VISIBLE);
                // Without a msg, the text view keeps whatever it held before, which on a recycled
                // view is the previous text.
                if (result != null && result.msg != null) {
                    headerHolder.noResultText.setText(result.msg);
                }
                headerHolder.stickyView.setVisibility(View.VISIBLE);
            } else if (totalCount > 0) {
                headerHolder.emptyView.setVisibility(View.GONE);
                headerHolder.stickyView.setVisibility(View.GONE);
            }
        } else {
            headerHolder.emptyView.setVisibility(View.GONE);
            headerHolder.stickyView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Moves the section boundary used by getHeaderId, the headers and click reporting; nothing
     * here refreshes views already shown.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setResult(BaseModel<SearchResultModel> result) {
        this.result = result;
    }

    private void appendTabType(Map<String, String> ext) {
        if (ext != null) {
            switch (getTabType()) {
                case 0:
                    ext.put("search_tab_type", "default");
                    ext.put("choose_id", getChooseId());
                    break;
                case 1:
                    ext.put("search_tab_type", getPriceOrder() == 1 ? "price-rise" : "price-drop");
                    ext.put("choose_id", getChooseId());
                    break;
                case 2:
                    ext.put("search_tab_type", "sale");
                    ext.put("choose_id", getChooseId());
                    break;
                case 3:
                    ext.put("search_tab_type", "choose");
                    ext.put("choose_id", getChooseId());
                    break;
                // Unknown tab values report "default" but, unlike case 0, add no choose_id.
                default:
                    ext.put("search_tab_type", "default");
                    break;
            }
        }
    }

    /**
     * Counts are kept on the model, so they follow the item rather than the position. An item
     * already counted always increments; an uncounted one starts only if its item_id is non-empty.
     */
    private void recordExposure(int position) {
        SearchResultItemModel item = (SearchResultItemModel) getItem(position);
        if (item.exposureTimes > 0) {// 存在
            item.exposureTimes++;
        } else {// 新增
            if (!TextUtils.isEmpty(item.item_id)) {
                item.exposureTimes++;
            }
        }
    }

    /**
     * Only items with a positive id and a count above zero become records, and their counts are
     * reset to 0 so the next drain starts fresh. Items with an id of zero or less keep their
     * counts.
     */
    public List<ExposureRecordDo> takeExposureRecords() {
        List<ExposureRecordDo> items = new ArrayList<>();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            SearchResultItemModel t = (SearchResultItemModel) getItem(i);
            if (t.id > 0) {
                if (t.exposureTimes > 0) {
                    ExposureRecordDo itemDo = new ExposureRecordDo();
                    itemDo.times = t.exposureTimes;
                    itemDo.item_id = t.item_id;
                    items.add(itemDo);
                    t.exposureTimes = 0;
                }
            }
        }
        return items;
    }
}
