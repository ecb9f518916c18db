package com.oblatia.eco.player.widget.liveroom;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.oblatia.eco.tim.entity.LivePageDo;
import com.oblatia.eco.tim.listener.OnLivePagerListener;
import com.oblatia.ecobase.ui.EcoBaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * One page of the live pager: a room view that the list fragment creates per live, enters and
 * quits as the user swipes, and hands the user's changes (login, follow, network). The base keeps
 * the page's live, host and listeners and inflates getLayout(); the room (LiveRoomView) does the
 * rest. The current page listens on the EventBus (the live task events) from its enter to its quit.
 */
public abstract class BaseLiveRoomView extends FrameLayout {

    protected LivePageDo livePageDo;
    protected String host_id;
    protected EcoBaseFragment fragment;
    /** True while the host's recommendation dialog is up, which holds back the red packets. */
    public boolean isShowHostDialog;

    private OnViewLinkListener onViewLinkListener;
    private OnViewSlideListener onViewSlideListener;
    private OnLivePagerListener onLivePagerListener;
    private int pageState;
    private long setPlayUrlTime;
    private long pageStartPlayTime;

    public BaseLiveRoomView(@NonNull Context context) {
        super(context);
    }

    /** The page layout, inflated into the view by initView. */
    public abstract int getLayout();

    /** The layout of the operate layer (header, messages, buttons) that slides over the player. */
    public abstract int getOperateLayout();

    /** Inflates the page; subclasses then look up their views. */
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(getLayout(), this, true);
    }

    /** Builds the views first, so that the listeners find them. */
    protected void initListener() {
        initView();
    }

    public LivePageDo getLivePageDo() {
        return livePageDo;
    }

    public void setLivePageDo(LivePageDo livePageDo) {
        this.livePageDo = livePageDo;
    }

    /** A new live for this page. */
    public void updateData(LivePageDo livePageDo) {
        this.livePageDo = livePageDo;
    }

    public String getHostId() {
        return host_id;
    }

    public void setHostId(String hostId) {
        this.host_id = hostId;
    }

    public void setFragment(EcoBaseFragment fragment) {
        this.fragment = fragment;
    }

    /** The page name of the fragment that shows the room. */
    public String getPageName() {
        return fragment != null ? fragment.getPageName() : "live_room";
    }

    /** 1 live, 2 replay, 3 explain clip: the page's kind until its live has loaded. */
    public int getPageState() {
        return pageState;
    }

    public void setPageState(int pageState) {
        this.pageState = pageState;
    }

    public OnViewLinkListener getOnViewLinkListener() {
        return onViewLinkListener;
    }

    public void setOnViewLinkListener(OnViewLinkListener listener) {
        this.onViewLinkListener = listener;
    }

    public OnViewSlideListener getOnViewSlideListener() {
        return onViewSlideListener;
    }

    public void setOnViewSlideListener(OnViewSlideListener listener) {
        this.onViewSlideListener = listener;
    }

    public OnLivePagerListener getOnLivePagerListener() {
        return onLivePagerListener;
    }

    public void setOnLivePagerListener(OnLivePagerListener listener) {
        this.onLivePagerListener = listener;
    }

    /** Notes when the player was given its address, for the time-to-first-frame report. */
    protected void recordSetPlayUrlTime() {
        setPlayUrlTime = SystemClock.elapsedRealtime();
    }

    public long getSetPlayUrlTime() {
        return setPlayUrlTime;
    }

    /** Notes when the page's picture started, the end of the span recordSetPlayUrlTime begins. */
    protected void recordPageStartPlayTime() {
        pageStartPlayTime = SystemClock.elapsedRealtime();
    }

    /** The page became the current one (restart: it was current before the screen paused). */
    public void onPageEnter(boolean restart) {
        setKeepScreenOn(true);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** The page stopped being the current one (back: the screen is closing). */
    public void onPageQuit(boolean back) {
        setKeepScreenOn(false);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The page is left for good (exitLiveRoom(false)) or reused for another live: nothing of the
     * last one holds it back, and it listens on the EventBus no more until it is entered again.
     */
    public void recoveryInit() {
        isShowHostDialog = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** The network changed; the room reloads what it needs (the base holds nothing loaded). */
    public void onNetChange() {
    }

    /**
     * The room is reset (LiveRoomView). After a login the list goes on with the same page, so the
     * page keeps its listeners, its fragment and, while it is current, its EventBus registration.
     */
    public void destroy() {
    }

    public abstract View getAnchorFloatView();

    public abstract String getLiveMarketType();

    /** The close button: true when the room has not handled it, so the screen closes. */
    public abstract boolean onCloseClick();

    public abstract boolean onKeyCodeBack();

    /** The user logged in or out. */
    public abstract void changeUser();

    public abstract void updateCurrentUserFocus();

    public abstract void updateReaPacketInfo();

    public abstract void clearFocusTipData();

    public abstract void handleFocusTip(boolean isRestart);

    public abstract void onFocusStatusChange(boolean operate);

    public abstract void exitLiveRoom(boolean isPause);
}
