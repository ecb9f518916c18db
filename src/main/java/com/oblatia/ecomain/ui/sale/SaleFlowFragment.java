package com.oblatia.ecomain.ui.sale;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.manager.EcoExposureManager;
import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoAKeyTopView;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.presenter.view.IFlowChannelView;
import com.oblatia.ecomain.presenter.view.OnChangeModelListener;
import com.oblatia.ecomain.presenter.view.OnShowItemChangeListener;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * Base of the flow channel pages (FlowChannelFragment, FlowBrandFragment): one list of a channel's
 * goods under the subclass's header, with a loading view, the sign-channel tab bar, a position
 * counter and a list-style button.
 * The page is built in steps that subclasses extend: setupFragment (saved state), initView (views
 * and adapters), onViewReady (header), onViewInitialized (footer), setupListeners, then on first
 * display onDataInit (arguments), onLoadListener (title bar), refreshPercentView and
 * loadChannelData.
 */
public abstract class SaleFlowFragment extends EcoBaseFragment implements IFlowChannelView, WrapAdapter.OnHeaderBindListener {

    protected final String LOG_TAG = getClass().getSimpleName();

    protected LayoutInflater layoutInflater;
    protected RecyclerView recyclerView;
    protected SaleFlowAdapter adapter;
    protected WrapAdapter<SaleFlowAdapter> wrapAdapter;
    protected LoadingView loadingView;
    /** The tab bar shown at the bottom of sign channels. */
    protected LinearLayout tabLayout;
    /** The position counter: the last visible position over the total. */
    protected LinearLayout percentLayout;
    protected TextView percentUpView;
    protected TextView percentDownView;
    protected ScrollHelper scrollHelper;
    protected ImageButton changeModeButton;

    protected boolean showTitleBar;
    protected boolean showBackButton = true;
    protected boolean pageRefreshScroll = true;

    private OnChangeModelListener modelListener;
    private OnShowItemChangeListener itemChangeListener;
    private final ExposureTracker exposureTracker = new ExposureTracker();
    /** The list position saved with the page, scrolled back to when the first page arrives. */
    private int restorePosition;

    @Override
    protected int getLayout() {
        return R.layout.fragment_sale_flow;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupFragment(savedInstanceState);
    }

    /**
     * Reads back the state saved with the page; a first start has none.
     */
    public void setupFragment(Bundle saveInstanceState) {
        if (saveInstanceState != null) {
            onExtrasParsed(saveInstanceState);
        }
    }

    public void onExtrasParsed(Bundle extras) {
        if (extras != null) {
            restorePosition = extras.getInt("firstItem", 0);
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        layoutInflater = ViewUtil.chooseInflater(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.sale_flow_recycler);
        loadingView = (LoadingView) view.findViewById(R.id.sale_flow_loading);
        tabLayout = (LinearLayout) view.findViewById(R.id.sale_flow_tab_layout);
        percentLayout = (LinearLayout) view.findViewById(R.id.sale_flow_percent);
        percentUpView = (TextView) view.findViewById(R.id.sale_flow_percent_up);
        percentDownView = (TextView) view.findViewById(R.id.sale_flow_percent_down);
        changeModeButton = (ImageButton) view.findViewById(R.id.sale_flow_change_mode);
        scrollHelper = new ScrollHelper(mEcoKeyTopView);

        adapter = new SaleFlowAdapter(getActivity());
        wrapAdapter = new WrapAdapter<>(adapter);
        adapter.wrapper = wrapAdapter;
        adapter.setExposureRecordListener(this);
        wrapAdapter.setOnHeaderBindListener(this);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        adapter.setLayoutManager(lm);
        recyclerView.setLayoutManager(lm);
        onViewReady(view);
        onViewInitialized(view);
    }

    /**
     * The list and its adapter exist; subclasses add their header here.
     */
    public void onViewReady(View view) {
        recyclerView.setAdapter(wrapAdapter);
        wrapAdapter.setRecyclerView(recyclerView);
    }

    /**
     * The header is in place; subclasses add their footer here. The counter starts hidden.
     */
    public void onViewInitialized(View view) {
        percentLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initListener() {
        super.initListener();
        setupListeners();
    }

    /**
     * A tap on the loading view (no network, load failed) loads the channel again.
     */
    public void setupListeners() {
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadChannelData();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        onDataInit();
        onLoadListener();
        refreshPercentView();
        loadChannelData();
        onVisible();
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        onVisible();
    }

    /**
     * Reads the page arguments; the page keeps the scroll setting its host gave it.
     */
    public void onDataInit() {
        pageRefreshScroll = isPageRefreshScroll;
    }

    /**
     * The title bar's back button leaves the page.
     */
    public void onLoadListener() {
        if (titleBarCommon != null) {
            titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });
        }
    }

