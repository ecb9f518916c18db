/*
 * Callback interface that receives the BaseVideoView whose exit from fullscreen is intercepted.
 */
package com.oblatia.framework.ui.video2;

/**
 * @FileName: VideoExitFullscreenIntercept.java
 * 退出全屏拦截
 */

public interface VideoExitFullscreenIntercept {

	void interceptExitFullscreen(BaseVideoView videoView);

}
