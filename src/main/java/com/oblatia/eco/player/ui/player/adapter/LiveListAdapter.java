/*
 * Feeds a vertically paged list of live rooms. Each item is a LivePageDo, and binding a row
 * creates one LiveRoomView inside the row's frame container the first time, then reuses it when
 * the holder is recycled. The host must supply the pager layout manager, the listeners and the
 * launch intent through the setters and bindIntent before rows bind, because each room receives
 * the parsed params and listeners when it is built. As the room pager listener, the adapter
 * receives updateOtherLive, which replaces the whole list with the previous, current and next
 * rooms and then settles the pager on the current one.
 */
package com.oblatia.eco.player.ui.player.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.eco.player.R;
import com.oblatia.eco.player.widget.liveroom.LiveRoomView;
import com.oblatia.eco.player.widget.liveroom.OnViewLinkListener;
import com.oblatia.eco.player.widget.liveroom.OnViewSlideListener;
import com.oblatia.eco.player.widget.viewpager.ViewPagerLayoutManager;
import com.oblatia.eco.tim.entity.LivePageDo;
import com.oblatia.eco.tim.listener.OnLivePagerListener;
import com.oblatia.eco.tim.listener.TIMCallback;
import com.oblatia.eco.tim.ui.BaseLiveActivity;
import com.oblatia.ecobase.adapter.EcoMultiItemQuickAdapter;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveListAdapter extends EcoMultiItemQuickAdapter<LivePageDo,BaseViewHolder> implements OnLivePagerListener {
    /**
     * Tag for every log line; it uses the runtime class name, so a subclass logs under its own
     * name.
     */
    String logTag =getClass().getSimpleName();
    private OnViewLinkListener linkListener;
    private OnViewSlideListener slideListener;
    private ViewPagerLayoutManager pagerLayoutManager;
    private Intent liveIntent;
    /**
     * Query parameters parsed from the launch URI by bindIntent. This is null until then and is
     * passed unchanged to each room along with its live_id.
     */
    private Map<String, Object> params;
    /**
     * Set through setFragment2; only the playback binding hands it to its room.
     */
    private EcoBaseFragment hostFragment;

    /**
     * Starts with no data; items arrive later through addData or replaceData. Only view type 1 is
     * registered, and it maps to the item_live_room layout.
     */
    public LiveListAdapter(Context context) {
        super(null);
        this.mContext = context;
        addItemType(1, R.layout.item_live_room);
    }

    /**
     * A live counts as usable only when it is non-null and its live_id is neither empty nor the
     * string "0"; updateOtherLive uses this to drop neighbours that are absent.
     */
    private boolean isValidLive(LivePageDo prev_live) {
        return prev_live!=null&&!TextUtils.isEmpty(prev_live.live_id)&&!"0".equals(prev_live.live_id);
    }

    /**
     * Page entry is dispatched whether IM setup succeeds or fails, so a room still starts when
     * chat is unavailable. If IM is already initialized, the dispatch happens at once.
     */
    private  void initRoomPlayer(LiveRoomView roomView, FrameLayout container,String pageType){
        if(roomView.getPresenter().isTimInitialized()){
            dispatchPageEnter(container);
        }else{
            //TIM初始化
            roomView.getPresenter().initIM(pageType, new TIMCallback<String>() {

                @Override
                public void onError(String o, int code, String log) {
                    //失败
                    LogUtils.debug(logTag, "onError: code = " + code + ",errInfo = " + log);
                    // The error is only logged; entry proceeds exactly as on success.
                    dispatchPageEnter(container);
                }

                @Override
                public void onSuccess(String o) {
                  //成功
                    dispatchPageEnter(container);
                }
            });
        }
    }

    /**
     * Compares by live_id against the first or the last item, so it needs a non-empty list whose
     * edge item has a non-null live_id.
     */
    private boolean isEdgeItem(LivePageDo data,boolean isFirst){
        if(data==null){
            return false;
        }
        LivePageDo edgeData=isFirst?getItem(0):getItem(getData().size()-1);
        return edgeData.live_id.equals(data.live_id);
    }

    /**
     * Keeps one room view per container. The view is found by the id it was given on creation, so
     * a recycled holder reuses its view and only receives the new data and params.
     */
    private void bindLiveRoom(BaseViewHolder holder, LivePageDo data) {
        if (holder == null) {
            return;
        }
        if (data == null) {
            return;
        }
        FrameLayout container = holder.getView(R.id.frame_container);
        LiveRoomView liveRoomView = (LiveRoomView) container.findViewById(R.id.live_room_view);
        if (liveRoomView == null) {
            liveRoomView = new LiveRoomView(getHostActivity(), data);
            liveRoomView.setId(R.id.live_room_view);
            container.addView(liveRoomView);
            liveRoomView.setOnViewLinkListener(getLinkListener());
            liveRoomView.setOnViewSlideListener(getSlideListener());
            initRoomPlayer(liveRoomView,container,"LiveExplain");
        }
        liveRoomView.setLivePageDo(data);
        liveRoomView.setParams(data.live_id,params);
    }

    /**
     * Uses the same lookup-or-create pattern as bindLiveRoom, with the page type passed in by
     * convert; this is the binding path convert uses.
     */
    private void bindLiveRoomWithType(BaseViewHolder holder, LivePageDo data,String pageType) {
        if (holder == null) {
            return;
        }
        if (data == null) {
            return;
        }
        FrameLayout container = holder.getView(R.id.frame_container);
        LiveRoomView liveRoomView = (LiveRoomView) container.findViewById(R.id.live_room_view);
        if (liveRoomView == null) {
            liveRoomView = new LiveRoomView(getHostActivity(), data);
            liveRoomView.setId(R.id.live_room_view);
            container.addView(liveRoomView);
            // The adapter becomes this room's pager listener, and so can receive updateOtherLive,
            // only for items whose live_status is not 2, and only when the view is first created.
            if(data.live_status != 2){
                liveRoomView.setOnLivePagerListener(this);
            }
            liveRoomView.setOnViewLinkListener(getLinkListener());
            liveRoomView.setOnViewSlideListener(getSlideListener());
            initRoomPlayer(liveRoomView,container,pageType);
        }
        // Runs on every bind, including reuse, so a recycled view always shows the item now at
        // this position.
        liveRoomView.setLivePageDo(data);
        liveRoomView.setParams(data.live_id,params);
    }

    /**
     * Playback variant of the binding. It also hands the host fragment to the room, always
     * registers the adapter as pager listener, and initializes with page type LivePlayBack.
     */
    private void bindPlayBackRoom(BaseViewHolder holder, LivePageDo data) {
        if (holder == null) {
            return;
        }
        if (data == null) {
            return;
        }
        FrameLayout container = holder.getView(R.id.frame_container);
        LiveRoomView liveRoomView = (LiveRoomView) container.findViewById(R.id.live_room_view);
        if (liveRoomView == null) {
            liveRoomView = new LiveRoomView(getHostActivity(), data);
            liveRoomView.setFragment(hostFragment);
            liveRoomView.setId(R.id.live_room_view);
            container.addView(liveRoomView);
            liveRoomView.setOnLivePagerListener(this);
            liveRoomView.setOnViewLinkListener(getLinkListener());
            liveRoomView.setOnViewSlideListener(getSlideListener());
            initRoomPlayer(liveRoomView,container,"LivePlayBack");
        }
        liveRoomView.setLivePageDo(data);
        liveRoomView.setParams(data.live_id,params);
    }

    /**
     * Needs pagerLayoutManager to be set; it is called after the list is replaced so the pager
     * snaps to the scrolled position.
     */
    private void settlePager() {
        getPagerLayoutManager().settle();
    }

    public void setLinkListener(OnViewLinkListener linkListener) {
        this.linkListener = linkListener;
    }

    public void setSlideListener(OnViewSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    @Override
    public void setFragment2(EcoBaseFragment fragment) {
        hostFragment=fragment;
    }


    /**
     * Only interior items are replaced. With 3 items only position 1 qualifies, because 0 and
     * size-1 fail the bounds; with fewer than 3 items nothing is ever replaced.
     */
    public void updateLiveClip(int position, LivePageDo live_item) {
        if (live_item != null) {
            if(position > 0 && position < getData().size() - 1) {
                LogUtils.debug(logTag, "updateLiveClip:  position = " + position + ",live_id = " + live_item.live_id);
                setData(position,live_item);
            }
        }
    }


    /**
     * Inflation goes through ViewUtil.chooseInflater instead of the context's default inflater.
     */
    @Override
    protected LayoutInflater getLayoutInflate(Context context) {
        return ViewUtil.chooseInflater(context);
    }

    /**
     * Inserting at 0 shifts every existing position up by one.
     */
    public void addFirstLive(LivePageDo live_item) {
        if(live_item!=null) {
            LogUtils.debug(logTag, "addFirstLiveClip: live_id = " + live_item.live_id);
            addData(0, live_item);
        }
    }

    public void addLastLive(LivePageDo live_item) {
        if(live_item!=null) {
            LogUtils.debug(logTag, "addLastLiveClip: live_id = " + live_item.live_id);
            addData(live_item);
        }
    }

    /**
     * The page type defaults to LivePlay. Only when the debug address is in use is it picked from
     * the view type: 2 gives LivePlayBack, 3 gives LiveExplain, and any other type keeps the
     * default.
     */
    @Override
    public void convert(BaseViewHolder baseViewHolder, LivePageDo live_item) {
        LogUtils.debug(logTag, "convert: position = " + baseViewHolder.getAdapterPosition() + ",live_id = " + live_item.live_id+"，live_status = "+live_item.live_status);
        int type=baseViewHolder.getItemViewType();
        boolean isTest=EcoHttpServer.shouldUseDebugAddress(QuavolixFramework.getContext());
        String pageType="LivePlay";
        //测试环境下按类型区分页面
        if(isTest) {
            switch (type) {
                case 1:
                    pageType = "LivePlay";
                    break;
                case 2:
                    pageType = "LivePlayBack";
                    break;
                case 3:
                    pageType = "LiveExplain";
                    break;
            }
        }
         bindLiveRoomWithType(baseViewHolder, live_item,pageType);
    }

    /**
     * Only a list holding exactly one item triggers onPageEnter here; with two or three items
     * nothing happens. The container must already hold the room view.
     */
    public void dispatchPageEnter(FrameLayout container) {
        if(getData().size() == 1){
            LiveRoomView liveRoomView = (LiveRoomView) container.findViewById(R.id.live_room_view);
            liveRoomView.onPageEnter(false);
        }
    }

    /**
     * Requires the adapter's context to be a FragmentActivity, otherwise the cast throws.
     */
    public FragmentActivity getHostActivity() {
        return (FragmentActivity)mContext;
    }

    /**
     * Lazily falls back to the hosting activity's intent when bindIntent has not set one; for
     * that, the context must be a BaseLiveActivity.
     */
    public Intent getLiveIntent() {
        if(liveIntent==null) {
            liveIntent = (( BaseLiveActivity)mContext).getIntent();
        }
        return liveIntent;
    }

    public ViewPagerLayoutManager getPagerLayoutManager() {
        return pagerLayoutManager;
    }

    public OnViewLinkListener getLinkListener() {
        return linkListener;
    }

    public OnViewSlideListener getSlideListener() {
        return slideListener;
    }

    /**
     * Rebuilds the list as up to three rooms in the order prev, cur, next, dropping neighbours
     * that are not usable. index records where cur lands: a prev with live_id "0" and a valid next
     * give [cur, next] with index 0, while a valid prev gives index 1. The pager is reset before
     * the data swap, and settling is posted so it runs after the RecyclerView has laid out the new
     * items.
     */
    @Override
    public void updateOtherLive(LivePageDo prev_live, LivePageDo cur_live, LivePageDo next_live) {
        try {
            if (prev_live != null) {
                LogUtils.debug(logTag, "updateOtherLive: prev_live  live_id= " + prev_live.live_id);
            }
            if (cur_live != null) {
                LogUtils.debug(logTag, "updateOtherLive: prev_live  live_id= " + cur_live.live_id);
            }
            if (next_live != null) {
                LogUtils.debug(logTag, "updateOtherLive: next_live  live_id= " + next_live.live_id);
            }
            // Without a current room nothing changes, not even the pager state.
            if (cur_live == null) {
                return;
            }
            int index = 0;
            getPagerLayoutManager().reset();
            List<LivePageDo> array = new ArrayList<>();
            if (isValidLive(prev_live)) {
                index = 1;
                array.add(prev_live);
            }
            array.add(cur_live);
            if (isValidLive(next_live)) {
                array.add(next_live);
            }
            replaceData(array);
            getRecyclerView().scrollToPosition(index);
            LogUtils.i(logTag, array + ",cur=" + cur_live.live_id);
            getRecyclerView().post(() -> {
                settlePager();
            });
        } catch (Exception ex) {
            // Any failure in the rebuild, including a missing pager layout manager, ends here and
            // is only logged.
            LogUtils.printException("Exception", ex);
            LogUtils.error(logTag, ex.toString());
        }
    }

    /**
     * Stores the intent first so getLiveIntent returns it, then parses its uri-call-all extra. If
     * parsing throws, params keeps its previous value.
     */
    public void bindIntent(Intent intent) {
        this.liveIntent=intent;
        try {
            params = EcoStringUtils.paramsJsonToSortedObjects(getLiveIntent().getStringExtra("uri-call-all"));
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
    }

    /**
     * Must be set before updateOtherLive or settlePager run, because both call it directly.
     */
    public void setPagerLayoutManager(ViewPagerLayoutManager pagerLayoutManager) {
        this.pagerLayoutManager = pagerLayoutManager;
    }
}
