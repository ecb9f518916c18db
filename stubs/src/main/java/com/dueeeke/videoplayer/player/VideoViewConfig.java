// Stand-in for DKPlayer (com.dueeeke.videoplayer), which decodes no media itself: the process-wide settings of VideoViews. n() turns logging on or
// off and l() playing on a mobile network.
package com.dueeeke.videoplayer.player;

import com.dueeeke.videoplayer.render.RenderViewFactory;

public class VideoViewConfig {
    public static Builder newBuilder() {
        return new Builder();
    }

    public final boolean mIsEnableLog;
    public final boolean mPlayOnMobileNetwork;
    public final boolean mEnableAudioFocus;
    public final ProgressManager mProgressManager;
    public final PlayerFactory mPlayerFactory;
    public final RenderViewFactory mRenderViewFactory;
    public final int mScreenScaleType;

    private VideoViewConfig(Builder builder) {
        mIsEnableLog = builder.mIsEnableLog;
        mPlayOnMobileNetwork = builder.mPlayOnMobileNetwork;
        mEnableAudioFocus = builder.mEnableAudioFocus;
        mProgressManager = builder.mProgressManager;
        // A null player factory stays null in this stub, unlike DKPlayer, which falls back to its
        // built-in Android MediaPlayer factory.
        mPlayerFactory = builder.mPlayerFactory;
        // Likewise a null render view factory stays null, where DKPlayer uses its texture view
        // factory.
        mRenderViewFactory = builder.mRenderViewFactory;
        mScreenScaleType = builder.mScreenScaleType;
    }

    public static final class Builder {
        private boolean mIsEnableLog;
        private boolean mPlayOnMobileNetwork;
        private boolean mEnableAudioFocus = true;
        private ProgressManager mProgressManager;
        private PlayerFactory mPlayerFactory;
        private RenderViewFactory mRenderViewFactory;
        private int mScreenScaleType;

        public Builder n(boolean isEnableLog) {
            mIsEnableLog = isEnableLog;
            return this;
        }

        public Builder l(boolean playOnMobileNetwork) {
            mPlayOnMobileNetwork = playOnMobileNetwork;
            return this;
        }

        public Builder setEnableAudioFocus(boolean enableAudioFocus) {
            mEnableAudioFocus = enableAudioFocus;
            return this;
        }

        public Builder setProgressManager(ProgressManager progressManager) {
            mProgressManager = progressManager;
            return this;
        }

        public Builder setPlayerFactory(PlayerFactory playerFactory) {
            mPlayerFactory = playerFactory;
            return this;
        }

        public Builder setRenderViewFactory(RenderViewFactory renderViewFactory) {
            mRenderViewFactory = renderViewFactory;
            return this;
        }

        public Builder setScreenScaleType(int screenScaleType) {
            mScreenScaleType = screenScaleType;
            return this;
        }

        public VideoViewConfig build() {
            return new VideoViewConfig(this);
        }
    }
}
