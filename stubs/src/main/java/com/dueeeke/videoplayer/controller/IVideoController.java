// Stand-in for DKPlayer (com.dueeeke.videoplayer), which decodes no media itself: what a player's control components may ask of their controller.
package com.dueeeke.videoplayer.controller;

public interface IVideoController {
    void startFadeOut();

    void stopFadeOut();

    boolean isShowing();

    void setLocked(boolean locked);

    boolean isLocked();

    void startProgress();

    void stopProgress();

    void hide();

    void show();
}