    /**
     * The tab bar is hidden and the counter waits for the list to be scrolled.
     */
    public void refreshPercentView() {
        ViewUtil.setVisible(tabLayout, false);
        setEmptyState(true, tabLayout, percentLayout);
    }

    /**
     * Lays the counter out above the tab bar when the tab bar shows, and hides it while the list has
     * not been scrolled (empty is true).
     */
    public void setEmptyState(boolean empty, View anchor, View counter) {
        if (counter == null) {
            return;
        }
        if (anchor != null && counter.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) counter.getLayoutParams();
            params.bottomMargin = anchor.getVisibility() == View.VISIBLE ? anchor.getLayoutParams().height : 0;
            counter.setLayoutParams(params);
        }
        counter.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * A new load starts from an empty counter and a hidden scroll helper.
     */
    public void loadChannelData() {
        percentLayout.setVisibility(View.INVISIBLE);
        scrollHelper.hide();
    }

    /**
     * The page came into view: a new exposure round starts.
     */
    public void onVisible() {
        exposureTracker.reset();
    }

    /**
     * A refresh shown to the user starts at the top of the list.
     */
    public void refreshOnShow() {
        if (recyclerView != null) {
            scrollToPosition(true, 0);
        }
    }

    public void scrollToPosition(boolean scrollTop, int position) {
        if (recyclerView == null) {
            return;
        }
        if (scrollTop) {
            recyclerView.scrollToPosition(0);
        } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    }

    @Override
    public RelativeLayout.LayoutParams setAkeyParams() {
        return buildBottomLayoutParams();
    }

    /**
     * Where the back-to-top button sits over the list.
     */
    public RelativeLayout.LayoutParams buildBottomLayoutParams() {
        return super.setAkeyParams();
    }

    /** The channel's list styles from the server, for example "1", "102", "1002", and its switch. */
    @Override
    public void changeViewStyle(int style, int styleA, int styleB, boolean listStyleSwitchs, int display_style) {
        applyStyleConfig(style, styleA, styleB, listStyleSwitchs);
    }

    /** The style chosen on another channel page (1 linear, 2 grid) is applied here too. */
    @Override
    public void changeModel(int style, boolean isChange) {
        restoreStyle(style, isChange);
    }

    public abstract void applyStyleConfig(int styleType, int linearStyleIndex, int gridStyleIndex, boolean enabled);

    public abstract void restoreStyle(int appSettingStyle, boolean enabled);

    public abstract void onStateChanged(int state, boolean isRestored, boolean needRefresh);

    /**
     * The history line shown above the goods, for example "updated at 10:00"; empty removes it.
     */
    public void updateItem(String historyDescript, String historyIcon) {
        adapter.setHistory(historyDescript, historyIcon);
    }

    /**
     * Adds a page of goods; the last page ends with the footer row.
     */
    public void appendItems(List<ChannelBrandItemDo> items, int style, boolean isRefresh, boolean hasMore) {
        adapter.setCurrentStyle(style);
        adapter.addItems(items, !hasMore);
        wrapAdapter.setFooterVisible(false);
        if (isRefresh && restorePosition > 0) {
            scrollToPosition(false, restorePosition);
            restorePosition = 0;
        }
    }

    public boolean isPageVisible() {
        return isAdded() && !isHidden() && isUserVisible();
    }

    public ExposureTracker getExposureTracker() {
        return exposureTracker;
    }

    /**
     * Reports an exposure once per round: ids under 10000 are goods rows, 10000+ banners, 20000+
     * categories, 30000+ shop windows.
     */
    public void reportExposure(int id, ExposureRecordDo record) {
        if (exposureTracker.canExpose() && exposureTracker.markExposed(id)) {
            EcoExposureManager.getInstance().postExposureRecords(getApplicationContext(),
                    exposureTracker.params, Collections.singletonList(record));
        }
    }

