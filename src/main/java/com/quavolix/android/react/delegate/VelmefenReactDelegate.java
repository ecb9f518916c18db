/*
 * Forwards an activity's result, back, intent, lifecycle, permission and theme callbacks to the
 * React views and instance managers held by a VelmefenReactHost. Most callbacks first check the
 * ReactLoader switch, which counts as enabled when none is set, and catch failures per view so one
 * bad view does not stop the rest. onHostCreate schedules a preload three seconds later. onDestroy
 * tears the views down, releases an instance manager once its shared count reaches zero, and
 * cancels a pending preload. A permission result is held as a callback and delivered at the next
 * onResume.
 */
package com.quavolix.android.react.delegate;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionListener;
import com.quavolix.android.react.ReactLoader;
import com.quavolix.android.react.ReactPreloadManager;
import com.quavolix.android.react.host.VelmefenReactHost;
import com.quavolix.android.react.view.ReactView;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;

import javax.annotation.Nullable;

/**
 * @Title: VelmefenReactDelegate
 * @Description: useVelmefenReact任务分配
 */
public class VelmefenReactDelegate {
	/**
	 * Set to null by onDestroy, so every forwarding method checks it first.
	 */
	@Nullable
	private VelmefenReactHost reactHost;
	@Nullable
	private final Activity activity;

	/**
	 * Created by deferPermissionResult, then run once and cleared by the next onResume.
	 */
	@Nullable
	private Callback pendingPermissionCallback;

	public VelmefenReactDelegate(Activity activity, VelmefenReactHost reactHost) {
		this.activity = activity;
		this.reactHost = reactHost;
	}

	/**
	 * Stored by requestPermissions2 and cleared only after it reports that it handled a result.
	 */
	@Nullable
	private PermissionListener permissionListener;

	private Context getContext() {
		return this.activity;
	}

	private boolean isReactEnabled() {
		// With no switch configured, React counts as enabled.
		if(ReactLoader.getInstance().getReactSwitch() == null){
			return true;
		}
		return ReactLoader.getInstance().getReactSwitch().isEnabled();
	}

	protected Activity getActivity() {
		return (Activity) this.getContext();
	}

