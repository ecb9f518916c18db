package com.oblatia.ecobase.widget.player;

import java.util.*;

public class LiveVideoView {
    public void setUrl(String arg0) {}
    public void updateLiveInfo(String arg0, String arg1, int arg2) {}
    public void startLivePlay() {}
    public void setPlayerName(String arg0) {}
    public void setDnsCacheClear(boolean arg0) {}
    public void setEnableAudioFocus(boolean arg0) {}
    public boolean getParent() { return false; }
    public boolean isPlaying() { return false; }
    public void play() {}
    public void clearVideoCover() {}
    public String getPlayUrl() { return null; }
    public void pause() {}
    public void release() {}
    public void getPlayerName() {}
    public void clearAllSavedProgress() {}
    public void setDefaultOptions() {}
    public void setLiveOptions() {}
    public void setNeedPlayState(boolean arg0) {}
    public void setLayoutParams(LayoutParams arg0) {}
    public void setVideoSilence() {}
    public void setVideoVolume() {}
    public boolean isContainVideoStateListener(VideoStateHelper arg0) { return false; }
    public void addOnVideoStateListener(VideoStateHelper arg0) {}
    public void setOnNetSpeedListener(OnNetSpeedListener arg0) {}
    public void overtLivePlay() {}
    public void removeOnNetSpeedListener() {}
    public void play(String arg0) {}
    public boolean isPreparing() { return false; }
    public void getCurrentPlayState() {}
    public void getAverageSpeed() {}
    public void start() {}
    public void removeOnVideoStateListener(VideoStateHelper arg0) {}
    public long getDuration() { return 0; }
    public void seekTo(long arg0) {}
}