    @Override
    public void exposureRecord(int businessType, ExposureRecordDo exposureRecordDo) {
        reportExposure(businessType, exposureRecordDo);
    }

    public void setOnChangeModelListener(OnChangeModelListener listener) {
        this.modelListener = listener;
    }

    public OnChangeModelListener getModelListener() {
        return modelListener;
    }

    public void setOnShowItemChangeListener(OnShowItemChangeListener listener) {
        this.itemChangeListener = listener;
    }

    public OnShowItemChangeListener getItemChangeListener() {
        return itemChangeListener;
    }

    /**
     * The arguments the page was created with (a tab or a route); null when it has none, and the
     * host activity's intent is read instead.
     */
    public Bundle getExtraArguments() {
        Bundle args = getArgs();
        return args == null || args.isEmpty() ? null : args;
    }

    /**
     * Which page the exposures belong to, and which ids were already reported in this round.
     */
    public static class ExposureTracker {
        private String page;
        private TreeMap<String, String> params;
        private final Set<Integer> exposed = new HashSet<>();

        /** Names the page, for example "002" and "channelid7"; a new page starts a new round. */
        public void track(String pageId, String key) {
            String name = pageId + "_" + key;
            if (!name.equals(page)) {
                page = name;
                exposed.clear();
            }
        }

        /** The request parameters the exposures are posted with. */
        public void track(TreeMap<String, String> params) {
            this.params = params;
        }

        public boolean canExpose() {
            return params != null;
        }

        void reset() {
            exposed.clear();
        }

        boolean markExposed(int id) {
            return exposed.add(id);
        }
    }

    /**
     * The back-to-top button over the list: shown while the list rests far from the top, hidden
     * while it is dragged.
     */
    public static class ScrollHelper {
        private final EcoAKeyTopView keyTopView;
        private boolean enabled = true;

        ScrollHelper(EcoAKeyTopView keyTopView) {
            this.keyTopView = keyTopView;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void show() {
            if (enabled && keyTopView != null && keyTopView.baseLayout != null) {
                keyTopView.baseLayout.setVisibility(View.VISIBLE);
            }
        }

        public void hide() {
            if (keyTopView != null) {
                keyTopView.hideBaseLayout();
            }
        }
    }

    /**
     * The channel's goods: an optional history line, the goods in one or two columns, and the end
     * footer (view type 10003) after the last page.
     */
    public static class SaleFlowAdapter extends BaseRecyclerAdapter<ChannelBrandItemDo, BaseViewHolder> {
        static final int TYPE_GOODS = 0;
        static final int TYPE_HISTORY = 10000;
        static final int TYPE_FOOTER = 10003;
        /** Span config keys: 3 the history row's list position, 4 the footer row's. */
        private final SparseArray<Integer> spanConfig = new SparseArray<>();
        private final ChannelBrandItemDo footerInfo = new ChannelBrandItemDo();
        private final Set<Integer> exposedItems = new HashSet<>();
        private SaleChannelTypeDo channelModel;
        private int currentStyle;
        WrapAdapter<?> wrapper;

        SaleFlowAdapter(Context context) {
            super(context);
            footerInfo.viewType = TYPE_FOOTER;
        }

        public void setChannelModel(SaleChannelTypeDo channelModel) {
            this.channelModel = channelModel;
        }

        public void setCurrentStyle(int style) {
            this.currentStyle = style;
        }

        /** The end footer's text and link (filled from the channel info). */
        public ChannelBrandItemDo getFooterInfo() {
            return footerInfo;
        }

        public SparseArray<Integer> getSpanConfig() {
            return spanConfig;
        }

        public int getDataCount() {
            return getData().size();
        }

        public void clear() {
            exposedItems.clear();
            spanConfig.clear();
            clearData();
        }

        void setHistory(String descript, String icon) {
            List<ChannelBrandItemDo> rows = getData();
            if (!rows.isEmpty() && rows.get(0).viewType == TYPE_HISTORY) {
                rows.remove(0);
            }
            if (!TextUtils.isEmpty(descript)) {
                ChannelBrandItemDo history = new ChannelBrandItemDo();
                history.viewType = TYPE_HISTORY;
                history.history_descript = descript;
                history.history_icon = icon;
                rows.add(0, history);
            }
            updateSpanConfig();
            notifyDataSetChanged();
        }

