/*
 * Recommendation list for a product detail page, mixing header rows (view types 1 and 2), image
 * rows (3) and two-column product rows (4) from one list of ChannelViewItemModel. Each entry's
 * item_type drives getItemViewType, which selects the holder in onCreateViewHolder and the model
 * built in buildHolderModel. On bind, registered exposure listeners get a model for the position,
 * and two-column rows are reported to EcoGaManager with an index counted from the first two-column
 * row. The holder then receives its model and position. setChannelItems replaces the data and
 * recomputes that offset.
 */
package com.oblatia.ecomain.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.holder.ChannelRecommendDoubleHolder;
import com.oblatia.ecomain.holder.NewRecommendDetailHeaderHolder;
import com.oblatia.ecomain.holder.NewRecommendDetailHolder;
import com.oblatia.ecomain.holder.NewRecommendDetailImageHolder;
import com.oblatia.ecomain.model.ChannelViewItemModel;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 商品详情页推荐适配器
 *
 */
public class NewGoodsDetailAdapter extends BaseRecyclerAdapter<ChannelViewItemModel, NewRecommendDetailHolder> {
    private LayoutInflater inflater;

    /**
     * The adapter's own copy of the rows; setChannelItems refills it in place, so the reference
     * never changes.
     */
    private List<ChannelViewItemModel> items;

    /**
     * Index of the first type-4 row, subtracted so two-column rows are numbered from 0 for
     * tracking.
     */
    private int positionOffset;

    private List<ExposureRecordListener> exposureListeners;

    Fragment fragment;//推荐组件所在fragment

    /**
     * One set handed to every image holder this adapter creates, so they all see the same reported
     * keys.
     */
    private Set<String> reportedKeys = new HashSet<String>();

    protected int getHeaderLayoutId() {
        return R.layout.item_header_channel_detail;
    }

    public NewGoodsDetailAdapter(Context context) {
        super(context);
        inflater = ViewUtil.chooseInflater(context);
        items = new ArrayList<ChannelViewItemModel>();
        exposureListeners = new ArrayList<ExposureRecordListener>();
    }


    @Override
    public void onBindViewHolder(NewRecommendDetailHolder holder, int position) {
        // Each listener gets its own freshly built model, separate from the one given to the
        // holder.
        if (exposureListeners!=null && exposureListeners.size()>0){
            for (ExposureRecordListener listener:exposureListeners){
                if (listener != null){
                    listener.onExposure(position,buildHolderModel( position));
                }
            }
        }
        holder.setModel(buildHolderModel( position));
        if (holder instanceof  ChannelRecommendDoubleHolder){

                ((ChannelRecommendDoubleHolder) holder).setIndex(position - positionOffset);
                Map<String, Object> paramsMap = ((ChannelRecommendDoubleHolder) holder).getStatisticsParams();
                String itemKey = ((ChannelRecommendDoubleHolder) holder).getItemKey();
                // Uses whatever setFragment stored; before it is called, a null fragment is
                // passed.
                EcoGaManager.getInstance().trackFragmentExposure(getFragment(), holder.itemView,
                        position - positionOffset,  itemKey, paramsMap);
        }
        holder.bindPosition(position);
        LogUtils.i(logTag,"onBindViewHolder, pos : " +  position);
    }


