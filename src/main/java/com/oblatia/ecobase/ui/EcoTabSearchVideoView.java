package com.oblatia.ecobase.ui;

import java.util.*;

public class EcoTabSearchVideoView {
    public void setPlayStatus(int arg0) {}
    public void release() {}
    public void setLayoutParams(LayoutParams arg0) {}
    public void setPlayerName(String arg0) {}
    public void setNeedRightVolume(boolean arg0) {}
    public void setNoWifiToastWithoutCheckUI(boolean arg0) {}
    public void setPausePlayWhenOnPause(boolean arg0) {}
    public void post(Runnable arg0) {}
    public void getPlayPrepareView() {}
    public void addOnVideoStateListener(OnVideoStateListener arg0) {}
    public boolean isPlaying() { return false; }
    public void replay(boolean arg0) {}
    public void play() {}
    public void setVideoSilence() {}
    public void setVideoVolume() {}
    public void setPreviousPosition(long arg0) {}
    public void pageQuit() {}
    public boolean isPreparing() { return false; }
    public void pause() {}
    public boolean getParent() { return false; }
    public void getDuration() {}
    public void getCurrentPosition() {}
    public void getPreviousPosition() {}
}
