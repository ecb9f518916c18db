/*
 * Shared one-second ticker: start schedules a task that runs at once and then every 1000 ms, and
 * each run posts a message to handler. The handler then calls the listener with 0 on the thread
 * that first called getInstance. stop clears the listener, so setListener must be called again
 * before a later start.
 */
package com.quavolix.ecoucoin.controller;

import android.os.Handler;
import android.os.Message;

import com.oblatia.framework.ui.listener.OnCallBackListener;

import java.util.Timer;
import java.util.TimerTask;

public class TimerController {
	private static TimerController instance;
	private Timer timer = new Timer();
	private OnCallBackListener listener;
	private boolean running;

	public void setListener(OnCallBackListener listener) {
		this.listener = listener;
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (listener != null) {
				listener.onCallBack(0);
			}
		}

	};

	public static TimerController getInstance() {
		if (instance == null) {
			instance = new TimerController();

		}
		return instance;
	}

	public void start() {
		if (timer == null) {
			timer = new Timer();
		}
		running = true;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 0, 1000);

	}

	public void stop() {
		if (timer != null) {
			running = false;
			timer.cancel();
			// A cancelled Timer cannot schedule tasks again, so it is dropped here and start
			// builds a new one.
			timer = null;
			listener = null;
		}
	}

	public boolean isRunning() {
		return running;
	}

	public static class MyTime {
	}

}
