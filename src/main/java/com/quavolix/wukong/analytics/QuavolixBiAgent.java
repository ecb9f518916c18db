/*
 * Static entry point for view exposure and event statistics. init() gets a WindowManager through
 * an AspectJ around-closure to set the screen width, then registers activity, fragment and segment
 * lifecycle observers on the main thread. Those observers and exposeView/handlePage share
 * PageManager state keyed by the decimal string of a page object's hashCode. After a delay a key
 * is added with addIgnoredPage and BIController is flushed; pause calls flushPage and destroy
 * calls unignorePage. exposeView needs init() to have run first, because isReady() and mainHandler
 * depend on it. A synchronized in-memory white list of event-name substrings decides exposure for
 * configs that have no listener.
 */
package com.quavolix.wukong.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.quavolix.wukong.ExposeMaker;
import com.quavolix.wukong.R;
import com.quavolix.wukong.analytics.controller.BIController;
import com.quavolix.wukong.analytics.entity.QuavolixBiConfig;
import com.quavolix.wukong.analytics.entity.QuavolixBiEntity;
import com.quavolix.wukong.analytics.entity.QuavolixBiType;
import com.quavolix.wukong.analytics.manager.PageManager;
import com.quavolix.wukong.analytics.manager.RuleManager;
import com.quavolix.wukong.analytics.util.BILogUtil;
import com.quavolix.wukong.analytics.util.ViewScreenUtil;
import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.FragmentLifeCycle;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.segment.ISegment;
import com.oblatia.framework.segment.SegmentLifecycle;
import com.oblatia.framework.segment.SegmentWatcher;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class QuavolixBiAgent {
	private static final String TAG = "QuavolixBiAgent-PageManager";

	/**
	 * Set at the start of init(), so any later init() call returns at once; isReady() reads it
	 * too.
	 */
	private static boolean initialized = false;

	public static boolean isLogEnabled() {
		return logEnabled;
	}

	/**
	 * Main-looper handler created by init(). exposeView posts to it when isPostToMain() is true,
	 * and handlePage schedules its delayed tasks on it.
	 */
	private static Handler mainHandler;

	/**
	 * Only setLogEnabled writes this; when it is true, the clean methods log the object they were
	 * given.
	 */
	private static boolean logEnabled = false;

	/**
	 * Milliseconds handlePage waits before it calls addIgnoredPage and flush for a page key.
	 */
	private static long firstDelay = 1500L;

	/**
	 * Milliseconds handlePage waits before it calls addTrackedPage; it is larger than firstDelay,
	 * so that step runs second.
	 */
	private static long secondDelay = 2500L;

	/**
	 * 初始化，启动统计操作，可在程序启动、或所有activity onCreate的时候调用
	 * 会初始化一些必要的信息，并注册生命周期回调
	 */
	public static void init() {
		if (!initialized) {
			initialized = true;
			// The Context is taken from QuavolixFramework, not passed in, so init() takes no
			// arguments.
			Context context = QuavolixFramework.getContext();
			// getSystemService 调用经由 AspectjUtil 的切面执行
			JoinPoint joinPoint = Factory.makeJP(systemServiceJoinPoint, null, context, Context.WINDOW_SERVICE);
			// The order of this array is fixed. QuavolixBiAgent$AjcClosure1.run reads index 0 as
			// the Context, 1 as the service name and 2 as the join point.
			Object[] closureState = {context, Context.WINDOW_SERVICE, joinPoint};
			// Any Throwable from the advice is rethrown as a RuntimeException. Because initialized
			// is already true, a later init() call will not try again.
			try {
				// The advice is given the closure. The closure's run() calls callGetSystemService,
				// which returns context.getSystemService(WINDOW_SERVICE); that result is cast to
				// WindowManager and passed to initScreenWidth.
				ViewScreenUtil
						.initScreenWidth((WindowManager) AspectjUtil.aspectOf().location(
								new QuavolixBiAgent$AjcClosure1(closureState).linkClosureAndJoinPoint(16)));
			} catch (Throwable e) {
				throw new RuntimeException(e);
			}
			// Observers are registered on the main thread. When init() is called from another
			// thread, registration is posted there and happens after init() returns.
			if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
				registerLifecycleCallbacks();
			} else {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						registerLifecycleCallbacks();
					}
				});
			}
			mainHandler = new Handler(Looper.getMainLooper());
			BILogUtil.info(TAG, "初始化完成");
		}
	}

	/**
	 * 初始化生命周期回调
	 */
	private static void registerLifecycleCallbacks() {
		// All activity keys are built as "" + activity.hashCode(), the same form handlePage and
		// PageManager use.
		QuavolixWatcher.getInstance().addWatcher(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(final Activity activity) {
				try {
					// The wait before the page is marked and flushed comes from PageManager for
					// each activity.
					long delayMillis = PageManager.getInstance().getActivityDelay(activity);
					LogUtils.d(TAG, " onActivityResumed : " + activity + " , hashcode : "
							+ activity.hashCode() + ":DELAY_TIME" + delayMillis);
					if (activity != null) {
						// A Handler made with no Looper uses the calling thread's looper;
						// lifecycle callbacks arrive on the main thread.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// This check runs when the delay expires. It adds the key with addIgnoredPage()
								// only if isIgnored() still rejects it, so a duplicate resume adds it at
								// most once.
								if (!PageManager.getInstance().isIgnored("" + activity.hashCode())) {
									BILogUtil.debug(TAG,
											" whmd-bg 加入activity pagecode:"
													+ activity.getClass().getSimpleName() + "=>hascode:"
													+ activity.hashCode());
									PageManager.getInstance().addIgnoredPage("" + activity.hashCode());
								}
								// Runs whether or not the key was added just above.
								BIController.getInstance().flush();
							}
						}, delayMillis);
					}
					// This check runs at resume time, not after the delay. If isIgnored() already accepts
					// the key, both posted runnables call flush().
					if (PageManager.getInstance().isIgnored("" + activity.hashCode())) {
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								BIController.getInstance().flush();
							}
						}, delayMillis);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onActivityPaused(Activity activity) {
				if (activity != null) {
					// On pause, PageManager flushes what it holds for this activity's key.
					PageManager.getInstance().flushPage("" + activity.hashCode());
				}
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				if (activity != null) {
					// On destroy the key is removed, so a later isIgnored check on it no longer
					// finds it in the ignored set.
					PageManager.getInstance().unignorePage("" + activity.hashCode());
				}
			}
		});
		// When the fragment watcher is null, fragment lifecycles are not observed at all; the else
		// branch only logs this.
		if (QuavolixWatcher.getInstance().getFragmentWatcher() != null) {
			QuavolixWatcher.getInstance().getFragmentWatcher().addLifeCycle(new FragmentLifeCycle() {

				@Override
				public void onCreate(Fragment fragment, Bundle outState) {

				}

				@Override
				public void onStop(Fragment fragment) {

				}

				@Override
				public void onDestroy(Fragment fragment) {
					if (fragment != null) {
						PageManager.getInstance().unignorePage("" + fragment.hashCode());
					}
				}

				@Override
				public void onPause(Fragment fragment) {
					if (fragment != null) {
						PageManager.getInstance().flushPage("" + fragment.hashCode());
					}
				}

				@Override
				public void onResume(final Fragment fragment) {
					// Same pattern as onActivityResumed, with the delay taken from PageManager for
					// each fragment.
					long delayMillis = PageManager.getInstance().getFragmentDelay(fragment);
					BILogUtil.debug(TAG, " fragment onResume : " + fragment + " , hashcode : "
							+ fragment.hashCode() + ":DELAY_TIME" + delayMillis);
					if (fragment != null) {
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!PageManager.getInstance().isIgnored("" + fragment.hashCode())) {
									BILogUtil.debug(TAG,
											" whmd-bg 加入fragment pagecode:"
													+ fragment.getClass().getSimpleName() + "=>hascode:"
													+ fragment.hashCode());
									PageManager.getInstance().addIgnoredPage("" + fragment.hashCode());
								}
								BIController.getInstance().flush();
							}
						}, delayMillis);
					}
					if (PageManager.getInstance().isIgnored("" + fragment.hashCode())) {
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								BIController.getInstance().flush();
							}
						}, delayMillis);
					}
				}

				@Override
				public void onStart(Fragment fragment) {

				}
			});
		} else {
			BILogUtil.debug(TAG, "error : fragmentWatcher is null");
		}
		// Segments follow the same resume, pause and destroy pattern, but with a fixed delay.
		SegmentWatcher.INSTANCE.addObserver(new SegmentLifecycle() {
			@Override
			public void onAttach(@NonNull ISegment segment) {

			}

			@Override
			public void onResume(@NonNull final ISegment segment) {
				// A fixed 1000 ms, instead of a value from PageManager as activities and fragments
				// use.
				long delayMillis = 1000;
				BILogUtil.debug(TAG, " segment onResume : " + segment + " , hashcode : "
						+ segment.hashCode() + ":DELAY_TIME" + "：" + delayMillis);
				if (segment != null) {
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!PageManager.getInstance().isIgnored("" + segment.hashCode())) {
								BILogUtil.debug(TAG,
										" whmd-bg 加入segment pagecode:"
												+ segment.getClass().getSimpleName() + "=>hascode:"
												+ segment.hashCode());
								PageManager.getInstance().addIgnoredPage("" + segment.hashCode());
							}
							BIController.getInstance().flush();
						}
					}, delayMillis);
				}
				if (PageManager.getInstance().isIgnored("" + segment.hashCode())) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							BIController.getInstance().flush();
						}
					}, delayMillis);
				}
			}

			@Override
			public void onDestroy(@NonNull ISegment segment) {
				if (segment != null) {
					PageManager.getInstance().unignorePage("" + segment.hashCode());
				}
			}

			@Override
			public void onPause(@NonNull ISegment segment) {
				if (segment != null) {
					PageManager.getInstance().flushPage("" + segment.hashCode());
				}
			}

			@Override
			public void onRestart(@NonNull ISegment segment) {

			}

			@Override
			public void onStop(@NonNull ISegment segment) {

			}

			@Override
			public void onCreateView(@NonNull ISegment segment) {

			}

			@Override
			public void onStart(@NonNull ISegment segment) {

			}
		});
	}

	/**
	 * 设置日志状态
	 */
	public static void setLogEnabled(boolean logEnabled) {
		BILogUtil.info(TAG, "标记日志：" + logEnabled);
		QuavolixBiAgent.logEnabled = logEnabled;
	}

	/**
	 * When true, isReady() returns false even after init(), so exposeView and handlePage do
	 * nothing.
	 */
	private static boolean disabled = false;

	public static void setDisabled(boolean disabled) {
		QuavolixBiAgent.disabled = disabled;
	}

	/**
	 * Returns true only when init() has run and the agent is not disabled. It logs whenever init()
	 * has not run, whether or not the agent is disabled.
	 */
	private static boolean isReady() {
		if (!initialized) {
			BILogUtil.debug(TAG, "QuavolixBiAgent not inited !!!!");
		}
		if (disabled) {
			return false;
		}
		return initialized;
	}

	/**
	 * Built once in the static block below and reused by every init() call to make the join point
	 * for getSystemService.
	 */
	private static JoinPoint.StaticPart systemServiceJoinPoint;
	
	static {
		Factory factory = new Factory("QuavolixBiAgent.java", QuavolixBiAgent.class);
		systemServiceJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("401",
				"getSystemService", "android.content.Context",
				"java.lang.String", "arg0", "", "java.lang.Object"), 72);
	}

	/**
	 * 曝光统计,先调该方法，可自定义使用曝光统计
	 * 
	 * @param view 要曝光的view
	 * @param config 曝光配置
	 */
	public static void exposeView(final View view, final QuavolixBiConfig config) {
	// Every exception in this method is caught and printed, so callers never see a failure.
	try {
			if (!isReady()) {
				LogUtils.d(TAG, "未初始化，不进行统计");
				return;
			}

			// A null view or config ends the call before the white-list check and before any
			// binding or tag setting.
			if (view == null || config == null) {
				LogUtils.d(TAG, "参数为空，不进行统计");
				return;
			}

			// A config with neither getExposureListener() nor getNewExposureListener() is tracked only when its getEventName() matches the white
			// list.
			if (config.getExposureListener() == null && config.getNewExposureListener() == null) {
				if (!isInWhiteList(config.getEventName())) {
					LogUtils.d(TAG, "没有回调，且不在白名单里，不进行统计");
					return;
				}
			}
			// When isPostToMain() is true, handlePage and ExposeMaker run later on the main thread. The tag
			// below is still set right away, so it is in place before they run.
			if (config.isPostToMain()) {

				// Uses mainHandler, so exposeView must not run before init() has created it.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						handlePage(view, config);
						ExposeMaker.bindExposure(view, config.getEventName(), config.getParams(), config.getPosition());
					}
				});
			} else {
				handlePage(view, config);
				ExposeMaker.bindExposure(view, config.getEventName(), config.getParams(), config.getPosition());
			}
			// The click listener is stored on the view under R.id.current_click_listener for code
			// that reads that tag.
			if (view != null && config.getClickListener() != null) {
				view.setTag(R.id.current_click_listener, config.getClickListener());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置view的跟踪数据
	 */
	public static void setTraceData(View view, String s) {
		// A null view or an empty string leaves any trace tag already on the view unchanged.
		if (view != null && !TextUtils.isEmpty(s)) {
			view.setTag(R.id.trace_data, s);
		}
	}

	/**
	 * 处理view与page的曝光和事件的关系
	 */
	private static void handlePage(View view, QuavolixBiConfig config) {
		// Unlike exposeView, this method does not check the white list or for null arguments; it
		// relies on exposeView to do that.
		try {
			// 先放曝光事件
			if (isReady()) {
				// 获取当前的页面的key
				String pageIdentifyKey = config.getFragment() != null ? "" + config.getFragment().hashCode()
						: config.getSegment() != null ? "" + config.getSegment().hashCode() : "";
				// When neither a fragment nor a segment is set, the activity's hashCode is used.
				// If none of the three is set, the key stays "" and every PageManager call below
				// uses "".
				if (!StringUtils.isNotEmpty(pageIdentifyKey)) {
					pageIdentifyKey = config.getActivity() != null ? "" + config.getActivity().hashCode() : "";
				}
				// Example: the first handlePage for a key at t=0 finds isTracked false and sets
				// true. addTrackedPage runs at t=2500 ms, so a call at t=3000 ms sets false.
				if (config.isCheckActivityWorking()) {
					boolean isActivityOnWorking = false;
					isActivityOnWorking = !PageManager.getInstance().isTracked(pageIdentifyKey);
					config.setActivityOnWorking(isActivityOnWorking);
				}
				// The view is handed to BIController before the page-level tasks are scheduled, so
				// the flush at firstDelay includes it.
				BIController.getInstance().addView(view, config);
				// Each delayed task checks its condition again when it runs. Calls for the same
				// page within the delay then cause at most one addIgnoredPage() and one addTrackedPage().
				if (!PageManager.getInstance().isIgnored(pageIdentifyKey)) {
					// 还没有曝光 则延迟后曝光这个页面并上报
					final String capturedCode = pageIdentifyKey;
					// firstDelay is 1500 ms and secondDelay is 2500 ms. The addIgnoredPage()+flush() step therefore
					// always comes before the addTrackedPage() step for the same key.
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!PageManager.getInstance().isIgnored(capturedCode)) {
								PageManager.getInstance().addIgnoredPage(capturedCode);
								BIController.getInstance().flush();
							}
						}
					}, firstDelay);
				}
				// Scheduled on its own, without the first task, so a key that is already ignored
				// but not yet tracked still gets tracked.
				if (!PageManager.getInstance().isTracked(pageIdentifyKey)) {
					final String capturedCode = pageIdentifyKey;
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!PageManager.getInstance().isTracked(capturedCode)) {
								PageManager.getInstance().addTrackedPage(capturedCode);
							}
						}
					}, secondDelay);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 统计view，使用的是自定义的config
	 */
	public static void trackView(View view, QuavolixBiConfig config) {
		try {
			// Passes straight through to BIController; unlike exposeView it does not check
			// isReady() or the white list.
			BIController.getInstance().trackView(view, config);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 刷新数据，立即上传数据， 可用于在程序进入后台、进入另一个页面，退出程序时等需要立即上传数据的地方
	 */
	public static void flushEvents() {
		BIController.getInstance().flush();
	}

	/**
	 * 重置规则并立即上传数据
	 */
	public static void reset() {
		// The refresh time is marked before the flush, so the flush runs after the rule reset.
		RuleManager.markRefreshTime();
		flushEvents();
	}

	/**
	 * Called by QuavolixBiAgent$AjcClosure1.run with the values init() put in the closure's state
	 * array.
	 */
	static final Object callGetSystemService(Context context, String name, JoinPoint joinPoint) {
		return context.getSystemService(name);
	}

	/**
	 * 暂停一个activity
	 * 
	 * @param activity 所在的activity
	 */
	public static void pauseActivity(Activity activity, boolean isFragment) {
		// Does nothing when isFragment is true, so only callers that pass false flush the
		// activity's page key.
		if (activity != null && !isFragment) {
			PageManager.getInstance().flushPage("" + activity.hashCode());
		}
	}

	public static void pauseFragment(Fragment fragment, boolean isFragment) {
		if (fragment != null && !isFragment) {
			// Same rule as pauseActivity, with the fragment's hashCode as the key.
			PageManager.getInstance().flushPage("" + fragment.hashCode());
		}
	}

	/**
	 * 清理一个view点击曝光记录
	 */
	public static void cleanExposuredView(Object object) {
		if (isLogEnabled()) {
			// object.toString() is evaluated only when logging is enabled.
			BILogUtil.info(TAG, "==>whmd-bg cleanExposuredView:" + object.toString());
		}
		// PageManager removes its stored entries for this object.
		PageManager.getInstance().removeFlaggedEntries(object);
	}

	/**
	 * 清理一个 view 特定的事件记录
	 */
	public static void cleanExposuredViewByEventName(Object view, String eventName) {
		if (isLogEnabled()) {
			BILogUtil.info(TAG, "==>whmd-bg cleanExposuredViewByEventName:" + eventName
					+ "  object:" + view.toString());
		}
		// Like cleanExposuredView, but PageManager removes only the entries for this view that
		// contain eventName.
		PageManager.getInstance().removeFlaggedEntriesContaining(view, eventName);
	}

	/**
	 * 白名单相关 记录白名单，存放于内存中，实时更新，实时获取
	 */
	public synchronized static void addToWhiteList(String eventName) {
		// Matching is by substring. With ["home"], adding "home_banner" does nothing because it
		// contains "home". Adding "hom" appends it because "hom" does not contain "home". An exact
		// duplicate is never added.
		boolean parentExposured = false;
		try {
			if (whiteList != null) {
				Iterator<String> iterator = whiteList.iterator();
				while (iterator.hasNext()) {
					String item = iterator.next();
					if (eventName.contains(item)) {
						parentExposured = true;
						break;
					}
				}
			}
			if (!parentExposured && !whiteList.contains(eventName)) {
				// 仅在没有任何白名单信息存在 ("eventName"都无包含关系)的情况下才添加
				whiteList.add(eventName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 从白名单中删除
	 */
	public synchronized static void removeFromWhiteList(String eventName) {
		// Removes every item that eventName contains. With ["home","home_banner"], removing
		// "home_banner" deletes both, while removing "hom" deletes neither.
		try {
			// 删除所有被 eventName 包含的记录
			Iterator<String> iterator = whiteList.iterator();
			while (iterator.hasNext()) {
				String item = iterator.next();
				if (eventName.contains(item)) {
					iterator.remove();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Wrapped with Collections.synchronizedList; every method that reads or changes it is also
	 * synchronized on the class.
	 */
	private static List<String> whiteList = Collections
			.synchronizedList(new ArrayList<String>());

	public static boolean isExposureAllowed(String eventName, boolean isWhiteList,
			boolean ignoreWhiteList) {
		// A white-list match returns true before either flag is looked at. For a non-matching
		// name, the result is true only when both flags are false; for example ("x", true, false)
		// gives false.
		if (isInWhiteList(eventName)) {
			return true;
		}
		return !isWhiteList && !ignoreWhiteList;
	}

	/**
	 * 判断一个事件是否在白名单中
	 */
	public synchronized static boolean isInWhiteList(String key) {
		// Returns true as soon as key contains any item. A null key throws inside the try when the
		// list has items and ends as false, and an empty list also gives false.
		try {
			if (whiteList != null) {
				Iterator<String> iterator = whiteList.iterator();
				while (iterator.hasNext()) {
					String item = iterator.next();
					if (key.contains(item)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 记录自定义事件
	 */
	public static void recordEvent(QuavolixBiType type, String name) {
		try {
			// Passes straight through to BIController; any exception is caught and printed.
			BIController.getInstance().recordEvent(type, name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建view对应的统计实体，出错时返回null
	 */
	public static QuavolixBiEntity createBiEntity(View view, QuavolixBiConfig config) {
		try {
			// Any exception from BIController is printed, and null is returned instead.
			return BIController.getInstance().createEntity(view, config);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
