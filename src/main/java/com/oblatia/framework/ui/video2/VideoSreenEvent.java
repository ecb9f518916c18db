/*
 * EventBus event carrying one flag: VideoScreenManager calls notifyFullScreen when it is true and
 * notifyNormalScreen otherwise.
 */
package com.oblatia.framework.ui.video2;

/**
 * @FileName: VideoSreenEvent.java
 */

public class VideoSreenEvent {

	public VideoSreenEvent(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	boolean fullScreen;
}
