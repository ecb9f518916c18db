/*
 * Callback interface that receives the BaseVideoView whose switch to landscape fullscreen is
 * intercepted.
 */
package com.oblatia.framework.ui.video2;

/**
 * @FileName: VideoFullscreenIntercept.java
 * 横屏播放拦截器
 */

public interface VideoFullscreenIntercept {

	void interceptFullscreen(BaseVideoView videoView);

}
