package com.oblatia.ecobase.ui;

import java.util.*;

public class EcoSpecialVideoView {
    public void release() {}
    public void clearAllSavedProgress() {}
    public void getPlayerName() {}
    public void setPlayerName(String arg0) {}
    public void setDnsCacheClear(boolean arg0) {}
    public void setEnableAudioFocus(boolean arg0) {}
    public boolean isPlaying() { return false; }
    public void pause() {}
    public void setVideoSilence() {}
    public void setVideoVolume() {}
    public boolean isVideoCompleted() { return false; }
    public void replay(boolean arg0) {}
    public void play() {}
    public void post(Runnable arg0) {}
    public void getPlayPrepareView() {}
    public void setLayoutParams(LayoutParams arg0) {}
    public void getWidth() {}
    public void getHeight() {}
    public void setNeedRightVolume(boolean arg0) {}
    public void setNoWifiToastWithoutCheckUI(boolean arg0) {}
    public void setPausePlayWhenOnPause(boolean arg0) {}
}
