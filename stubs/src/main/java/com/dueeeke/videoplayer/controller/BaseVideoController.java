// Stand-in for DKPlayer (com.dueeeke.videoplayer), which decodes no media itself: the controls laid over a VideoView: it holds control components,
// passes them the player's states, ticks their progress every second while asked, and shows or
// hides them (hiding again after a timeout).
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseVideoController extends FrameLayout implements IVideoController {
    protected ControlWrapper mControlWrapper;
    protected int mDefaultTimeout = 4000;
    private boolean mShowing;
    private boolean mLocked;
    private boolean mProgressRunning;
    private final LinkedHashMap<IControlComponent, Boolean> mControlComponents = new LinkedHashMap<>();
    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            if (mControlWrapper == null) {
                return;
            }
            int position = (int) mControlWrapper.getCurrentPosition();
            int duration = (int) mControlWrapper.getDuration();
            for (IControlComponent component : mControlComponents.keySet()) {
                component.setProgress(duration, position);
            }
            setProgress(duration, position);
            // This stub keeps ticking every 1000 ms until stopProgress(), even while playback is
            // paused; DKPlayer stops ticking once the player is no longer playing.
            if (mProgressRunning) {
                postDelayed(this, 1000);
            }
        }
    };

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        }
    }

    protected int getLayoutId() {
        return 0;
    }

    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        mControlWrapper = new ControlWrapper(mediaPlayer, this);
        for (IControlComponent component : mControlComponents.keySet()) {
            component.attach(mControlWrapper);
        }
    }

    public void addControlComponent(IControlComponent... components) {
        addControlComponent(false, components);
    }

    public void addControlComponent(boolean isPrivate, IControlComponent... components) {
        for (IControlComponent component : components) {
            mControlComponents.put(component, isPrivate);
            if (mControlWrapper != null) {
                component.attach(mControlWrapper);
            }
            View view = component.getView();
            if (view != null && !isPrivate) {
                addView(view, 0);
            }
        }
    }

    public void removeControlComponent(IControlComponent component) {
        removeView(component.getView());
        mControlComponents.remove(component);
    }

    public void removeAllControlComponent() {
        for (IControlComponent component : mControlComponents.keySet()) {
            removeView(component.getView());
        }
        mControlComponents.clear();
    }

    public void setPlayState(int playState) {
        for (IControlComponent component : mControlComponents.keySet()) {
            component.onPlayStateChanged(playState);
        }
        onPlayStateChanged(playState);
    }

    public void setPlayerState(int playerState) {
        for (IControlComponent component : mControlComponents.keySet()) {
            component.onPlayerStateChanged(playerState);
        }
        onPlayerStateChanged(playerState);
    }

    protected void onPlayStateChanged(int playState) {
        if (playState == com.dueeeke.videoplayer.player.VideoView.STATE_IDLE) {
            mLocked = false;
            mShowing = false;
            removeCallbacks(mFadeOut);
        }
    }

    protected void onPlayerStateChanged(int playerState) {
    }

    protected void setProgress(int duration, int position) {
    }

    protected void onVisibilityChanged(boolean isVisible) {
    }

    @Override
    public void startFadeOut() {
        stopFadeOut();
        postDelayed(mFadeOut, mDefaultTimeout);
    }

    @Override
    public void stopFadeOut() {
        removeCallbacks(mFadeOut);
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public void setLocked(boolean locked) {
        mLocked = locked;
        for (IControlComponent component : mControlComponents.keySet()) {
            component.onLockStateChanged(locked);
        }
    }

    @Override
    public boolean isLocked() {
        return mLocked;
    }

    @Override
    public void startProgress() {
        if (!mProgressRunning) {
            mProgressRunning = true;
            post(mShowProgress);
        }
    }

    @Override
    public void stopProgress() {
        if (mProgressRunning) {
            removeCallbacks(mShowProgress);
            mProgressRunning = false;
        }
    }

    @Override
    public void hide() {
        if (mShowing) {
            stopFadeOut();
            mShowing = false;
            // This stub hands each component a null animation, whereas DKPlayer passes its
            // fade-out animation here.
            for (Map.Entry<IControlComponent, Boolean> e : mControlComponents.entrySet()) {
                e.getKey().onVisibilityChanged(false, null);
            }
            onVisibilityChanged(false);
        }
    }

    @Override
    public void show() {
        if (!mShowing) {
            mShowing = true;
            // This stub hands each component a null animation, whereas DKPlayer passes its fade-in
            // animation here.
            for (Map.Entry<IControlComponent, Boolean> e : mControlComponents.entrySet()) {
                e.getKey().onVisibilityChanged(true, null);
            }
            onVisibilityChanged(true);
        }
        startFadeOut();
    }
}
