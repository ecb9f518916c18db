/*
 * Feeds a RecyclerView with ChannelBrandItemDo rows for a sale channel. It picks a holder per row
 * from the item's own viewType (values 10000 to 10003 mark section, end and footer rows), the
 * layout manager (grid or list), the enabled flag and the channel type. onBindViewHolder casts
 * each holder by that same type, calls prepare once and bind on every pass, and counts exposures
 * on list rows, which getExposureRecords later drains and resets. addAll may splice one shared
 * section marker into incoming pages where sttag_type 5 rows give way to other rows, and records
 * its position in positionMap, which getDataCount, adjustPosition and insertRecommend read. Clicks
 * are throttled, then send analytics with positions offset by the sttag and promotion counters and
 * open the item's redirect_url, while child clicks go to an AddGoodRecommendListener.
 */
package com.quavolix.eco.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavolix.eco.R;
import com.quavolix.eco.model.GoodRecommendDo;
import com.quavolix.eco.view.FooterView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.globallistener.EcoUcoinGlobalListener;
import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.statistics.UrlToLinkType;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SaleChannelAdapter extends BaseRecyclerAdapter<ChannelBrandItemDo, ChannelViewHolder> {

    /**
     * When set, each method that checks it first asks PatchProxy whether a patched body handles
     * the call; if so that result is returned and the body below is skipped, and when null every
     * method runs its own code.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 终点作为分割线
     */
    public static final int SECTION_ONLY_POSITION = 2;
    /**
     * 最新上线的终点位置
     */
    public static final int SECTION_SESSION_POSITION = 3;
    /**
     * 普通商品
     */
    public static final int VIEW_TYPE_GOODS = 0;
    /**
     * 网格布局下的商品
     */
    public static final int VIEW_TYPE_DOUBLE_GOODS = 1;
    /**
     * 普通专场
     */
    public static final int VIEW_TYPE_SPECIAL = 2;
    /**
     * 网格布局下的专场
     */
    public static final int VIEW_TYPE_DOUBLE_SPECIAL = 3;
    /**
     * 三张品牌的专场
     */
    public static final int VIEW_TYPE_BRAND_THREE_SPECIAL = 4;

    /**
     * 淘宝商品
     */
    public static final int VIEW_TYPE_TB_GOODS = 6;

    /**
     * 新列表，分组视图
     */
    public static final int SECTION_POSTION_NEW = 10000;
    /**
     * 新列表，商品终点视图
     */
    public static final int SECTION_POSTION_GOODS_END_NEW = 10001;

    /**
     * 新列表最新上线的终点位置
     */
    public static final int SECTION_SESSION_POSITION_NEW = 10002;
    /**
     * 新列表底部布局
     */
    public static final int SECTION_FOOTER_POSITION_NEW = 10003;
    /**
     * Set by setGoodRecommend, whose item_list is spliced into the adapter at index 1.
     */
    GoodRecommendDo goodRecommend;
    /**
     * Receives the child clicks routed by onItemChildClicked; every call there checks it for null,
     * so leaving it unset just drops those clicks.
     */
    AddGoodRecommendListener addGoodRecommendListener;

    /**
     * Null until setChannelType is called; isSpecialChannel treats null as not special.
     */
    private SaleChannelTypeDo channelType;
    /**
     * One shared marker object, created lazily by getSectionItem; insertSectionAt adds this same
     * instance to incoming lists, so setHistoryInfo changes the text of whichever row holds it.
     */
    private ChannelBrandItemDo sectionItem;
    /**
     * Created lazily by getFooterItem or replaced by setFooterItem.
     */
    private ChannelBrandItemDo footerItem;
    private LayoutInflater inflater;
    private String pageCode = "002000000";
    /**
     * Maps marker keys (SECTION_SESSION_POSITION, SECTION_ONLY_POSITION) to positions;
     * getDataCount subtracts its size from the item count, so each entry counts as one non-data
     * row.
     */
    private SparseArray<Integer> positionMap = new SparseArray<>();
    /**
     * Installed by both constructors; both click paths throttle per view through a tag under
     * R.id.item_click_tag before reaching onItemClicked or onItemChildClicked, and long presses
     * are left unconsumed.
     */
    private BaseRecyclerAdapter.OnRecyclerViewListener itemListener = new OnRecyclerViewListener() {


        @Override
        public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
            Log.i("OnRecyclerViewListener", "onItemClick: ");
            // Repeated taps on the same view inside ViewUtil's default throttle window are dropped
            // here, before any analytics or navigation.
            if (ViewUtil.isThrottled(view, R.id.item_click_tag)) {
                Log.i("OnRecyclerViewListener", "onItemClick: return");
                return;
            }
            onItemClicked(adapter, view, position);
        }

        @Override
        public void onItemChildClick(BaseRecyclerAdapter adapter, View view, int childId, int position) {
            Log.i("OnRecyclerViewListener", "onItemClick: ");
            // Child clicks use the tag-based throttle with an explicit 1000 value instead of the
            // default used for whole-row clicks.
            if (ViewUtil.isTagThrottled(view, R.id.item_click_tag, 1000)) {
                Log.i("OnRecyclerViewListener", "onItemClick: return");
                return;
            }
            onItemChildClicked(adapter, view, childId, position);
        }

        @Override
        public boolean onItemLongClick(BaseRecyclerAdapter adapter, View view, int chidId) {
            return false;
        }
    };

    /**
     * sttag_type 为 5 的条目个数
     */
    private int sttagCount = 0;
    /**
     * promotion_type 为 4 的条目个数
     */
    private int promotionCount = 0;
    /**
     * When true, list layouts render every ordinary row as VIEW_TYPE_TB_GOODS; marker rows and the
     * grid layout take precedence in getItemViewType.
     */
    private boolean enabled;

    /**
     * Both constructors must set the inflater and itemListener, since onCreateViewHolder and click
     * handling rely on them.
     */
    public SaleChannelAdapter(Context context) {
        super(context);
        inflater = ViewUtil.chooseInflater(context);
        setOnRecyclerViewListener(itemListener);
    }

    /**
     * The given list is passed to the base adapter as its initial data.
     */
    public SaleChannelAdapter(Context context, LinkedList list) {
        super(context, list);
        inflater = ViewUtil.chooseInflater(context);
        setOnRecyclerViewListener(itemListener);
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Channel type 3 switches list rows to special layouts chosen by each item's style_type.
     */
    public boolean isSpecialChannel() {
        return channelType != null && channelType.channel_type == 3;
    }


    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Patch dispatch as described on changeQuickRedirect; the same guard opens every method
        // below that has one.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parent, viewType}, this, changeQuickRedirect, false, 2538)) {
            return (ChannelViewHolder) PatchProxy.accessDispatch(new Object[]{parent, viewType}, this, changeQuickRedirect, false, 2538);
        }
        ChannelViewHolder holder;
        View view;
        // Marker types come straight from the item's viewType, and each builds a
        // ChannelSectionHolder tagged with setPosition 1 to 4 in the order of the four marker
        // constants.
        if (viewType == SECTION_POSTION_NEW) {
            view = inflater.inflate(R.layout.item_channel_type_new, null, false);
            holder = new ChannelSectionHolder(view);
            ((ChannelSectionHolder) holder).setPosition(1);
        } else if (viewType == SECTION_POSTION_GOODS_END_NEW) {
            view = inflater.inflate(R.layout.item_channel_type_goods_end, null, false);
            holder = new ChannelSectionHolder(view);
            ((ChannelSectionHolder) holder).setPosition(2);
        } else if (viewType == SECTION_SESSION_POSITION_NEW) {
            view = inflater.inflate(R.layout.item_channel_type_new_end, null, false);
            holder = new ChannelSectionHolder(view);
            ((ChannelSectionHolder) holder).setPosition(3);
        } else if (viewType == SECTION_FOOTER_POSITION_NEW) {
            // The footer is built in code rather than inflated, so it needs explicit match-parent
            // width and wrap-content height layout params.
            view = new FooterView(getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            holder = new ChannelSectionHolder(view);
            ((ChannelSectionHolder) holder).setPosition(4);
        } else {
            // Grid layout has only two holders: any type other than VIEW_TYPE_DOUBLE_GOODS, in
            // practice VIEW_TYPE_DOUBLE_SPECIAL, gets ChannelDSpecialHolder, and both use the same
            // double layout.
            if (getLayoutManager() instanceof GridLayoutManager) {
                if (viewType == VIEW_TYPE_DOUBLE_GOODS) {
                    view = inflater.inflate(R.layout.item_sale_channel_double_goods, null, false);
                    holder = new ChannelDGoodsHolder(view);
                } else {
                    view = inflater.inflate(R.layout.item_sale_channel_double_goods, null, false);
                    holder = new ChannelDSpecialHolder(view);
                }
            } else {
                // List layout; VIEW_TYPE_SPECIAL falls to the last branch and shares the plain
                // goods layout through ChannelSpecialHolder.
                if (viewType == VIEW_TYPE_GOODS) {
                    view = inflater.inflate(R.layout.item_sale_channel_goods, null, false);
                    holder = new ChannelGoodsHolder(view);
                } else if (viewType == VIEW_TYPE_TB_GOODS) {
                    view = inflater.inflate(R.layout.item_sale_channel_tao_goods, null, false);
                    holder = new ChannelTaoGoodsHolder(view);
                } else if (viewType == VIEW_TYPE_BRAND_THREE_SPECIAL) {
                    view = inflater.inflate(R.layout.item_sale_channel_banner_three, null, false);
                    holder = new ChannelBrandThreeHolder(view);
                } else {
                    view = inflater.inflate(R.layout.item_sale_channel_goods, null, false);
                    holder = new ChannelSpecialHolder(view);
                }
            }
        }
        // Stores the holder on its own view under R.id.recycle_view_tag, so code that only has the
        // view can reach the holder.
        view.setTag(R.id.recycle_view_tag, holder);
        holder.setAdapter(getContext());
        return holder;
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{holder, position}, this, changeQuickRedirect, false, 2539)) {
            PatchProxy.accessDispatchVoid(new Object[]{holder, position}, this, changeQuickRedirect, false, 2539);
            return;
        }
        // The base binding runs first; the cast is then chosen by the same type getItemViewType
        // reports, so a holder built for a different type would throw ClassCastException here.
        super.onBindViewHolder(holder, position);
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_GOODS) {
            bindChannelItem((ChannelGoodsHolder) holder, position);
        } else if (type == VIEW_TYPE_DOUBLE_GOODS) {
            bindChannelItem((ChannelDGoodsHolder) holder, position);
        } else if (type == VIEW_TYPE_SPECIAL) {
            bindChannelItem((ChannelSpecialHolder) holder, position);
        } else if (type == VIEW_TYPE_DOUBLE_SPECIAL) {
            bindChannelItem((ChannelDSpecialHolder) holder, position);
        } else if (type == VIEW_TYPE_TB_GOODS) {
            bindChannelItem((ChannelTaoGoodsHolder) holder, position);
        } else if (type == VIEW_TYPE_BRAND_THREE_SPECIAL) {
            bindChannelItem((ChannelBrandThreeHolder) holder, position);
        } else {
            // Any type not matched above, that is the four marker types, is bound as a section
            // row.
            bindSectionHolder((ChannelSectionHolder) holder, position);
        }
    }

    private void bindChannelItem(ChannelViewHolder holder, int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{holder, position}, this, changeQuickRedirect, false, 2540)) {
            PatchProxy.accessDispatchVoid(new Object[]{holder, position}, this, changeQuickRedirect, false, 2540);
            return;
        }
        // getItem(position).name is read for logging, so the row must exist.
        Log.i(getClass().getSimpleName(), "bindChannelViewHolder:  position = " + position + "  name = " + getItem(position).name);
        // Exposure is counted on every bind, so a row scrolled back into view counts again.
        recordExposure(position);
        // prepare runs only while the holder is not yet bound; bind runs on every call.
        if (!holder.isBound()) {
            holder.prepare(this, position);
        }
        holder.bind(this, position);
    }

    private void bindSectionHolder(ChannelSectionHolder holder, int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{holder, position}, this, changeQuickRedirect, false, 2541)) {
            PatchProxy.accessDispatchVoid(new Object[]{holder, position}, this, changeQuickRedirect, false, 2541);
            return;
        }
        if (!holder.isBound()) {
            holder.prepare(this, position);
        }
        holder.bind(this, position);
    }

    @Override
    public int getItemViewType(int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{position}, this, changeQuickRedirect, false, 2542)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{position}, this, changeQuickRedirect, false, 2542);
        }
        // Precedence is the item's own marker viewType, then grid layout, then enabled, then
        // special channel, then plain list. Example: an ordinary item whose redirect_url contains
        // "sale/session" gives VIEW_TYPE_SPECIAL (2) in a list that is neither enabled nor
        // special, and VIEW_TYPE_DOUBLE_SPECIAL (3) under a GridLayoutManager.
        ChannelBrandItemDo itemDo = getItem(position);
        int type;
        if (itemDo.viewType >= SECTION_POSTION_NEW) {
            type = itemDo.viewType;
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            type = isSessionItem(position) ? VIEW_TYPE_DOUBLE_SPECIAL : VIEW_TYPE_DOUBLE_GOODS;
        } else if (getEnabled()) {
            type = VIEW_TYPE_TB_GOODS;
        } else if (isSpecialChannel()) {
            // style_type 0 gives the plain special layout; any other value gives the three-brand
            // layout.
            type = itemDo.style_type == 0 ? VIEW_TYPE_SPECIAL : VIEW_TYPE_BRAND_THREE_SPECIAL;
        } else {
            type = isSessionItem(position) ? VIEW_TYPE_SPECIAL : VIEW_TYPE_GOODS;
        }
        return type;
    }

    public boolean isSessionItem(int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{position}, this, changeQuickRedirect, false, 2543)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{position}, this, changeQuickRedirect, false, 2543);
        }
        ChannelBrandItemDo itemDo = getItem(position);
        // A null or empty redirect_url is never a session; otherwise the url must contain
        // "sale/session".
        return !TextUtils.isEmpty(itemDo.redirect_url) && itemDo.redirect_url.contains("sale/session");
    }

    @Override
    public int getItemCount() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2544)) {
            return (Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2544);
        }
        // The count includes marker and footer rows; getDataCount removes only the rows recorded
        // in positionMap.
        return super.getItemCount();
    }

    @Override
    public void clear() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2545)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2545);
            return;
        }
        // The shared section item is emptied rather than dropped because later insertSectionAt
        // calls reuse it; the counters reset so click positions start over with the new data.
        super.clear();
        getPositionMap().clear();
        getSectionItem().emptySection();
        sttagCount = 0;
        promotionCount = 0;
    }


    private void recordExposure(int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{position}, this, changeQuickRedirect, false, 2546)) {
            PatchProxy.accessDispatchVoid(new Object[]{position}, this, changeQuickRedirect, false, 2546);
            return;
        }
        ChannelBrandItemDo itemDo = getItem(position);
        // Rows without a redirect_url are never counted.
        if (TextUtils.isEmpty(itemDo.redirect_url)) return;
        // The first exposure classifies the row once: a url containing "session" marks it a
        // session, otherwise item_id is parsed from the url's item_id parameter; later exposures
        // only increment.
        if (itemDo.exposureTimes > 0) {
            itemDo.exposureTimes++;
        } else {
            if (itemDo.redirect_url.contains("session")) {
                itemDo.isSession = true;
            } else {
                itemDo.item_id = EcoStringUtils.getUrlParam("item_id", itemDo.redirect_url);
            }
            itemDo.exposureTimes++;
        }
    }

    public List<ExposureRecordDo> getExposureRecords() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2547)) {
            return (List<ExposureRecordDo>) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2547);
        }
        List<ExposureRecordDo> records = new ArrayList<>();
        // Walks every row, markers included; a row with exposureTimes 3 yields one record with
        // times 3, then its count goes back to 0, so a second call with no binds in between
        // returns an empty list.
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            ChannelBrandItemDo itemDo = getItem(i);
            if (itemDo.exposureTimes > 0) {
                ExposureRecordDo recordDo = new ExposureRecordDo();
                recordDo.times = itemDo.exposureTimes;
                recordDo.brand_area_id = String.valueOf(itemDo.brand_area_id);
                // Session rows get no item_id in their record.
                if (!itemDo.isSession) {
                    recordDo.item_id = itemDo.item_id;
                }
                records.add(recordDo);
                itemDo.exposureTimes = 0;
            }
        }
        return records;
    }

    public void setChannelType(SaleChannelTypeDo channelType) {
        this.channelType = channelType;
    }

    public void putPosition(int index, int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{index, position}, this, changeQuickRedirect, false, 2548)) {
            PatchProxy.accessDispatchVoid(new Object[]{index, position}, this, changeQuickRedirect, false, 2548);
            return;
        }
        // SparseArray.append replaces the value of an existing key, so repeated insertSectionAt
        // calls keep only the latest session position.
        getPositionMap().append(index, position);
    }

    public SparseArray<Integer> getPositionMap() {
        return positionMap;
    }

    public int getDataCount() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2549)) {
            return (Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2549);
        }
        // Example: 25 rows with one positionMap entry give 24.
        return getItemCount() - getPositionMap().size();
    }

    public GoodRecommendDo getGoodRecommend() {
        return goodRecommend;
    }

    public void setGoodRecommend(GoodRecommendDo goodRecommend) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{goodRecommend}, this, changeQuickRedirect, false, 2550)) {
            PatchProxy.accessDispatchVoid(new Object[]{goodRecommend}, this, changeQuickRedirect, false, 2550);
            return;
        }
        // The end marker is appended to goodRecommend.item_list itself, so that list grows by one;
        // goodRecommend and its item_list must not be null.
        this.goodRecommend = goodRecommend;
        ChannelBrandItemDo last = new ChannelBrandItemDo();
        last.viewType = SECTION_POSTION_GOODS_END_NEW;
        goodRecommend.item_list.add(last);
        // The two-argument addAll is not the overridden one-argument addAll, so no section markers
        // are inserted into the recommended rows, which land right after the first row.
        addAll(1, goodRecommend.item_list);
    }

    public void insertRecommend(int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{position}, this, changeQuickRedirect, false, 2551)) {
            PatchProxy.accessDispatchVoid(new Object[]{position}, this, changeQuickRedirect, false, 2551);
            return;
        }
        // The upper bound is the recorded session marker position, or the item count when none is
        // recorded.
        int total = getPositionMap().get(SECTION_SESSION_POSITION) != null ? getPositionMap().get
                (SECTION_SESSION_POSITION) : getItemCount();
        // For 0 < position < bound, rows 1 through position are passed to refreshItems; position 3
        // gives {1, 2, 3}.
        if (position > 0 && position < total) {
            int[] positions = new int[position];
            for (int i = 0; i < position; i++) {
                positions[i] = 1 + i;
            }
            refreshItems(positions);
        }
        // SECTION_ONLY_POSITION is removed whether or not any rows were refreshed.
        getPositionMap().remove(SECTION_ONLY_POSITION);
    }

    public AddGoodRecommendListener getAddGoodRecommendListener() {
        return addGoodRecommendListener;
    }

    public void setAddGoodRecommendListener(AddGoodRecommendListener addGoodRecommendListener) {
        this.addGoodRecommendListener = addGoodRecommendListener;
    }

    @Override
    public void addAll(List models) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{models}, this, changeQuickRedirect, false, 2552)) {
            PatchProxy.accessDispatchVoid(new Object[]{models}, this, changeQuickRedirect, false, 2552);
            return;
        }
        // Markers are inserted only while the shared section item's viewType equals
        // VIEW_TYPE_GOODS; insertSectionAt sets it to SECTION_SESSION_POSITION_NEW, so once a
        // marker is placed later pages skip marking unless that viewType is changed back.
        if (getSectionItem().viewType == VIEW_TYPE_GOODS) {
            // 标记终点位置
            insertSectionMarkers(models);
        }
        super.addAll(models);
    }

    /**
     * 在最新上线与历史条目之间插入终点分界线
     */
    private void insertSectionMarkers(List<ChannelBrandItemDo> models) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{models}, this, changeQuickRedirect, false, 2553)) {
            PatchProxy.accessDispatchVoid(new Object[]{models}, this, changeQuickRedirect, false, 2553);
            return;
        }
        // A null list returns here, but addAll still passes it on to the base class.
        if (models == null) return;
        Log.e("AAA", "sList size:" + models.size());
        try {
            //增量加载 上次加载完终点上线
            if (getDataCount() > 10 && models.size() > 0) {
                ChannelBrandItemDo lastItem = getItem(getItemCount() - 1);
                if (lastItem.sttag_type == 5 && lastItem.viewType ==
                        VIEW_TYPE_GOODS
                        && models.get(0).sttag_type != 5 && models.get(0).viewType ==
                        VIEW_TYPE_GOODS) {
                    insertSectionAt(models, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The counters grow for each item of every page and feed the click position offsets in
            // onItemClicked.
            for (int i = 0; i < models.size(); i++) {
                ChannelBrandItemDo item = models.get(i);
                if (item.sttag_type == 5) {
                    sttagCount++;
                }
                if (item.promotion_type == 4) {
                    promotionCount++;
                }
                // A marker goes before a non-5 goods row that follows an sttag_type 5 goods row,
                // once more than 10 data rows are held or past index 10 of this page.
                if ((getDataCount() > 10 || i > 10) && i > 0 && item.viewType == VIEW_TYPE_GOODS && item.sttag_type != 5
                        && models.get(i - 1).sttag_type == 5 && models.get
                        (i - 1).viewType == VIEW_TYPE_GOODS) {
                    insertSectionAt(models, i);
                    // After the insert the original item sits at i + 1; this step plus the loop's
                    // own increment skips it, so it is not counted or tested twice. Example: a
                    // boundary at i = 12 puts the marker at 12, and the loop resumes at 14.
                    i++;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void insertSectionAt(List<ChannelBrandItemDo> models, int index) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{models, index}, this, changeQuickRedirect, false, 2554)) {
            PatchProxy.accessDispatchVoid(new Object[]{models, index}, this, changeQuickRedirect, false, 2554);
            return;
        }
        // The same shared instance is added each time, so the list must accept insertion.
        ChannelBrandItemDo sign = getSectionItem();
        sign.viewType = SECTION_SESSION_POSITION_NEW;
        models.add(index, sign);
        // Records index + 1 + the current data count; a marker at index 3 of a page while 20 data
        // rows are held records 24.
        putPosition(SECTION_SESSION_POSITION, index + 1 + getDataCount());
    }

    public ChannelBrandItemDo getSectionItem() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2555)) {
            return (ChannelBrandItemDo) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2555);
        }
        // Created once and reused until setSectionItem replaces it.
        if (sectionItem == null) {
            sectionItem = new ChannelBrandItemDo();
        }
        return sectionItem;
    }

    public void setSectionItem(ChannelBrandItemDo sectionItem) {
        this.sectionItem = sectionItem;
    }

    /**
     * 在最近上线分界线上设置历史说明和图标
     */
    public void setHistoryInfo(String descript, String icon) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{descript, icon}, this, changeQuickRedirect, false, 2556)) {
            PatchProxy.accessDispatchVoid(new Object[]{descript, icon}, this, changeQuickRedirect, false, 2556);
            return;
        }
        // Writes onto the shared section item, so the marker row shows this text whenever it is
        // next bound.
        ChannelBrandItemDo sign = getSectionItem();
        sign.history_descript = descript;
        sign.history_icon = icon;
    }

    public ChannelBrandItemDo getFooterItem() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2557)) {
            return (ChannelBrandItemDo) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2557);
        }
        // Created once and reused until setFooterItem replaces it.
        if (footerItem == null) {
            footerItem = new ChannelBrandItemDo();
        }
        return footerItem;
    }

    public void setFooterItem(ChannelBrandItemDo footer) {
        this.footerItem = footer;
    }

    protected void onItemClicked(BaseRecyclerAdapter adapter, View view, int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{adapter, view, position}, this, changeQuickRedirect, false, 2558)) {
            PatchProxy.accessDispatchVoid(new Object[]{adapter, view, position}, this, changeQuickRedirect, false, 2558);
            return;
        }
        // Analytics are sent before the url is opened.
        MobclickAgent.onEvent(context, "zxtm-spxq");

        ChannelBrandItemDo itemDo = getItem(position);

        // The analytics position is adjustPosition's value minus promotionCount for sttag_type 5
        // rows and minus both counters for other rows; pos 12 with sttagCount 4 and promotionCount
        // 1 gives 11 for a type 5 row and 7 for any other.
        int pos = adjustPosition(position);
        EcoStatisticsManager.getInstance().setCurrentPage("002");
        String openType = UrlToLinkType.getLinkType(itemDo.redirect_url);
        // The params hold the item id, channelid when channelType is set and brand_area_id; the
        // query params of redirect_url are added last and overwrite any of these keys with the
        // same name.
        Map<String, String> params = EcoStatisticsManager.getInstance()
                .buildItemParams("" + itemDo.id);
        if (channelType != null) {
            params.put("channelid", String.valueOf(channelType.id));
        }
        params.put("brand_area_id", "" + itemDo.brand_area_id);
        Map<String, String> args = EcoStringUtils.getUrlParams(itemDo.redirect_url);
        params.putAll(args);

        // For link type "10007" every row reports and opens; for other link types, rows with
        // sttag_type 6 send nothing and open nothing.
        if ("10007".equals(openType)) {
            if (itemDo.sttag_type == 5) {
                // channelType.position + 1 is passed as the channelId that reportBrandExposure
                // builds its event key from.
                reportBrandExposure(context, channelType.position + 1, true, pos - promotionCount);
                EcoStatisticsManager.getInstance().sendClickEvent("012000", (pos - promotionCount), params);
            } else {
                reportBrandExposure(context, channelType.position + 1, false, pos - sttagCount - promotionCount);
                EcoStatisticsManager.getInstance().sendClickEvent("013000", (pos - sttagCount - promotionCount), params);
            }
            EcoUcoinGlobalListener.getInstance().openUrl(getContext(), itemDo.redirect_url);
        } else {
            if (itemDo.sttag_type != 6) {
                if (itemDo.sttag_type == 5) {
                    reportBrandExposure(context, channelType.position + 1, true, pos - promotionCount);
                    EcoStatisticsManager.getInstance().sendClickEvent("012000", (pos - promotionCount), params);
                } else {
                    reportBrandExposure(context, channelType.position + 1, false, pos - sttagCount - promotionCount);
                    EcoStatisticsManager.getInstance().sendClickEvent("013000", (pos - sttagCount - promotionCount), params);
                }
                EcoUcoinGlobalListener.getInstance().openUrl(getContext(), itemDo.redirect_url);
            }
        }
    }

    private void reportBrandExposure(Context context, int channelId, boolean lastPoint,
                                     int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, channelId, lastPoint, position}, this, changeQuickRedirect, false, 2559)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, channelId, lastPoint, position}, this,
                    changeQuickRedirect, false, 2559);
            return;
        }
        try {
            Map<String, String> data = new HashMap<>();
            // The single entry's key is a string resource chosen by lastPoint, and its value is
            // the position as text.
            if (lastPoint) {
                data.put(EcoStringUtils.getString(R.string.event_tag_online_brand), "" + position);
            } else {
                data.put(EcoStringUtils.getString(R.string.event_tag_history_brand), "" + position);
            }
            // channelId 2 gives the key "zxtm-pd2zc".
            String eventKey = "zxtm-pd" + channelId + "zc";
            MobclickAgent.onEvent(getContext(), eventKey, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 位于最新上线终点之后的条目，位置加一
     */
    private int adjustPosition(int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{position}, this, changeQuickRedirect, false, 2560)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{position}, this, changeQuickRedirect, false, 2560);
        }
        // Returns position + 1 when positionMap has any entry and position is past the recorded
        // session marker; with no SECTION_SESSION_POSITION key the default -1 lets every position
        // qualify. Example: marker at 8, position 10 gives 11 and position 8 stays 8.
        if (getPositionMap().size() != 0 && position > getPositionMap().get
                (SECTION_SESSION_POSITION, -1)) {
            return position + 1;
        }
        return position;
    }

    protected void onItemChildClicked(BaseRecyclerAdapter adapter, View view, int childId, int
            position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{adapter, view, childId, position}, this, changeQuickRedirect, false, 2561)) {
            PatchProxy.accessDispatchVoid(new Object[]{adapter, view, childId, position}, this,
                    changeQuickRedirect, false, 2561);
            return;
        }
        // Only these three child ids are handled; other child clicks do nothing.
        if (childId == R.id.sale_channel_good_recommend) {
            if (addGoodRecommendListener != null) {
                addGoodRecommendListener.onRecommendClick();
            }
        } else if (childId == R.id.sale_channel_goods_close) {
            if (addGoodRecommendListener != null) {
                addGoodRecommendListener.onGoodsClose(position);
            }
        } else if (childId == R.id.sale_channel_goods_change) {
            if (addGoodRecommendListener != null) {
                // This path always passes false for clickClose.
                addGoodRecommendListener.onGoodsChange(false, position);
            }
        }
    }


    /**
     * Callbacks for the recommendation controls inside rows; position is the adapter position of
     * the clicked row.
     */
    public interface AddGoodRecommendListener {
        void onRecommendClick();

        void onGoodsClose(int position);

        void onGoodsChange(boolean clickClose, int position);
    }
}