        void addItems(List<ChannelBrandItemDo> items, boolean last) {
            if (items != null) {
                getData().addAll(items);
            }
            if (last) {
                getData().add(footerInfo);
            }
            updateSpanConfig();
            notifyDataSetChanged();
        }

        private void updateSpanConfig() {
            spanConfig.clear();
            int headers = wrapper == null ? 0 : wrapper.getHeaderCount();
            List<ChannelBrandItemDo> rows = getData();
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).viewType == TYPE_HISTORY) {
                    spanConfig.put(3, i + headers);
                } else if (rows.get(i).viewType == TYPE_FOOTER) {
                    spanConfig.put(4, i + headers);
                }
            }
        }

        /** Grid layouts give the header, history and footer rows a whole line. */
        public void setLayoutManager(LinearLayoutManager lm) {
            if (lm instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) lm;
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int headers = wrapper == null ? 0 : wrapper.getHeaderCount();
                        ChannelBrandItemDo item = getItem(position - headers);
                        return item == null || item.viewType != TYPE_GOODS ? grid.getSpanCount() : 1;
                    }
                });
            }
        }

        /** A list position less the header rows, within the goods rows. */
        public int toItemPosition(int listPosition) {
            int headers = wrapper == null ? 0 : wrapper.getHeaderCount();
            return Math.max(0, Math.min(listPosition - headers, getItemCount() - 1));
        }

        /** Reports a goods row as seen, once until the list is cleared. */
        public void exposeItem(int position) {
            ChannelBrandItemDo item = getItem(position);
            if (item == null || item.viewType != TYPE_GOODS || !exposedItems.add(position)) {
                return;
            }
            ExposureRecordDo record = ExposureRecordDo.getDo("goods", String.valueOf(position + 1));
            record.item_id = item.item_id;
            record.brand_area_id = item.brand_area_id;
            if (getExposureRecorder() != null) {
                getExposureRecorder().exposureRecord(position, record);
            }
        }

        @Override
        public int getItemViewType(int position) {
            ChannelBrandItemDo item = getItem(position);
            return item == null ? TYPE_GOODS : item.viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_GOODS) {
                return new GoodsHolder(inflater.inflate(R.layout.item_sale_flow_goods, parent, false));
            }
            return new TextHolder(inflater.inflate(R.layout.item_sale_flow_text, parent, false));
        }

        @Override
        public void bindViewHolder(BaseViewHolder holder, int position) {
            ChannelBrandItemDo item = getItem(position);
            if (item == null) {
                return;
            }
            if (holder instanceof GoodsHolder) {
                ((GoodsHolder) holder).bind(getContext(), item, currentStyle);
            } else if (holder instanceof TextHolder) {
                ((TextView) holder.itemView).setText(item.viewType == TYPE_FOOTER ? item.footerStr : item.history_descript);
            }
        }
    }

    static class GoodsHolder extends BaseViewHolder {
        final LoaderImageView picture;
        final TextView name;
        final TextView price;
        final TextView originalPrice;

        GoodsHolder(View itemView) {
            super(itemView);
            picture = (LoaderImageView) itemView.findViewById(R.id.sale_flow_item_picture);
            name = (TextView) itemView.findViewById(R.id.sale_flow_item_name);
            price = (TextView) itemView.findViewById(R.id.sale_flow_item_price);
            originalPrice = (TextView) itemView.findViewById(R.id.sale_flow_item_original_price);
        }

        /** Grid styles (two columns) show a shorter picture. */
        void bind(Context context, ChannelBrandItemDo item, int style) {
            name.setText(item.name);
            price.setText(TextUtils.isEmpty(item.vip_price) ? "" : "¥" + item.vip_price);
            originalPrice.setText(TextUtils.isEmpty(item.original_price) ? "" : "¥" + item.original_price);
            ViewGroup.LayoutParams params = picture.getLayoutParams();
            params.height = (int) (context.getResources().getDisplayMetrics().density * (style >= 1000 ? 120 : 160));
            picture.setLayoutParams(params);
            if (!TextUtils.isEmpty(item.picture)) {
                ImageLoader.getInstance().displayImage(context, picture, item.picture, new ImageLoadParams(), null);
            }
        }
    }

    static class TextHolder extends BaseViewHolder {
        TextHolder(View itemView) {
            super(itemView);
        }
    }
}
