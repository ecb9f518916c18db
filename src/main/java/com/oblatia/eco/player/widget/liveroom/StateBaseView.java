package com.oblatia.eco.player.widget.liveroom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.oblatia.eco.tim.entity.LivePageDo;
import com.oblatia.ecobase.ui.EcoBaseFragment;

/**
 * The state layer of a live room page (the live player's or the replay's controls): it knows the
 * page's live and kind, inflates getLayoutId() as it is built, so that its views are there for the
 * callers at once, and follows the page as it is entered, quit and reused.
 */
public abstract class StateBaseView extends FrameLayout {

    private LivePageDo livePageDo;
    private int pageState;
    protected EcoBaseFragment fragment;
    private boolean entered;

    public StateBaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected abstract int getLayoutId();

    /** Inflates the layer; subclasses then look up their views. */
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
    }

    /** Sets up the listeners of the views built with the layer; subclasses add theirs. */
    public void initListener() {
    }

    public LivePageDo getLivePageDo() {
        return livePageDo;
    }

    public void setLivePageDo(LivePageDo livePageDo) {
        this.livePageDo = livePageDo;
    }

    /** 1 live, 2 replay, 3 explain clip. */
    public int getPageState() {
        return pageState;
    }

    public void setPageState(int pageState) {
        this.pageState = pageState;
    }

    public void setFragment(EcoBaseFragment fragment) {
        this.fragment = fragment;
    }

    /** Whether the page is the current one. */
    public boolean isEntered() {
        return entered;
    }

    public void onPageEnter(boolean isRequestFeed) {
        entered = true;
    }

    public void onPageQuit() {
        entered = false;
    }

    /** The page is reused for another live. */
    public void recoveryInit() {
        entered = false;
    }
}
