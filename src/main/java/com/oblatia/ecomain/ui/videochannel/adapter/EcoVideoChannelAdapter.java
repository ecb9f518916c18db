/*
 * Shows a list of video channel items using one view type: it creates an EcoVideoChannelHolder for
 * that type, binds each item to it, and then reports an exposure for every bound row to
 * EcoGaManager. The adapter keeps a single OnVideoPlayCompletedListener and hands it to each video
 * holder on every bind, so a listener set later reaches a row only when that row is bound again.
 * Each method first passes its arguments to PatchProxy.proxy, and when the result's isSupported is
 * true it returns that result and skips its own body.
 */
package com.oblatia.ecomain.ui.videochannel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.adapter.EcoMultiItemQuickAdapter;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.VideoChannelItemModel;

import java.util.HashMap;
import java.util.Map;

public class EcoVideoChannelAdapter extends EcoMultiItemQuickAdapter<VideoChannelItemModel, BaseViewHolder> {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int VIEW_TYPE_VIDEO = 1;

    private OnVideoPlayCompletedListener onCompletedListener;

    public EcoVideoChannelAdapter(Context context) {
        // No starting list is given, so rows only appear once data is supplied through the base
        // adapter.
        super(null);
        setContext(context);
        // The layout registered here must stay the same as the one onCreateDefViewHolder inflates
        // for this type.
        addItemType(VIEW_TYPE_VIDEO, R.layout.item_video_channel);
    }

    /**
     * 视频播放完成监听
     */
    public interface OnVideoPlayCompletedListener {
        public void onVideoPlayCompleted(String playSource);
    }


    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 10308, new Class[]{ViewGroup.class, int.class}, BaseViewHolder.class);
        if (result.isSupported) {
            return (BaseViewHolder) result.result;
        }
        // Only VIEW_TYPE_VIDEO gets the custom holder. Any other type gets the base holder, which
        // convert leaves unbound and only reports.
        if (viewType == VIEW_TYPE_VIDEO) {
            View view = ViewUtil.chooseInflater(mContext).inflate(R.layout.item_video_channel, parent, false);
            EcoVideoChannelHolder holder = new EcoVideoChannelHolder(view);
            holder.setContext(mContext);
            return holder;
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void convert(BaseViewHolder helper, VideoChannelItemModel item) {
        if (PatchProxy.proxy(new Object[]{helper, item}, this, changeQuickRedirect, false, 10309, new Class[]{BaseViewHolder.class, VideoChannelItemModel.class}, void.class).isSupported) {
            return;
        }
        switch (helper.getItemViewType()) {
            case VIEW_TYPE_VIDEO:
                // The cast is guarded because a holder for this type could come from somewhere
                // other than onCreateDefViewHolder.
                if (helper instanceof EcoVideoChannelHolder) {
                    EcoVideoChannelHolder videoChannelHolder = (EcoVideoChannelHolder) helper;
                    // The listener is passed again on every bind, so recycled holders pick up the
                    // adapter's current listener.
                    videoChannelHolder.setOnVideoPlayCompletedListener(getOnVideoPlayCompletedListener());
                    videoChannelHolder.bindData(item);
                }
                break;
            default:
                break;
        }
        // The exposure is reported for every row after binding, whatever its view type.
        reportVideoItem(helper,item);
    }

    /**
     * 视频快报告数据
     * @param helper
     * @param item
     */
    private void reportVideoItem(BaseViewHolder helper, VideoChannelItemModel item){
        if (PatchProxy.proxy(new Object[]{helper, item}, this, changeQuickRedirect, false, 10310, new Class[]{BaseViewHolder.class, VideoChannelItemModel.class}, void.class).isSupported) {
            return;
        }
        // The bi_data keys are copied flat and bi_item_data is nested under "goods_info".
        // resources_id and event are written last, so they replace any keys with the same names
        // from bi_data. For video_id 42 the code is "video_42".
        if(item!=null) {
            HashMap<String, Object> data = new HashMap<>();
            Map<String, Object> bi_data = item.bi_data;
            if(bi_data!=null){
                data.putAll(bi_data);
            }
            Map<String, Object> bi_item_data = item.bi_item_data;
            if(bi_item_data!=null){
                data.put("goods_info",bi_item_data);
            }
            data.put("resources_id",item.video_id);
            data.put("event","video");
            String gaCode = "video_"+item.video_id;
            int position = helper.getAdapterPosition();
            EcoGaManager.getInstance().trackFragmentExposure(getFragment(),helper.itemView,position,gaCode, data);
        }
    }

    public OnVideoPlayCompletedListener getOnVideoPlayCompletedListener() {
        return onCompletedListener;
    }

    public void setOnVideoPlayCompletedListener(OnVideoPlayCompletedListener onCompletedListener) {
        this.onCompletedListener = onCompletedListener;
    }
}
