/*
 * Drives a RecyclerView list of collected goods in which item_type 1 rows use a header layout and
 * item_type 3 or 5 rows are selectable, each shown as a swipeable view with a checkbox on its
 * left. setData copies the models into the adapter's own list, which backs item count, view types,
 * binding, selection and deletion; removals go through removeItem or removeItems so that list and
 * the base adapter's data stay aligned. Row gestures flow through swipe listeners: in edit mode
 * they toggle selection and report it to the INotifyDataChanged listener, otherwise they open the
 * item link, send analytics events or raise a delete dialog. Deletion is only requested through
 * the listener, and the row leaves the list only when removeItem or removeItems is later called,
 * which also prunes headers and recomputes the edit state.
 */
package com.oblatia.ecomain.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.model.CollectChannelBrandItem;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.LeftCheckScrollerView;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.holder.ChannelCollectionGoodsHolder;
import com.oblatia.ecomain.holder.ChannelCollectionHeaderHolder;
import com.oblatia.ecomain.holder.NewRecommendDetailHolder;
import com.oblatia.ecomain.model.CollectionViewItemModel;
import com.oblatia.ecomain.ui.collect.onSwipeListener;
import com.oblatia.ecomain.ui.detail.EcoNewRecommendDetailActivity;
import com.oblatia.ecomain.view.DeleteBaseItemDialog;
import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CollectionGoodsAdapter extends BaseRecyclerAdapter<CollectionViewItemModel, BaseViewHolder> {

    private static final String TAG = "CollectionGoodsAdapter";
    /**
     * Fragment handed to GA exposure tracking in trackGoodsEvent; set it through setFragment
     * before rows bind, since exposure for active goods is sent during binding.
     */
    private EcoBaseFragment fragment;
    private Context context;
    /**
     * Helper handed to each CollectListSingleHolder.bindData to draw its row.
     */
    private CommonListHelper listHelper;
    /**
     * Adapter's own copy of the models; getItemCount, getItemViewType, binding and every listener
     * index into it, so it must match the positions RecyclerView reports.
     */
    private List<CollectionViewItemModel> items;
    private Map<String,Object> extraParams;
    /**
     * When true, taps and remove gestures toggle the row checkbox instead of opening links or the
     * delete dialog, and bound scrollers are expanded.
     */
    private boolean editMode;
    /**
     * Set from the isOutDate argument of setEditMode; while false, expandOrCloseScroller leaves
     * each scroller as it is, so edit mode does not slide the checkboxes in or out.
     */
    private boolean swipeEnabled;
    /**
     * Cached delete dialog; dismissDeleteDialog nulls it so the next delete request builds a fresh
     * one.
     */
    private DeleteBaseItemDialog deleteDialog;
    private INotifyDataChanged notifyListener;
    private LayoutInflater inflater;
    /**
     * Range written by setVisibleRange; public so other code can read the last range without a
     * getter.
     */
    public int startIndex;
    public int endIndex;
    /**
     * Set from getHeaderCount, which returns 0, and only decremented while positive, so it stays 0
     * and bindItemClick reports pos + 1, e.g. position 4 is reported as 5.
     */
    private int headerOffset;

    /**
     * Callbacks fire from this adapter: onSelectionChanged and onSelectAllChanged(x, false) after
     * each checkbox change, onEditStateChanged and onSelectAllChanged(false, true) from
     * updateSelectionState after removals, and onDeleteItem from deleteItem once the network check
     * passes.
     */
    public interface INotifyDataChanged{
        /**
         * 通知activity页面数据更新重新统计
         */
        void onSelectionChanged();

        /**
         * 编辑时全选或反选
         * @param editMode
         * @param isOutDate
         */
        void onEditStateChanged(boolean editMode, boolean isOutDate);

        /**
         * 左滑选中状态
         * @param isAllSelected
         * @param forceRefresh
         */
        void onSelectAllChanged(boolean isAllSelected, boolean forceRefresh);

        /**
         * 删除单个item
         * @param item
         * @param position
         */
        void onDeleteItem(CollectChannelBrandItem item, int position);

    }

    /**
     * Only stores the range; no rebind or notify is triggered.
     */
    public void setVisibleRange(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    /**
     * Changes isSelected only on item_type 3 or 5 rows; headers are untouched and no notify call
     * is made, so visible checkboxes change only when rows are rebound.
     */
    public void selectAll(boolean select){
        if(items != null){
            for (CollectionViewItemModel model : items){
                if(model != null){
                    if(model.item_type == 5 || model.item_type == 3){
                        if (select) {
                            if (!model.isSelected) {
                                model.isSelected = true;
                            }
                        } else {
                            if (model.isSelected) {
                                model.isSelected = false;
                            }
                        }
                    }
                }
            }
        }
    }

    public void setNotifyListener(INotifyDataChanged notifyListener) {
        this.notifyListener = notifyListener;
    }

    /**
     * Only stores the flags; the gesture listeners read editMode at each event, while scroller
     * expansion follows it only when a row is next bound.
     */
    public void setEditMode(boolean editMode,boolean isOutDate){
        this.editMode = editMode;
        this.swipeEnabled = isOutDate;
    }

    public void setFragment(EcoBaseFragment fragment){
        this.fragment = fragment;
    }

    /**
     * extraParams starts with capacity 2, matching the tbid and position keys recordNodeEvent adds
     * when no bi_data is passed.
     */
    public CollectionGoodsAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = ViewUtil.chooseInflater(context);
        items = new ArrayList<>();
        listHelper = new CommonListHelper(context);
        extraParams = new HashMap<>(2);
    }

    /**
     * The model is looked up by the position given at bind time, when the click happens; types
     * other than 1 report a "recommendgoods" node event before the redirect URL opens, while type
     * 1 only opens the link.
     */
    public void bindItemClick(final View convertView, final int pos, final int type){

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CollectionViewItemModel vm = items.get(pos);
                if(vm != null && vm.item != null){
                    ChannelBrandItemBean item = vm .item;
                    if(type != 1){
                        recordNodeEventSimple(true, pos - headerOffset + 1, item.item_id, "recommendgoods");
                    }
                    EcoUriHelper.openUri(getContext(), item.redirect_url);
                }
            }
        });
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the adapter's list is replaced
     * by a copy, while the caller's list itself goes to the base adapter through updateData.
     */
    public void setData(List<CollectionViewItemModel> items){
        if(items != null){
            this.items.clear();
            this.items.addAll(items);
            headerOffset = getHeaderCount();
            updateData(items);
        }
    }

    /**
     * 删除成功，刷新列表
     * @param pos
     */
    public void removeItem(int pos){
        // Removes the same position from the adapter list and the base adapter, then refreshes; an
        // out-of-range pos throws inside the try and is only logged, leaving the list unchanged.
        if(items != null && items.size() > 0){
            try{
                items.remove(pos);
                if(headerOffset > 0){
                    headerOffset --;
                }
                removeItemAt(pos);
                notifyDataSetChanged();
                // Header pruning and the edit-state check see the list after the row is gone, so
                // deleting the last item_type 5 row also drops every type 1 header.
                removeHeaderItems();
                updateSelectionState();
            }catch (Exception e){
                LogUtils.logException("Exception",e);
            }
        }
    }

    /**
     * 批量删除，刷新列表
     * @param list
     */
    public void removeItems(List<CollectionViewItemModel> list){
        // Fetched before the checks; models are then removed by equality from both this list and
        // the adapter's own list.
        List<CollectionViewItemModel> dataList = getDataList();
        if(list != null && list.size() > 0){
            if(items != null && items.size() > 0){
                items.removeAll(list);
            }
            if(dataList != null && dataList.size() > 0){
                dataList.removeAll(list);
            }
            if(headerOffset > 0){
                headerOffset = headerOffset - list.size();
            }
        }
        // Refresh, header pruning and edit-state recompute run even when the given list is null or
        // empty.
        notifyDataSetChanged();
        removeHeaderItems();
        updateSelectionState();
    }

    /**
     * Nulling the field after dismiss makes showDeleteDialog build a new dialog next time.
     */
    public void dismissDeleteDialog(){
        VelmefenDialog dialog = deleteDialog;
        if(dialog != null){
            dialog.dismiss();
            deleteDialog = null;
        }
    }

    /**
     * 获取已选中的商品
     */
    public List<CollectionViewItemModel> getSelectedItems(){
        // Returns a new list in adapter order; empty when nothing is selected or the list is
        // empty.
        List<CollectionViewItemModel> list = new ArrayList<>();
        if(items != null){
            for (CollectionViewItemModel model : items){
                if(model != null && (model.item_type == 5 || model.item_type == 3) && model.isSelected){
                    list.add(model);
                }
            }
        }
        return list;
    }

    /**
     * 列表中是否有item_type为3或5的商品
     */
    public boolean hasGoodsItems(){
        if(items != null && items.size() > 0){
            for (CollectionViewItemModel model : items){
                if(model != null && (model.item_type == 3 || model.item_type == 5)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否有商品被选中
     */
    public boolean hasSelectedItems(){
        if(items != null){
            for (CollectionViewItemModel model : items){
                if(model != null && (model.item_type == 5 || model.item_type == 3) && model.isSelected){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 更新选择框状态
     */
    private void updateSelectionState() {
        // Three cases: no item_type 3 or 5 rows at all reports (true, false) and, in edit mode,
        // forces select-all off with a refresh; only type 5 rows left reports (true, true); any
        // type 3 row left reports nothing. E.g. removing the last type 3 row while two type 5 rows
        // remain yields onEditStateChanged(true, true).
        if(hasNoNormalItems() && hasNoType5Items()){
            if(notifyListener != null){
                notifyListener.onEditStateChanged(true, false);
                if (null != notifyListener && editMode) {
                    notifyListener.onSelectAllChanged(false, true);
                }
            }
        }else if(hasNoNormalItems() && hasType5Items()){
            if(notifyListener != null){
                notifyListener.onEditStateChanged(true, true);
            }
        }
    }

    /**
     * item有效商品都已被选中
     */
    private boolean isAllSelected(){
        // Returns true for an empty list or one holding only headers, since no unselected type 3
        // or 5 row is found.
        if(items != null && items.size() > 0){
            for (CollectionViewItemModel model : items){
                if(model != null && (model.item_type == 5 || model.item_type == 3)){
                    if(!model.isSelected){
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public int getItemCount() {
        // Counts the adapter's own list, not the base adapter's data list.
        return this.items != null ? items.size() : 0;
    }

    /**
     * 根据子项类型 差异化显示
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // An empty list or a null model yields type 3, and an out-of-range position falls back to
        // the first row's type, so a bad position never throws here.
        int type = 3;
        if(items == null || items.size() == 0){
            return type;
        }
        int pos = position;
        if (pos < 0 || pos >= items.size()){
            pos = 0;
        }
        if(items.get(pos) != null){
            type = items.get(pos).item_type;
        }
        return type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // Only item_type 1 gets the header layout; every other type, including 3 and 5, becomes a
        // CollectListSingleHolder.
        if (viewType == 1) {
            View convertView = inflater.inflate(R.layout.layout_item_header_collection_goods, parent, false);
            holder = new ChannelCollectionHeaderHolder(convertView);
        } else {
            // The left part is the checkbox layout at dp_value_50 wide and the right part is the
            // goods row at full screen width, so the two together exceed the screen by the
            // checkbox width.
            LeftCheckScrollerView view = new LeftCheckScrollerView(context.getApplicationContext()) {
                @Override
                public View getLeftView() {
                    return inflater.inflate(R.layout.layout_collect_check_item, parent, false);
                }

                @Override
                public int getLeftWidth() {
                    int px = (int) context.getResources().getDimension(R.dimen.dp_value_50);
                    return px;
                }

                @Override
                public View getRightView() {
                    return inflater.inflate(R.layout.item_collection_goods, parent, false);
                }

                @Override
                public int getRightWidth() {
                    int px = DeviceUtils.getScreenWidth(context.getApplicationContext());
                    return px;
                }
            };

            holder = new CollectListSingleHolder(view);
        }
        holder.attachContext(getContext());
        LogUtils.i(TAG,"onCreateViewHolder, view type: " + viewType);
        return holder;
    }

    private int getHeaderCount() {
        return 0;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // NewRecommendDetailHolder instances get a model from buildHolderModel; single holders
        // first have their scroller opened or closed for the current mode, then data and listeners
        // bound. Every bind, for either holder, is then reported for exposure.
        if (holder instanceof NewRecommendDetailHolder) {
            NewRecommendDetailHolder currentHolder = (NewRecommendDetailHolder) holder;
            currentHolder.setModel(buildHolderModel(position));
            currentHolder.bindPosition(position);
        } else if (holder instanceof CollectListSingleHolder) {
            expandOrCloseScroller((LeftCheckScrollerView) holder.itemView);
            bindSingleHolder(holder, position);
        }
        onItemExposure(position);
        LogUtils.i(TAG, "onBindViewHolder, pos : " + position);

    }

    @Override
    public void onItemExposure(int position) {
        super.onItemExposure(position);
        // Reads items directly, so position must be in range; only type 3 or 5 rows with a
        // non-null item produce a record, keyed by the position string, e.g. position 7 gives "7".
        CollectionViewItemModel vm = items.get(position);
        if(vm == null || vm.item == null){
            return;
        }
        ExposureRecordDo erd = null;
        if(vm.item_type == 3 || vm.item_type == 5){
            erd = ExposureRecordDo.getDo("item", position + "");
            erd.item_id = vm.item.item_id;
        }

        // The recorder comes from the base class; when it is null nothing is recorded.
        if(getExposureRecorder() != null && erd != null) {
            getExposureRecorder().exposureRecord(position, erd);
        }
    }

    /**
     * Returns a header model with a non-null title and viewType 1 for header rows, and a plain
     * HolderModel for other rows or an empty list.
     */
    private NewRecommendDetailHolder.HolderModel buildHolderModel(int position) {
        NewRecommendDetailHolder.HolderModel model = new NewRecommendDetailHolder.HolderModel();
        if(items != null && items.size() > 0){
            int viewType = getItemViewType(position);
            if(viewType == 1){
                ChannelCollectionHeaderHolder.HeaderModel headerModel = new ChannelCollectionHeaderHolder.HeaderModel();
                model = headerModel;
                headerModel.title = nullToEmpty(items.get(position).title);
                headerModel.viewType = viewType;
            }
        }
        return model;
    }

    /**
     * Both null and "" map to "".
     */
    private String nullToEmpty(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    private void expandOrCloseScroller(final LeftCheckScrollerView scrollerView) {
        if(!swipeEnabled)
            return;
        // Posted to the view's queue so the expand or close runs after the current bind finishes
        // rather than inside it.
        scrollerView.post(new Runnable() {
            @Override
            public void run() {
                if (editMode) {
                    scrollerView.doExpandImmediately();
                } else {
                    scrollerView.doCloseImmediately();
                }
            }
        });
    }

    /**
     * 点击删除时，显示重构的弹窗
     */
    private void showDeleteDialog(final Context context, final int position) {
        // A newly built dialog is shown here and again on the next line; a cached one is shown
        // once.
        if(deleteDialog == null){
            deleteDialog = new DeleteBaseItemDialog(context);
            deleteDialog.show();
        }
        deleteDialog.show();
        LogUtils.i(TAG,"点击长按位置：" + position);
        // The listener is replaced on every call, so the dialog acts on the position of the latest
        // request; confirm opens the item link and cancel requests deletion.
        deleteDialog.setClickListener(new DeleteBaseItemDialog.onDialogClickListener() {
            @Override
            public void onConfirm() {
                openItemRedirect(position);
            }

            @Override
            public void onCancel() {
                deleteItem(position);

            }
        });
    }

    /**
     * 收藏商品点击跳转
     */
    private void openItemRedirect(final int position) {
        if (null != items && items.size() > 0) {
            // Assumes both the model and its item at this position are non-null.
            CollectionViewItemModel model = items.get(position);
            CollectChannelBrandItem item = model.item;
            String redirectUrl = item.redirect_url;
            openRedirectUrl(position, redirectUrl);

        }
    }

    /**
     * 打开跳转链接
     * @param redirectUrl
     */
    private void openRedirectUrl(final int position, String redirectUrl) {
        // Links containing "/changing/item/detail" open the recommend detail screen; the id comes
        // from the model's item_id or, when that is empty, from the item_id parameter parsed from
        // the URL. If neither yields an id, nothing opens.
        if (!StringUtils.isNullOrEmpty(redirectUrl)) {
            if (redirectUrl.contains("/changing/item/detail")) {
                String trendId = items.get(position).item.item_id;
                if(!StringUtils.isNullOrEmpty(trendId)){
                    // 跳我的推荐详情页面
                    EcoNewRecommendDetailActivity.enterActivity(context, trendId, context.getResources().getString(
                            R.string.recommend_header_title));
                }else {
                    Map paramMap = EcoStringUtils.parseUrlParams(redirectUrl);
                    String ecoItemId = "item_id";
                    if (paramMap.containsKey(ecoItemId)) {
                        trendId = (String) paramMap.get(ecoItemId);
                        if(!StringUtils.isNullOrEmpty(trendId)){
                            EcoNewRecommendDetailActivity.enterActivity(context, trendId, context.getResources().getString(
                                    R.string.recommend_header_title));
                        }
                    }
                }

            }else {
                // Any other link opens through EcoUriHelper with the application context.
                EcoUriHelper.openUri(context.getApplicationContext(), redirectUrl);
            }
        }
    }

    /**
     * 删除商品
     */
    private void deleteItem(int position) {
        LogUtils.i(TAG,"删除位置：" + position);
        // Offline, only a toast is shown and the listener is not called; online, the listener gets
        // the item and position, and the row stays until removeItem or removeItems is called.
        if(NetWorkStatusUtils.isNetworkAvailable(context.getApplicationContext())){
            if(items != null && items.size() > 0){
                CollectionViewItemModel model = items.get(position);
                CollectChannelBrandItem item = model.item;
                if(notifyListener != null){
                    notifyListener.onDeleteItem(item, position);
                }
            }
        }else{
            ToastUtils.showToast(context, context.getResources().getString(R.string.network_error_no_network));
        }

    }

    /**
     * Gives even and odd positions mirrored spacing: even gets dp_value_7 left and dp_value_3
     * right, odd gets dp_value_2 left and dp_value_7 right, both dp_value_5 bottom; e.g. pos 4
     * takes the even set and pos 5 the odd set.
     */
    private void applyItemMargins(ViewGroup viewGroup, int pos) {
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int commonLeftAndRightMargin = (int) context.getResources().getDimension(R.dimen.dp_value_7);
        int commonBottomMargin = (int) context.getResources().getDimension(R.dimen.dp_value_5);
        marginLayoutParams.bottomMargin = commonBottomMargin;
        if (pos % 2 == 0) {
            marginLayoutParams.leftMargin = commonLeftAndRightMargin;
            marginLayoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.dp_value_3);
        } else {
            marginLayoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.dp_value_2);
            marginLayoutParams.rightMargin = commonLeftAndRightMargin;
        }
        viewGroup.setLayoutParams(marginLayoutParams);
    }

    /**
     * Data binding and exposure tracking need a non-empty list; the swipe listener is attached
     * regardless.
     */
    private void bindSingleHolder(final BaseViewHolder holder, final int pos) {
        if (items != null && items.size() > 0) {
            // 绘制正常商品
            CollectionViewItemModel model = items.get(pos);
            ((CollectListSingleHolder) holder).bindData(listHelper, model, pos);
            CollectionViewItemModel itemModel = items.get(pos);
            if(itemModel != null && itemModel.item != null && itemModel.item.iSactive()){
                // Only active items send GA exposure, with floor pos + 1, e.g. row 0 is floor 1.
                trackGoodsEvent(holder.itemView, itemModel.item, pos + 1, 1);
            }

        }
        ((CollectListSingleHolder) holder).setSwipeListener(new onSwipeListener() {
            @Override
            public void onSwiped(boolean isCheck, int position) {
                // Position comes from the callback, not from pos captured at bind time.
                LogUtils.i(TAG,"点击选中:" + isCheck + "位置：" + position);
                if(items != null ){
                    CollectionViewItemModel model = items.get(position);
                    if(model != null){
                        model.isSelected = isCheck;
                        // Every checkbox change reports select-all true or false without forcing a
                        // refresh, then a general selection change.
                        if(isAllSelected()){
                            if(notifyListener != null){
                                notifyListener.onSelectAllChanged(true, false);
                            }
                        }else{
                            if(notifyListener != null){
                                notifyListener.onSelectAllChanged(false, false);
                            }
                        }
                        if(notifyListener != null){
                            notifyListener.onSelectionChanged();
                        }
                    }
                }
            }

            @Override
            public void onItemChanged(int pos) {
                // Edit mode toggles the checkbox. Otherwise active items send a GA click event
                // with floor pos + 1 and inactive items an "invalidgoods" node event, then the
                // redirect URL opens either way.
                if(editMode){
                    ((CollectListSingleHolder) holder).toggleCheck();
                }else{
                    CollectionViewItemModel model = items.get(pos);
                    if (null != model) {
                        CollectChannelBrandItem item = model.item;
                        if (null != item) {
                            if(item.iSactive()){
                                trackGoodsEvent(holder.itemView, item, pos + 1, 2);
                            }else{
                                // pos - 1 + 1 equals pos, and with isNeedExtra false the event
                                // carries an empty param map.
                                recordNodeEventSimple(false, pos - 1 + 1, item.item_id, "invalidgoods");
                            }

                            EcoUriHelper.openUri(getContext(), item.redirect_url);
                        }

                    }

                }
            }

            @Override
            public void onItemRemoved(int pos) {
                // Edit mode toggles the checkbox; otherwise the delete dialog opens for this
                // position.
                if(editMode){
                    ((CollectListSingleHolder) holder).toggleCheck();
                }else{
                    showDeleteDialog(getContext(), pos);
                }
            }
        });

    }

    /**
     * Same gesture handling as bindSingleHolder for ChannelCollectionGoodsHolder, except that
     * active taps send a "goods" node event carrying bi_data, tbid and position instead of a GA
     * event, and no exposure is tracked.
     */
    private void bindGoodsHolder(final BaseViewHolder holder) {
        ChannelCollectionGoodsHolder goodsHolder = (ChannelCollectionGoodsHolder) holder;
        goodsHolder.setSwipeListener(new onSwipeListener() {
            @Override
            public void onSwiped(boolean isCheck, int position) {
                LogUtils.i(TAG,"点击选中:" + isCheck + "位置：" + position);
                if(items != null ){
                    CollectionViewItemModel model = items.get(position);
                    if(model != null){
                        model.isSelected = isCheck;
                        if(isAllSelected()){
                            if(notifyListener != null){
                                notifyListener.onSelectAllChanged(true, false);
                            }
                        }else{
                            if(notifyListener != null){
                                notifyListener.onSelectAllChanged(false, false);
                            }
                        }
                        if(notifyListener != null){
                            notifyListener.onSelectionChanged();
                        }
                    }
                }
            }

            @Override
            public void onItemChanged(int pos) {
                if(editMode){
                    ((ChannelCollectionGoodsHolder) holder).toggleChecked();
                }else{
                    CollectionViewItemModel model = items.get(pos);
                    if (null != model) {
                        CollectChannelBrandItem item = model.item;
                        if (null != item) {
                            if(item.iSactive()){
                                recordNodeEvent(true, pos + 1, item.item_id, item.bi_data, "goods");
                            }else{
                                recordNodeEventSimple(false, pos - 1 + 1, item.item_id, "invalidgoods");
                            }

                            EcoUriHelper.openUri(getContext(), item.redirect_url);
                        }

                    }

                }
            }

            @Override
            public void onItemRemoved(int pos) {
                if(editMode){
                    ((ChannelCollectionGoodsHolder) holder).toggleChecked();
                }else{
                    showDeleteDialog(getContext(), pos);
                }
            }
        });
    }

    /**
     * Builds GA params from the item's bi_data entries plus goods_info (bi_item_data nested as one
     * value), goods_id, goods_title and floor; these later puts override same-named bi_data keys.
     */
    private void trackGoodsEvent(View itemView,CollectChannelBrandItem item, int pos, int type) {
        Map<String,Object> paramMap = new HashMap<String, Object>();
        Map<String, Object> currentItemData = item.bi_data;
        if(currentItemData != null){
            paramMap.putAll(currentItemData);
        }

        Map<String, Object> currentItemDataExtra = item.bi_item_data;
        if (currentItemDataExtra != null) {
            paramMap.put("goods_info", currentItemDataExtra);
        }
        paramMap.put("goods_id", item.item_id);
        paramMap.put("goods_title", item.name);
        paramMap.put("floor", pos);
        // type 1 sends fragment exposure titled "ga_collection_" + pos, so pos 3 gives
        // "ga_collection_3"; any other type sends a pending "goods" event carrying the redirect
        // URL.
        if(1 == type){
            paramMap.put("event", "goods");
            String floorTitle = "ga_collection_" + pos;
            EcoGaManager.getInstance().trackFragmentExposure(fragment, itemView, pos, floorTitle,paramMap);
        }else{
            String eventId = "goods";
            EcoGaManager.getInstance().sendEventWithPending(eventId, paramMap, item.redirect_url);
        }
    }

    /**
     * 移除顶部不用的栏目
     */
    private void removeHeaderItems() {
        // 找到它的位置并删除
        if(!hasType5Items()){
            // Headers are dropped only when no item_type 5 rows remain; iterating from the end
            // keeps removals from shifting indices still to be visited.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).item_type == 1) {
                    items.remove(i);
                }
            }
        }
    }

    /**
     * 列表中不含item_type为3的商品
     * @return
     */
    private boolean hasNoNormalItems() {
        // Also true for an empty list, which is how updateSelectionState detects that all
        // selectable rows are gone.
        if(items != null && items.size() > 0){
            for (CollectionViewItemModel model : items){
                if(model != null){
                    if(model.item_type == 3){
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 列表中不含item_type为5的商品
     * @return
     */
    private boolean hasNoType5Items() {
        if(items != null && items.size() > 0){
            for (CollectionViewItemModel model : items){
                if(model != null){
                    if(model.item_type == 5){
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private boolean hasType5Items(){
        if(items != null && items.size() > 0){
            for (CollectionViewItemModel model : items){
                if(model != null && model.item_type == 5){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 收藏首页栏目跳转统计
     * @param isNeedExtra 是否需要bi_data、position、item_id参数
     * @param position 位置
     * @param itemId 商品ID
     * @param eventId 事件ID
     */
    private void recordNodeEventSimple(boolean isNeedExtra, int position, String itemId, String eventId) {
        // Passes null bi_data, so with isNeedExtra true only tbid and position are sent.
        recordNodeEvent(isNeedExtra, position, itemId, null, eventId);
    }

    /**
     * 收藏首页栏目跳转事件统计
     * @param isNeedExtra 是否需要bi_data、position、item_id参数
     * @param position 位置
     * @param goodsId 商品ID
     * @param biData 其他参数
     * @param eventId 事件ID
     */
    private void recordNodeEvent(boolean isNeedExtra, int position, String goodsId, Map<String, Object> biData, String eventId) {
        // extraParams is a field and is cleared on every call, so each report carries only the
        // keys put by that call.
        extraParams.clear();
        // Without isNeedExtra the event goes out with an empty map; with it, bi_data entries go in
        // first so tbid and position override any same-named keys.
        if (isNeedExtra) {
            if (null != biData) {
                extraParams.putAll(biData);
            }
            extraParams.put("tbid", goodsId);
            extraParams.put("position", position);
        }
        NodeEvent.sendActionWithParams(eventId,extraParams);
    }
}
