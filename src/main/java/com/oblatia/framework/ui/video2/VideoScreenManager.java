/*
 * Single process-wide hub that registers itself with the default EventBus when it is first
 * created. It receives VideoSreenEvent on the main thread and passes it to every registered
 * OnScreenChangeListener as onFullScreen or onNormalScreen.
 */
package com.oblatia.framework.ui.video2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoScreenManager {

	/**
	 * Lazy double-checked locking. The volatile field ensures other threads see a fully
	 * constructed instance.
	 */
	public static VideoScreenManager getInstance() {
		if (instance == null) {
			synchronized (VideoScreenManager.class) {
				if (instance == null) {
					instance = new VideoScreenManager();
				}
			}
		}
		return instance;
	}

	private static volatile VideoScreenManager instance;

	private List<VideoOperateLayout.OnScreenChangeListener> listeners = Collections.synchronizedList(new ArrayList<VideoOperateLayout.OnScreenChangeListener>());

	private VideoScreenManager() {
		registerEventBus();
	}

	private void registerEventBus() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	public void addListener(VideoOperateLayout.OnScreenChangeListener listener) {
		// Null and already-registered listeners are ignored, so each listener is notified at most
		// once per event.
		if (null != listener && !listeners.contains(listener))
			listeners.add(listener);
	}

	public void notifyFullScreen() {
		for (VideoOperateLayout.OnScreenChangeListener listener : listeners) {
			// An exception from one listener is caught and printed, so the listeners after it are
			// still notified.
			try {
				listener.onFullScreen();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void notifyNormalScreen() {
		for (VideoOperateLayout.OnScreenChangeListener listener : listeners) {
			try {
				listener.onNormalScreen();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void removeListener(VideoOperateLayout.OnScreenChangeListener listener) {
		if (null != listener && listeners.contains(listener))
			listeners.remove(listener);
	}

	/**
	 * Delivered on the main thread, so listeners can update views directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onVideoSreenEvent(VideoSreenEvent event) {
		if (event.isFullScreen()) {
			notifyFullScreen();
		} else {
			notifyNormalScreen();
		}
	}
}
