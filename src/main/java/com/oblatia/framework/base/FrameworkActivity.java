/*
 * A base activity that runs a fixed, timed setup sequence in onCreate and logs how long each step
 * took. The sequence is: an orientation reset for translucent or floating windows on API 26, the
 * Dilutions hook, a skin-aware LayoutInflater from ViewFactory, optional swipe-back through
 * SwipeBackActivityHelper, and EventBus registration. mHelper is created only when initSwipeBack
 * passes all of its checks. Every swipe method below falls back to a no-op or a default value
 * while mHelper is null. onDestroy drops the ViewFactory and unregisters from EventBus, and
 * onPause records the visible fragment in ActivityStackWatcher.fragmentMap.
 */
package com.oblatia.framework.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.event.ActivityEvent;
import com.oblatia.framework.permission.PermissionsManager;
import com.oblatia.framework.permission.PermissionsResultAction;
import com.oblatia.framework.skin.RuntimeGenView;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.skin.attr.MutableAttr;
import com.oblatia.framework.ui.SwipeBackController;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.watcher.ActivityStackWatcher;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.watcher.WatcherManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.wrapper.activity.BaseActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.RangeModel;
import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class FrameworkActivity extends BaseActivity implements RuntimeGenView, SwipeBackActivityBase {

	protected static final String TAG = "FrameworkActivity";
	/**
	 * Creation time in milliseconds as a string, so two instances created in the same millisecond
	 * get the same id.
	 */
	protected final String uniqueId = System.currentTimeMillis() + "";
	/**
	 * Built lazily by getArgs. The first slot holds the activity through a WeakReference, so this
	 * array does not keep the activity reachable, and the second slot is null.
	 */
	protected Object[] args = null;
	/**
	 * When true, initDilutions submits the Dilutions hook to TaskManager instead of running it
	 * inline, so onCreate does not wait for it.
	 */
	protected boolean initDilutionAtThread = false;
	protected boolean initEventBusAtThread = false;
	protected boolean isHandleEventBus = true;
	/**
	 * Read only in initSwipeBack during onCreate, so a subclass must set it before calling
	 * super.onCreate for it to take effect.
	 */
	protected boolean isHandleSwipe = true;
	private boolean onlySwipeOnEdge = false;
	/**
	 * Used in initSwipeBack: on an allowed page, swipe is set up only when this is true and the
	 * API level is above 19.
	 */
	protected boolean forceSwipe = false;
	/**
	 * Lets onPostCreate apply the translucent step on API levels above 26 as well.
	 */
	protected boolean preTransSwipeToTranscult = false;

	/**
	 * 上下文
	 */
	public Context context;

	/**
	 * 皮肤的LayoutInflater
	 */
	protected LayoutInflater myLayoutInflater;
	/**
	 * Stays null unless initSwipeBack got past every check; getSwipeBackLayout and findViewById
	 * depend on it.
	 */
	private SwipeBackActivityHelper mHelper;

	/**
	 * onCreate, onDestroy, onNewIntent and onPause fill their fields here; the other cost fields
	 * change only through their setters.
	 */
	private long onCreateCostTime;
	private long onDestoryCostTime;
	private long onNewIntentCostTime;
	private long onResumeCostTime;
	private long onPauseCostTime;
	private long onStartCostTime;
	private long onStopCostTime;
	private long onInitWatcherTime;

	/**
	 * Created lazily by switchViewFactory and nulled in onDestroy; the skin methods skip their
	 * work while it is null.
	 */
	protected ViewFactory viewFactory;

	@Override
	protected Object[] getArgs() {
		if (args == null) {
			args = new Object[]{new WeakReference<Context>(this), null};
		}
		return args;
	}

	/**
	 * 通过反射将 mActivityInfo 的屏幕方向重置为未指定
	 */
	private boolean fixOrientation() {
		try {
			// Reads Activity's private mActivityInfo field by reflection; any failure is logged
			// and reported as false instead of thrown.
			Field field = Activity.class.getDeclaredField("mActivityInfo");
			field.setAccessible(true);
			ActivityInfo o = (ActivityInfo) field.get(this);
			// -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED.
			o.screenOrientation = -1;
			field.setAccessible(false);
			return true;
		} catch (Exception e) {
			LogUtils.debug(TAG,"fixOrientation occur error: "+e.getMessage());
			return false;
		}
	}

	static {
		long start = System.currentTimeMillis();
		initWatcher();
		LogUtils.info(TAG, "initWatcher-Page耗时："+(System.currentTimeMillis()-start));
	}

	static void initWatcher() {
		WatcherManager.getInstance().addWatcher("activity-stack", new ActivityStackWatcher())
				.addWatcher("ad-stack", "com.quavolix.crsdk.manager.CRActivityWatcher")
				.addWatcher("activity-stack-statics", "com.oblatia.framework.ui.watch.UiWatcher");
	}

	private boolean isTranslucentOrFloating() {
		boolean isTranslucentOrFloating = false;
		try {
			// Fetches the platform's internal Window styleable array by reflection; if any step
			// throws, the method returns false.
			int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
			final TypedArray ta = obtainStyledAttributes(styleableRes);
			final Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);

			m.setAccessible(true);
			// The method is static, so it is invoked with a null receiver.
			isTranslucentOrFloating = (boolean) m.invoke(null, ta);
			m.setAccessible(false);
		} catch (Exception e) {
			LogUtils.debug(TAG, "isTranslucentOrFloating occur error: " + e.getMessage());
		}

		return isTranslucentOrFloating;
	}

	/**
	 * Joins the entries with a trailing newline after each one, e.g. ["a-3","b-5"] gives
	 * "a-3\nb-5\n"; a null list gives "".
	 */
	private String getCostString(List<String> costs) {
		if (costs == null) {
			return "";
		}
		StringBuilder st = new StringBuilder();
		for (String s : costs) {
			st.append(s);
			st.append("\n");
		}
		return st.toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		List<String> costs = new ArrayList<>();
		long t1 = System.currentTimeMillis();
		// Runs before super.onCreate, so the orientation in mActivityInfo is already reset when
		// the base onCreate runs.
		if (Build.VERSION.SDK_INT == 26
				&& isTranslucentOrFloating()) {
			LogUtils.info(TAG, "onCreate fixOrientation when Oreo, result = " + fixOrientation());
		}
		long t2 = System.currentTimeMillis();
		costs.add("fixOrientation-" + (t2 - t1));
		super.onCreate(savedInstanceState);
		long t3 = System.currentTimeMillis();
		// context is null until this point, so code running inside super.onCreate cannot rely on
		// it.
		context = this;
		// Order matters: initSwipeBack reads the subclass flags set before this point, and
		// EventBus registration comes last.
		initDilutions();
		long t4 = System.currentTimeMillis();
		costs.add("initDilutions-" + (t4 - t3));
		initLayoutInflater();
		long t5 = System.currentTimeMillis();
		costs.add("initLayoutInflater-" + (t5 - t4));
		initSwipeBack();
		long t6 = System.currentTimeMillis();
		costs.add("initSwipeBack-" + (t6 - t5));
		initEventBus();
		long t7 = System.currentTimeMillis();
		costs.add("initEventBus-" + (t7 - t6));
		// Excludes the time spent in super.onCreate. Example: 2 ms for the orientation step, 40 ms
		// in super and 15 ms for the rest gives 17.
		setOnCreateCostTime(System.currentTimeMillis() - t3 + (t2 - t1));
		LogUtils.info(TAG,
				"FrameworkActivity-onCreate-Page耗时：" + getOnCreateCostTime() + " 分布如下：\n" + getCostString(costs));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		long ts = System.currentTimeMillis();
		// Runs only when a helper and its swipe layout exist, that is, only when initSwipeBack
		// finished its setup.
		if (mHelper != null && mHelper.d() != null) {
			mHelper.g();
			try {
				// Applied on API 26 or lower, when preTransSwipeToTranscult is set, or on a
				// whitelisted device; any exception is printed and swallowed.
				if (Build.VERSION.SDK_INT <= 26 || preTransSwipeToTranscult || SwipeBackController.getInstance().isDeviceWhitelisted()) {
					Utils.b(this);
					mHelper.h(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LogUtils.info(TAG, "FrameworkActivity-onPostCreate-Page耗时：" + ((System.currentTimeMillis() - ts)));
	}

	@Cost
	private void initEventBus() {
		initEventBusImp();
	}

	private void initEventBusImp() {
		try {
			// The isRegistered check keeps a second call from registering twice, which EventBus
			// rejects. Registration can succeed for any subclass because onMainEvent gives the
			// class a @Subscribe method.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 主线程事件，子类可重写当前方法处理
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMainEvent(ActivityEvent event) {

	}

	/**
	 * 加载LayoutInflater
	 */
	@Cost
	protected void initLayoutInflater() {
		// Falls back to the platform inflater when ViewFactory.create returned null.
		switchViewFactory();
		if (viewFactory != null) {
			myLayoutInflater = viewFactory.createLayoutInflater(this);
		} else {
			myLayoutInflater = super.getLayoutInflater();
		}
	}

	protected void switchViewFactory() {
		// Only creates a factory when none is set, so a subclass can assign viewFactory earlier or
		// override this method to supply its own.
		if (viewFactory == null) {
			viewFactory = ViewFactory.create(this);
		}
	}

	/**
	 * 初始化 Dilutions
	 */
	@Cost
	private void initDilutions() {
		if (initDilutionAtThread) {
			// The work runs on TaskManager's "framework_opt" queue, so Dilutions may see the
			// activity only after onCreate has returned.
			TaskManager.getInstance().submit("framework_opt", new Runnable() {
				@Override
				public void run() {
					initDilutionImp();
				}
			});
		} else {
			initDilutionImp();
		}
	}


	private void initDilutionImp() {
		QuavolixDilutions dilutions = QuavolixDilutions.getInstance();
		if (dilutions != null) {
			dilutions.onActivityCreate(this);
		}
	}

	/**
	 * 初始化swipeback配置
	 */
	@Cost
	private void initSwipeBack() {
		try {
			// The checks run in order and the first one that matches returns without creating
			// mHelper, which leaves every swipe method a no-op.
			if (SwipeBackController.getInstance().isGlobalSwitchOn()) {
				LogUtils.debug(TAG, "已全局禁用侧滑，isGlobalDisableSwipe is true");
				return;
			}
			if (!isHandleSwipe) {
				LogUtils.debug(TAG, "已禁用侧滑，isHandleSwipe is false");
				return;
			}

			if (SwipeBackController.getInstance().isDeviceBlacklisted()) {
				LogUtils.debug(TAG, "已禁用侧滑，isHitNoSwipeModel is true");
				return;
			}

			// Traced by value: allowed=false continues; allowed=true with forceSwipe=false
			// returns; allowed=true with forceSwipe=true on API 21 continues, and on API 19
			// returns.
			if (SwipeBackController.getInstance().isSwipeAllowed(getSwipeName()) && (!forceSwipe || Build.VERSION.SDK_INT <= 19)) {
				LogUtils.debug(TAG, "已禁用侧滑，不满足条件");
				return;
			}
			mHelper = new SwipeBackActivityHelper(this);
			mHelper.f();
			if (onlySwipeOnEdge || SwipeBackController.getInstance().isEdgePage(getSwipeName())) {
				// An edge-only page, set through the flag or the controller's page list, gets a 10
				// dp edge; otherwise the whole screen takes the gesture.
				setSwipeEdgeSize(DeviceUtils.dpToPx(this, 10.0F));
				LogUtils.debug(TAG, "已启用边缘侧滑，设置边距为10");
			} else {
				LogUtils.debug(TAG, "已启用全屏侧滑");
			}
			// The swipe layout is configured here with a 0.25 threshold and the scrim turned off.
			getSwipeBackLayout().setScrollThresHold(0.25f);
			getSwipeBackLayout().setDrawScrim(false);
			// 左侧边缘
			getSwipeBackLayout().setEdgeTrackingEnabled(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy, so createMutableAttr returns null and addRuntimeView
		// does nothing from here on.
		viewFactory = null;
		super.onDestroy();
		long ts = System.currentTimeMillis();
		try {
			// The guard keeps unregister from being called for an instance whose registration
			// failed in initEventBusImp.
			if (EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().unregister(this);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setOnDestoryCostTime(System.currentTimeMillis() - ts);
		LogUtils.info(TAG, "FrameworkActivity-onDestroy-Page耗时：" + getOnDestoryCostTime());
	}

	/**
	 * Key that SwipeBackController uses for its per-page checks; a subclass can override it so
	 * several classes share one setting.
	 */
	protected String getSwipeName() {
		return getClass().getSimpleName();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		long ts = System.currentTimeMillis();
		dilutionsNewIntent();
		setOnNewIntentCostTime(System.currentTimeMillis() - ts);
		LogUtils.info(TAG,
				"FrameworkActivity-onNewIntent-Page耗时：" + getOnNewIntentCostTime());
	}
	
	/**
	 * 新 Intent 到达时通知 Dilutions
	 */
	public void dilutionsNewIntent() {
		QuavolixDilutions dilutions = QuavolixDilutions.getInstance();
		if (dilutions != null) {
			dilutions.onActivityNewIntent(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set only on the first resume, so later resumes keep the original value; getPageTime
		// fills it the same way if it is read first.
		if (TextUtils.isEmpty(mPageTime)) {
			mPageTime = System.currentTimeMillis() + "";
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		long ts = System.currentTimeMillis();
		// Keyed by the activity's simple class name, so activities with the same simple name
		// overwrite each other; the value is null when no fragment is visible.
		ActivityStackWatcher.fragmentMap.put(getClass().getSimpleName(), getCurrentVisibleFragmentName());
		setOnPauseCostTime(System.currentTimeMillis() - ts);
		LogUtils.info(TAG, "FrameworkActivity-onPause-Page耗时：" + getOnPauseCostTime());
	}

	/**
	 * 优先返回皮肤的LayoutInflater
	 */
	@Override
	@NonNull
	public LayoutInflater getLayoutInflater() {
		// Returns the skin inflater once initLayoutInflater has run, and the platform inflater
		// before that.
		return myLayoutInflater == null ? super.getLayoutInflater() : myLayoutInflater;
	}

	public String getPageName() {
		return this.getClass().getSimpleName();
	}

	public String getUniqueId() {
		return uniqueId;
	}

	@Deprecated
	public String getMainTab() {
		// Returns mMainTab unchanged if it, pageName or sourceTag is empty; otherwise it also
		// rewrites the field itself.
		String pageName = ChannelUtil.getPageName();
		String sourceTag = ChannelUtil.getSourceTag();
		if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(mMainTab) && !TextUtils.isEmpty(sourceTag)) {
			// Example: "Home" with page "Home" and tag "push" becomes "Home(push)". A later call
			// with tag "ad" finds "Home(", takes "push" from between the first "(" and the first
			// ")", and gives "Home(ad)".
			if (mMainTab.contains(pageName + "(")) {
				int start = mMainTab.indexOf("(");
				int end = mMainTab.indexOf(")");
				String tag = mMainTab.substring(start + 1, end);
				mMainTab = mMainTab.replace("(" + tag + ")", "(" + sourceTag + ")");
			} else {
				mMainTab = mMainTab.replace(pageName, pageName + "(" + sourceTag + ")");
			}
		}
		return mMainTab;
	}

	@Deprecated
	public void setMainTab(String mainTab) {
		this.mMainTab = mainTab;
	}

	protected String mMainTab;
	protected String mPageTime;

	/**
	 * 获取页面startTime
	 */
	public String getPageTime() {
		// Lazily stamps the current time, so the first reader fixes the value for this instance.
		if (TextUtils.isEmpty(mPageTime)) {
			mPageTime = System.currentTimeMillis() + "";
		}
		return mPageTime;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


	@Deprecated
	public void requestPermissions(Activity activity, String[] permissions, PermissionsResultAction callBack) {
		PermissionsManager.getInstance().requestPermissions(activity, permissions, callBack);
	}

	public void requestPermissions(Activity activity, String[] permissions, boolean isUseCameraYunYinPermission, PermissionsResultAction callBack) {
		PermissionsManager.getInstance().requestPermissionsWithOption(activity, permissions, isUseCameraYunYinPermission, callBack);
	}


	public boolean hasPermission(String permission) {
		// Below API 23 this always returns true. On API 23 and above it returns true only if
		// PermissionsManager grants the permission. Any exception gives false.
		try {
			if (PermissionsManager.getInstance().hasPermission(this, permission)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					return true;
				}
			}
			return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] paramArrayOfInt) {
		super.onRequestPermissionsResult(requestCode, permissions, paramArrayOfInt);
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public View findViewById(int id) {
		// Views not found in the content tree are looked up through the swipe helper when one
		// exists.
		View view = super.findViewById(id);
		if (view == null) {
			if (mHelper != null) {
				view = mHelper.c(id);
			}
		}
		return view;
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		if (mHelper != null) {
			return mHelper.d();
		}
		return null;
	}

	@Override
	public void scrollToFinishActivity() {
		long ts = System.currentTimeMillis();
		// Without a swipe layout this only logs the elapsed time and leaves the activity running.
		if (getSwipeBackLayout() != null) {
            getSwipeBackLayout().scrollToFinishActivity();
			Utils.b(this);
        }
		LogUtils.info(TAG, "FrameworkActivity-scrollToFinishActivity-Page耗时：" + (System.currentTimeMillis() - ts));
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * This and the range methods below only forward to the swipe layout, and they do nothing
	 * without one.
	 */
	public void setNoSwipeRange(int y1, int y2) {
		if (getSwipeBackLayout() != null) {
			getSwipeBackLayout().setNoSwipeRange(y1, y2);
		}
	}


	public void addNoSwipeRange(int y1, int y2) {
		LogUtils.debug(TAG, "addNoSwipeRange fromY:" + y1 + " toY:" + y2);
		if (getSwipeBackLayout() != null) {
			getSwipeBackLayout().addNoSwipeRange(y1, y2);
		}
	}

	public void setNoSwipeRange(int x1, int x2, int y1, int y2) {
		if (getSwipeBackLayout() != null) {
			getSwipeBackLayout().setNoSwipeRange(x1, x2, y1, y2);
		}
	}

	public void addNoSwipeRange(int x1, int x2, int y1, int y2) {
		LogUtils.debug(TAG, "addNoSwipeRange fromY:" + y1 + " toY:" + y2 + " fromX:" + x1 + " toX:" + x2);
		if (getSwipeBackLayout() != null) {
			getSwipeBackLayout().addNoSwipeRange(x1, x2, y1, y2);
		}
	}

	public List<RangeModel> getListRangeModel() {
		if (getSwipeBackLayout() != null) {
			return getSwipeBackLayout().getListRangeModel();
		}
		// Returns a new empty list instead of null, so callers can iterate without a check.
		return new ArrayList<>();
	}

	public int getNoSwipeFromX() {
		if (getSwipeBackLayout() != null) {
			return getSwipeBackLayout().getNoSwipeFromX();
		}
		// This and the three getters that follow return 0 when there is no swipe layout.
		return 0;
	}

	public int getNoSwipeFromY() {
		if (getSwipeBackLayout() != null) {
			return getSwipeBackLayout().getNoSwipeFromY();
		}
		return 0;
	}

	public int getNoSwipeToX() {
		if (getSwipeBackLayout() != null) {
			return getSwipeBackLayout().getNoSwipeToX();
		}
		return 0;
	}

	public int getNoSwipeToY() {
		if (getSwipeBackLayout() != null) {
			return getSwipeBackLayout().getNoSwipeToY();
		}
		return 0;
	}

	/**
	 * Read only in initSwipeBack during onCreate, so calling this later has no effect on the edge
	 * size.
	 */
	protected void setOnlySwipeOnEdge(boolean nonFullScreen) {
		LogUtils.debug(TAG, "setOnlySwipeOnEdge：" + nonFullScreen);
		this.onlySwipeOnEdge = nonFullScreen;
	}

	public void setSwipeEdgeSize(int edgeSize) {
		LogUtils.debug(TAG, "setSwipeEdgeSize：" + edgeSize);
		SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
		if (swipeBackLayout != null) {
			swipeBackLayout.setEdgeSize(edgeSize);
		}
	}

	public void forceSwipeEdge() {
		// Applies the same 10 dp edge directly, which works only after onCreate has created the
		// helper.
		setSwipeEdgeSize(DeviceUtils.dpToPx(this, 10.0F));
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		try {
			if (getSwipeBackLayout() != null) {
				getSwipeBackLayout().setEnableGesture(enable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
	public void setRequestedOrientation(int requestedOrientation) {
		// On API 26 with a translucent or floating window, the request is logged and dropped
		// instead of being passed on.
		if (Build.VERSION.SDK_INT == 26
				&& isTranslucentOrFloating()) {
			LogUtils.warn(TAG, "avoid calling setRequestedOrientation when Oreo.");
		} else {
			super.setRequestedOrientation(requestedOrientation);
		}
	}

	@Override
	public MutableAttr createMutableAttr(String resType, int resId) {
		long t1 = System.currentTimeMillis();
		// Stays null when no ViewFactory is present, for example after onDestroy.
		MutableAttr attrs = null;
		if (viewFactory != null) {
			attrs = viewFactory.createMutableAttr(resType, resId);
		}
		LogUtils.info(TAG,
				"FrameworkActivity-createMutableAttr-Page耗时：" + (System.currentTimeMillis() - t1));
		return attrs;
	}


	@Override
	public void addRuntimeView(View view, List<MutableAttr> views) {
		long t1 = System.currentTimeMillis();
		if (viewFactory != null) {
			viewFactory.addRuntimeView(view, views);
		}
		LogUtils.info(TAG,
				"FrameworkActivity-addRuntimeView-Page耗时：" + (System.currentTimeMillis() - t1));
	}

	public abstract IFrameworkTitleBar getTitleBar();

	public long getOnCreateCostTime() {
		return onCreateCostTime;
	}

	public void setOnCreateCostTime(long onCreateCostTime) {
		this.onCreateCostTime = onCreateCostTime;
	}

	public long getOnDestoryCostTime() {
		return onDestoryCostTime;
	}

	public void setOnDestoryCostTime(long onDestoryCostTime) {
		this.onDestoryCostTime = onDestoryCostTime;
	}

	public long getOnNewIntentCostTime() {
		return onNewIntentCostTime;
	}

	public void setOnNewIntentCostTime(long onNewIntentCostTime) {
		this.onNewIntentCostTime = onNewIntentCostTime;
	}

	public long getOnResumeCostTime() {
		return onResumeCostTime;
	}

	public void setOnResumeCostTime(long onResumeCostTime) {
		this.onResumeCostTime = onResumeCostTime;
	}

	public long getOnPauseCostTime() {
		return onPauseCostTime;
	}

	public void setOnPauseCostTime(long onPauseCostTime) {
		this.onPauseCostTime = onPauseCostTime;
	}

	public long getOnStartCostTime() {
		return onStartCostTime;
	}

	public void setOnStartCostTime(long onStartCostTime) {
		this.onStartCostTime = onStartCostTime;
	}

	public long getOnStopCostTime() {
		return onStopCostTime;
	}

	public void setOnStopCostTime(long onStopCostTime) {
		this.onStopCostTime = onStopCostTime;
	}

	public long getOnInitWatcherTime() {
		return onInitWatcherTime;
	}

	public void setOnInitWatcherTime(long onInitWatcherTime) {
		this.onInitWatcherTime = onInitWatcherTime;
	}

	public String getCurrentVisibleFragmentName() {
		try {
			// Returns the name of the first visible fragment in the manager's list order; it
			// returns null when there is none or when the lookup throws.
			List<Fragment> fragments = getSupportFragmentManager().getFragments();
			if (fragments == null) {
				return null;
			}
			for (int i = 0; i < fragments.size(); i++) {
				if (fragments.get(i) != null && fragments.get(i).isVisible()) {
					return fragments.get(i).getClass().getSimpleName();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Fragment getCurrentVisibleFragment() {
		try {
			// Uses the same search as getCurrentVisibleFragmentName but returns the fragment
			// instance itself.
			List<Fragment> fragments = getSupportFragmentManager().getFragments();
			if (fragments == null) {
				return null;
			}
			for (int i = 0; i < fragments.size(); i++) {
				if (fragments.get(i) != null && fragments.get(i).isVisible()) {
					return fragments.get(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
