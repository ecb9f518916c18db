/*
 * Shows a horizontal list of a live stream's recorded playback items, fetched page by page through
 * LiveDataManager into the items list that backs the adapter. toggle stores the live ids and, when
 * showing, registers the fragment for exposure tracking and loads page 1; the adapter's load-more
 * callback asks for pageNumber + 1. Tapping an item sends a click event and may open its
 * redirect_url, depending on its item type. It then marks the item with multiItemType 1, reverts
 * the earlier selection to 2, scrolls the item to the start and notifies the OnSelectListener.
 * Every bound row is also registered for exposure reporting with a map built by getGaMap.
 */
package com.oblatia.eco.player.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavolix.wukong.ExposeMaker;
import com.oblatia.eco.player.R;
import com.oblatia.eco.player.entity.RecordLiveDo;
import com.oblatia.eco.player.http.LiveDataManager;
import com.oblatia.ecobase.adapter.EcoMultiItemQuickAdapter;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.QuavolixBiAgentHelper;
import com.oblatia.ecobase.statistics.exposure.EcoExposeManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEventManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayBackView extends FrameLayout {

    public interface OnSelectListener {
        void onItemSelected(RecordLiveDo.RecordLiveItem item);
    }

    private LiveDataManager dataManager = new LiveDataManager();
    private GreedRecyclerView recyclerView;
    private OnSelectListener selectListener;
    private MyAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Kept from the latest response that carried a non-empty value, and shown in rows of type 1.
     */
    private String explainContent, explainPreContent;
    private String liveId, liveSubId;

    private int explainItemHeight = QuavolixFramework.getContext().getResources().getDimensionPixelSize(R.dimen.dp_value_56);
    private int imageSize = QuavolixFramework.getContext().getResources().getDimensionPixelSize(R.dimen.dp_value_80);
    /**
     * The page number the server last reported; load-more requests the page after it.
     */
    private int pageNumber = 1;
    /**
     * The index in items of the row currently set to type 1, or -1 when there is none.
     */
    private int selectedPosition = -1;
    /**
     * biData is a JSON string whose entries are merged into every analytics map; liveMarketType is
     * empty until it is set.
     */
    private String biData, liveMarketType = "";
    private EcoBaseFragment fragment;
    /**
     * Passed to the adapter in onFinishInflate; loadRecords and setSelectAndMoveToFirst change it
     * and then call notifyDataSetChanged.
     */
    private List<RecordLiveDo.RecordLiveItem> items = new ArrayList<>();

    public PlayBackView(Context context) {
        super(context);
    }

    public PlayBackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayBackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLiveMarketType(String liveMarketType) {
        this.liveMarketType = liveMarketType;
    }

    /**
     * Makes no request when either id is empty, or when page 1 is asked for while items already
     * hold data; it only refreshes the adapter, so showing the panel again reuses the loaded list.
     */
    private void loadRecords(final String liveId, String liveSubId, final int page) {
        if (TextUtils.isEmpty(liveId) || TextUtils.isEmpty(liveSubId)
                || (page == 1 && items.size() > 0)) {
            adapter.notifyDataSetChanged();
            return;
        }
        dataManager.loadRecordList(liveId, liveSubId, page, new ReLoadCallBack<RecordLiveDo>() {
            @Override
            public void loadSuccess(String requestTag, RecordLiveDo data) {
                if (data != null) {
                    if (!TextUtils.isEmpty(data.explain_content)) {
                        explainContent = data.explain_content;
                    }
                    if (!TextUtils.isEmpty(data.explain_pre_content)) {
                        explainPreContent = data.explain_pre_content;
                    }
                    if (data.item_list != null) {
                        // Page 1 replaces the list, while later pages are appended and close the
                        // footer's loading state with loadMoreComplete.
                        if (page == 1) {
                            items.clear();
                            items.addAll(data.item_list);
                        } else {
                            items.addAll(data.item_list);
                            adapter.loadMoreComplete();
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // pageNumber is taken from the response even when item_list is null, and
                    // has_more false stops any further load-more.
                    pageNumber = data.page;
                    if (!data.has_more) {
                        adapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void loadFail(int statusCode, String msg) {
                // A failure on page 1 is silent; only load-more pages switch the footer to its
                // failed state.
                if (page > 1) {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public Class<RecordLiveDo> getDataClass() {
                return RecordLiveDo.class;
            }
        });

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = findViewById(R.id.rv_list);
        adapter = new MyAdapter(items);
        adapter.setLoadMoreView(new PlayBackLoadMoreView());
        layoutManager = new LinearLayoutManager(ViewUtil.getActivity(this), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // Click analytics use action "2" and a 1-based position, with operate "3" for
                    // items of type 2 and "4" for others; only items not of type 2 open
                    // redirect_url. Selection still runs when this block fails.
                    RecordLiveDo.RecordLiveItem item = items.get(position);
                    boolean selected = item.getItemType() == 2;
                    String operate = selected ? "3" : "4";
                    EcoExposeManager.getInstance().sendClickGa(getGaMap("2", position + 1, item.item_id, item.goods_type, operate));
                    if (!selected) {
                        EcoUriHelper.handleUri(QuavolixFramework.getContext(), item.redirect_url);
                    }
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }
                setSelectAndMoveToFirst(position);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Uses the ids stored by the last toggle call.
                loadRecords(liveId, liveSubId, pageNumber + 1);
            }
        }, recyclerView);
    }

    /**
     * The previous row is reverted before the new one is set, so exactly one row is type 1, and
     * clicking the selected row again leaves it as type 1. If anything fails, for example an index
     * left over after the data was cleared, the selection is dropped back to -1.
     */
    private void setSelectAndMoveToFirst(int position) {
        try {
            if (selectedPosition >= 0) {
                items.get(selectedPosition).multiItemType = 2;
            }
            items.get(position).multiItemType = 1;
            selectedPosition = position;
            adapter.notifyDataSetChanged();
            if (selectListener != null && items.get(position) != null) {
                selectListener.onItemSelected(items.get(position));
            }
            // An offset of 0 places the selected item at the leading edge of the horizontal list.
            layoutManager.scrollToPositionWithOffset(position, 0);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
            selectedPosition = -1;
        }
    }

    /**
     * Empties the adapter, forgets the selection and hides the view.
     */
    public void clearCache() {
        if (adapter != null) {
            adapter.clearData();
        }
        selectedPosition = -1;
        setVisibility(GONE);
    }

    /**
     * The ids are stored even when hiding, so a later load-more or analytics map uses the latest
     * values.
     */
    public void toggle(boolean show, String liveId, String liveSubId) {
        this.liveId = liveId;
        this.liveSubId = liveSubId;
        if (show) {
            EcoExposeManager.getInstance().trackFragment(fragment);
            loadRecords(liveId, liveSubId, 1);
        }
        ViewUtil.setVisible(this, show);
    }

    public void setFragment(EcoBaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Rows of type 1 use the explain layout with price details, and rows of type 2 use the compact
     * layout with position and start time.
     */
    class MyAdapter extends EcoMultiItemQuickAdapter<RecordLiveDo.RecordLiveItem, BaseViewHolder> {

        private QuavolixBiAgentHelper agentHelper;

        MyAdapter(List<RecordLiveDo.RecordLiveItem> data) {
            super(data);
            addItemType(1, R.layout.play_back_explain_item);
            addItemType(2, R.layout.play_back_item);
        }

        /**
         * Creates the helper on first use and gives it the fragment whenever it has none, so a
         * fragment set later still reaches the next bind.
         */
        QuavolixBiAgentHelper getAgentHelper() {
            if (agentHelper == null) {
                agentHelper = new QuavolixBiAgentHelper();
            }
            if (agentHelper.getFragment() == null) {
                agentHelper.setFragment(fragment);
            }
            return agentHelper;
        }

        @Override
        protected LayoutInflater getLayoutInflate(Context context) {
            return ViewUtil.chooseInflater(context);
        }

        @Override
        public void convert(BaseViewHolder helper, RecordLiveDo.RecordLiveItem item) {
            switch (helper.getItemViewType()) {
                case 1:
                    helper.setText(R.id.tv_explain1, explainPreContent);
                    helper.setText(R.id.tv_explain2, explainContent);
                    helper.setText(R.id.tv_title, item.name);
                    helper.setText(R.id.tv_price_new_text, item.vip_price_writing + "¥");
                    helper.setText(R.id.tv_price_new, item.vip_price);
                    helper.setText(R.id.tv_price_old, "¥" + item.original_price);
                    // The original price is drawn with a strike-through.
                    TextView oldPriceView = helper.getView(R.id.tv_price_old);
                    TextPaint paint = oldPriceView.getPaint();
                    paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    EcoImageLoaderUtils.loadImageWithHolder(QuavolixFramework.getContext(), (LoaderImageView) helper.getView(R.id.liv_image), item.picture, ImageView.ScaleType.FIT_XY, explainItemHeight, explainItemHeight, 4);
                    break;
                case 2:
                    helper.setText(R.id.tv_pos, item.ordinal);
                    helper.setText(R.id.tv_time, item.start_at);
                    EcoImageLoaderUtils.loadImageWithDimensions(QuavolixFramework.getContext(), (LoaderImageView) helper.getView(R.id.liv_image), item.picture, imageSize, imageSize, new int[]{8, 8, 0, 0});
                    break;
            }

            try {
                // Analytics use a 1-based position, while the exposure key uses the 0-based
                // adapter position, for example row 0 gives position 1 and key "play_back_0".
                int adapterPosition = helper.getAdapterPosition() + 1;
                String key = "play_back_" + helper.getAdapterPosition();
                View itemView = helper.getConvertView();
                HashMap<String, Object> data = getGaMap("1", adapterPosition, item.item_id, item.goods_type, null);
                ExposeMaker.bindExposure(itemView, key, data, -1);
                itemView.setTag(R.id.trace_data_pos, adapterPosition);
                // Exposure is bound for every row, but the agent report is only sent once a
                // fragment has been set.
                if (fragment == null) {
                    return;
                }
                getAgentHelper().reportExposure(itemView, adapterPosition, key, data);
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }

        }
    }


    /**
     * 创建埋点所需参数集合
     *
     * @param position 当前item项所处位置
     */
    HashMap<String, Object> getGaMap(String action, int position, String goodsId, int goodsType, String operate) {
        // The entries parsed from biData are added first, so the fixed keys below override any
        // entries with the same name; when parsing fails, the error is logged and the map is still
        // built.
        HashMap<String, Object> data = new HashMap<>();
        if (!TextUtils.isEmpty(biData)) {
            try {
                Map extData = JSONUtils.fromJson(biData, Map.class);
                if (extData != null) data.putAll(extData);
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }
        data.put("action", action);
        data.put("event", "goods");
        data.put("live_id", liveId);
        data.put("position", position);
        data.put("goods_id", goodsId);
        data.put("goods_type", goodsType);
        data.put("live_market_type", liveMarketType);
        data.put("sourcepage", NodeEventManager.getInstance().getSourcePage());
        data.put("live_status", 3);
        // operate is added only when it is non-empty, so exposure maps built with null leave it
        // out.
        if (!TextUtils.isEmpty(operate)) data.put("operate", operate);
        return data;
    }

    /**
     * Stores the JSON that getGaMap merges into each analytics map.
     */
    public void setBi_data(String biData) {
        this.biData = biData;
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