    // 类型: 1、2 头部; 3 图片; 4 双列商品
    private NewRecommendDetailHolder.HolderModel buildHolderModel(int position){
        NewRecommendDetailHolder.HolderModel model = new NewRecommendDetailHolder.HolderModel();
        // A null or empty item list, and any type other than 1 to 4, returns a plain HolderModel
        // with no fields set.
        if (items != null && items.size() > 0 ){
            int type =getItemViewType(position);
            switch (type){
                case 1:
                case 2:{
                    model = new NewRecommendDetailHeaderHolder.HeaderModel();
                    // A failure while reading the item is printed, and the header model is
                    // returned with whatever fields were already set.
                    try {
                        ChannelViewItemModel item = items.get(position);
                        ((NewRecommendDetailHeaderHolder.HeaderModel)model).title = nullToEmpty(item.title);
                        ((NewRecommendDetailHeaderHolder.HeaderModel)model).sourceType = item.platform;
                        ((NewRecommendDetailHeaderHolder.HeaderModel)model).sourceName = item.shopName;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                    break;
                case 4:{
                    model = new ChannelRecommendDoubleHolder.RecommendDoubleHolderModel();
                    ((ChannelRecommendDoubleHolder.RecommendDoubleHolderModel)model).item = items.get(position).item;
                }
                    break;
                case 3:{
                    model = new NewRecommendDetailHolder.HolderModel();
                    model.picUrl = nullToEmpty(items.get(position).pic);
                    // The image width and height are carried in the model's kind and state fields.
                    model.kind = items.get(position).width;
                    model.state = items.get(position).height;
                }
                    break;
                default:
                    break;
            }
        }
        return model;
    }
    private final String nullToEmpty(String x){
        // An empty string also maps to "", so the only change is null becoming "".
        return TextUtils.isEmpty(x)?"":x;
    }

    @Override
    public NewRecommendDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NewRecommendDetailHolder holder = null;
        View view;
        switch (viewType){
            case 1:
            case 2:{
                view = inflater.inflate(getHeaderLayoutId(), parent, false);
                holder = new NewRecommendDetailHeaderHolder(view);
            }
            break;
            case 4:{
                view = inflater.inflate(R.layout.layout_channel_double_item, null,false);
                holder = new ChannelRecommendDoubleHolder(view);
            }
            break;
            // Type 3 and any unrecognised type get an image holder, which matches
            // getItemViewType's default of 3.
            case 3:
            default:{
                view = inflater.inflate(R.layout.layout_item_recommend_detail, parent, false);
                holder = new NewRecommendDetailImageHolder(view, reportedKeys);
            }
                break;
        }
        // The switch assigns a holder for every view type, because the default branch covers all
        // the others.
        holder.attachContext(getContext());
        LogUtils.i(logTag, "onCreateViewHolder, view type: " + viewType);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items!=null?items.size():0;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 3;
        if(items == null || items.size() == 0){
            return viewType;
        }
        // Out-of-range positions are clamped to 0 and take that row's type; a null row falls back
        // to 3.
        if(position<0 || position >=items.size()){
            position = 0;
        }
        if(items.get(position)!=null){
            viewType = items.get(position).item_type;
        }

        return viewType;
    }



    /**
     * 设置推荐列表数据
     */
    public void setChannelItems(List<ChannelViewItemModel> items){

        // A null list is ignored and the current rows stay; otherwise the offset is recomputed
        // before updateData receives the caller's list.
        if(items!=null){
            this.items.clear();
            this.items.addAll(items);
            positionOffset=findFirstDoublePosition();
            updateData(items);
        }
    }

    private final static String logTag = "NewGoodsDetailAdapter";

    /**
     * Returns 0 both when the first row is type 4 and when there is none, so in either case
     * tracked indices equal positions.
     */
    private int findFirstDoublePosition() {
        int i = 0;
        if(items!=null){
            for(ChannelViewItemModel m : items){
                if(m!=null && m.item_type == 4){
                    return i;
                }
                i++;
            }
        }
        return 0;
    }
    /**
     * Listeners stay until removed, and one registered twice is called twice per bind.
     */
    public void addExposureListener (ExposureRecordListener listener){
        exposureListeners.add(listener);
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void removeExposureListener (ExposureRecordListener listener){
        exposureListeners.remove(listener);
    }

    /**
     * Called from onBindViewHolder for every bind, before the holder receives its own model.
     */
    public static interface ExposureRecordListener {
        public void onExposure(int position,NewRecommendDetailHolder.HolderModel model);
    }
}
