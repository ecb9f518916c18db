package com.oblatia.ecobase.widget.player.ijk;

import java.util.*;

public class VideoListenerHelper {
    public void onComplete(BaseVideoView videoView) {} // OVR
    public void onPause(BaseVideoView view) {} // OVR
    public void onProgress(BaseVideoView videoView, long position, long duration) {} // OVR
    public void onStart(BaseVideoView videoView) {} // OVR
}