	/**
	 * Passes the result to every instance manager of the host, printing and skipping any exception
	 * or error.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!isReactEnabled()) {
			return;
		}
		if (reactHost != null) {
			for (ReactInstanceManager reactInstanceManager : reactHost.getReactInstanceManagers()) {
				try {
					reactInstanceManager.onActivityResult(getActivity(), requestCode, resultCode, data);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Reports the press as handled whenever the host has an instance, after sending
	 * OnBackPressEvent with no payload to each view.
	 */
	public boolean onBackPressed() {
		if (!isReactEnabled()) {
			return false;
		}
		if (reactHost != null && reactHost.hasInstance()) {
			for (ReactView reactView : reactHost.getReactViews()) {
				try {
					reactView.sendMapEvent("OnBackPressEvent", null);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
			return true;
		}
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	public void onHostCreate(Bundle bundle) {
		if (!isReactEnabled()) {
			return;
		}
		// The preload runs on the main looper 3000 ms later unless onDestroy removes it first.
		handler.postDelayed(preloadRunnable, 3000);
	}

	private Handler handler = new Handler(Looper.getMainLooper());

	public void onDestroy() {
		if (!isReactEnabled() ) {
			return;
		}
		if (reactHost != null) {
			for (ReactView reactView : reactHost.getReactViews()) {
				try {
					// The destroy event goes out while the view is still mounted, and the shared
					// count is lowered before unmounting.
					sendLifecycleEvent(reactView, "rnViewDestory");
					OblaTiaJSBridgeUtil.getInstance().unRegisterCallBackRN(reactView.getViewId());
					OblaTiaJSBridgeUtil.getInstance().unRegisterCallBack(reactView.getViewId());
					ReactLoader.getInstance().unregisterView(reactView.getViewId());
					int instanceCount = ReactLoader.getInstance().decrementInstanceCount(reactView.getReactView().getReactInstanceManager());
					reactView.getReactView().unmountReactApplication();

					// Only the last view using an instance manager removes it from the loader. Its
					// host is destroyed only when the instance cache then has no entry for that
					// key.
					if (instanceCount == 0) {
						ReactLoader.getInstance().removeInstanceManager(reactView.getKey());

						if (ReactLoader.getInstance().instanceCache.get(reactView.getKey()) == null) {
							if(reactView.getReactView().getReactInstanceManager()!=null){
								reactView.getReactView().getReactInstanceManager().onHostDestroy(getActivity());
							}

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
			// Emptying both lists keeps later callbacks from reaching destroyed views.
			reactHost.getReactViews().clear();
			reactHost.getReactInstanceManagers().clear();
		}
		reactHost = null;
		handler.removeCallbacks(preloadRunnable);//activity 销毁时，取消任务
		handler = null;

	}

	/**
	 * Like onBackPressed, returns true only when the host has an instance.
	 */
	public boolean onNewIntent(Intent intent) {
		if (!isReactEnabled()) {
			return false;
		}
		if (reactHost != null && reactHost.hasInstance()) {
			for (ReactInstanceManager reactInstanceManager : reactHost.getReactInstanceManagers()) {
				try {
					reactInstanceManager.onNewIntent(intent);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
			return true;
		}
		return false;
	}

	public void onPause() {
		if (!isReactEnabled()) {
			return;
		}
		if (reactHost != null) {
			for (ReactView reactView : reactHost.getReactViews()) {
				try {
					sendLifecycleEvent(reactView, "rnViewPause");
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Holds the result instead of delivering it now. At the next onResume it goes to the listener,
	 * which is dropped only if it returns true.
	 */
	public void deferPermissionResult(
			final int requestCode,
			final String[] permissions,
			final int[] grantResults) {
		this.pendingPermissionCallback = new Callback() {
			@Override
			public void invoke(Object... args) {
				if (permissionListener != null && permissionListener.onRequestPermissionsResult(requestCode,
						permissions,
						grantResults)) {
					permissionListener = null;

				}
			}
		};
	}

	public void onResume() {
		if (isReactEnabled()) {
			if (reactHost != null) {
				for (ReactView reactView : reactHost.getReactViews()) {
					try {
						sendLifecycleEvent(reactView, "rnViewActive");
						// The cast requires the activity to implement
						// DefaultHardwareBackBtnHandler, and a failing cast is caught like other
						// errors.
						if (reactView.getReactView() != null){
							reactView.getReactView().getReactInstanceManager().onHostResume(getActivity(),
							(DefaultHardwareBackBtnHandler) getActivity());
						}
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Error e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Runs outside the switch check, so a deferred permission result is delivered even with
		// React disabled.
		if (this.pendingPermissionCallback != null) {
			this.pendingPermissionCallback.invoke();
			this.pendingPermissionCallback = null;
		}

	}

	/**
	 * Activity.requestPermissions needs API 23, and the listener is stored before the request is
	 * made.
	 */
	@TargetApi(23)
	public void requestPermissions2(
			String[] permissions,
			int requestCode,
			PermissionListener listener) {
		this.permissionListener = listener;
		try {
			getActivity().requestPermissions(permissions, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}


	public void onSkinChanged() {
		if (!isReactEnabled()) {
			return;
		}
		if (reactHost != null) {
			for (ReactView reactView : reactHost.getReactViews()) {
				try {
					WritableNativeMap writableMap = new WritableNativeMap();
					// Each view gets a fresh map carrying the current theme id under themeID.
					writableMap.putInt("themeID", FrameworkDocker.getInstance().getThemeId());
					reactView.sendMapEvent("SkinDidChanged", writableMap);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 发送生命周期事件
	 */
	public void sendLifecycleEvent(ReactView reactView, String event) {
		if (!isReactEnabled()) {
			return;
		}
		// Views without an id get no lifecycle events.
		if (reactView.getViewId() == null) {
			return;
		}
		WritableNativeMap writableMap = new WritableNativeMap();
		writableMap.putString("eventName", event);
		reactView.sendMapEvent("lifecycle", writableMap);
	}
	/**
	 * Preloads under the activity's simple class name, printing rather than throwing any failure.
	 */
	Runnable preloadRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				ReactPreloadManager.getInstance().preload(activity.getClass().getSimpleName());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
}
