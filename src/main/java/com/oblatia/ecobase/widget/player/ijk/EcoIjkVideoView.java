package com.oblatia.ecobase.widget.player.ijk;

import java.util.*;

public class EcoIjkVideoView {
    public boolean isPlaying() { return false; }
    public void pausePlay() {}
    public void pausePlayByUser(boolean arg0) {}
    public void onPauseEvent() {}
    public boolean getQuavolixPlayer() { return false; }
    public void playVideo() {}
    public void onPlayEvent() {}
    public void getPlayArea() {}
    public boolean getCompleteLayout() { return false; }
    public void replay() {}
    public void initView() {}
    public void setOptCoverImage(boolean arg0) {}
    public boolean isHideAllOperateView(boolean arg0) { return false; }
    public boolean needCheckWifi(boolean arg0) { return false; }
    public void setPausePicAutoRotato(boolean arg0) {}
    public void setHideSeekBarAndTime(boolean arg0) {}
    public void setShowBottomProgress(boolean arg0) {}
    public void getOperateLayout() {}
    public void reset() {}
    public void addOnVideoListener(VideoListenerHelper arg0) {}
    public void setMute(boolean arg0) {}
    public boolean isMute() { return false; }
    public ViewGroup.LayoutParams getLayoutParams() { return null; }
    public void setLayoutParams(LayoutParams arg0) {}
    public void setVideoPic(String arg0, int arg1, int arg2, boolean arg3) {}
    public void stopPlay() {}
}
