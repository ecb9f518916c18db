package com.oblatia.ecobase.widget.player.component;

import java.util.*;

public class VideoStateHelper {
    public void onPlayStarted(VideoView videoView) {} // OVR
    public void onPlayResumed(VideoView videoView) {} // OVR
    public void onPlayCompleted(VideoView videoView) {} // OVR
    public void onProgress(VideoView vv, int duration, int position) {} // OVR
    public void onPlayError(String error) {} // OVR
    public void c(VideoView mp) {} // OVR
    public void d(VideoView mp, int code) {} // OVR
    public void f(VideoView mp) {} // OVR
    public void h(VideoView mp) {} // OVR
}
