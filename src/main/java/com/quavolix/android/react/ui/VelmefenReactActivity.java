/*
 * Base activity that hosts one or more ReactView instances and the ReactInstanceManagers that
 * drive them. startReactApplication first waits for an optional dynamic loader, then hands off to
 * startReactApplicationInternal. That method either fetches a remote bundle through CodePush or a
 * DiskProducer and passes the file to ReactLoader, or starts directly through
 * startReactApplicationWithoutDownload2. The direct path reuses or builds a manager keyed by the
 * bundle URI and launches the view with props built from app and user state. Lifecycle, back and
 * permission calls are forwarded to a VelmefenReactDelegate. EventBus subscribers push login and
 * render-error events to the registered views, and the empty protected and public methods act as
 * hooks for subclasses.
 */
package com.quavolix.android.react.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.airbnb.android.react.lottie.LottiePackage;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.github.yamill.orientation.OrientationPackage;
import com.horcrux.svg.SvgPackage;
import com.quavolix.android.react.ReactLoader;
import com.quavolix.android.react.ReactLoaderParams;
import com.quavolix.android.react.adapter.ReactAdapter;
import com.quavolix.android.react.bridge.IVelmefenReactBridge;
import com.quavolix.android.react.delegate.VelmefenReactDelegate;
import com.quavolix.android.react.exception.ReactRenderEvent;
import com.quavolix.android.react.host.VelmefenReactHost;
import com.quavolix.android.react.pkg.FacebookReactPackage;
import com.quavolix.android.react.pkg.VelmefenReactBridgePackage;
import com.quavolix.android.react.pkg.VelmefenReactNativeBridgePackage;
import com.quavolix.android.react.pkg.VectorIconsPackage;
import com.quavolix.android.react.supportlibs.LinearGradient.LinearGradientPackage;
import com.quavolix.android.react.utils.ReactLoadUtils;
import com.quavolix.android.react.utils.ReactUtils;
import com.quavolix.android.react.view.ReactView;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.codepush.CodePushListener;
import com.oblatia.framework.ui.codepush.CodePushManager;
import com.oblatia.framework.ui.producer.AbstractProducer;
import com.oblatia.framework.ui.producer.DiskProducer;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.rnim.rn.audio.ReactNativeAudioPackage;
import com.wenkesj.voice.VoicePackage;
import com.zmxv.RNSound.RNSoundPackage;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import io.agora.rtc.react.RCTAgoraRtcPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class VelmefenReactActivity extends VelmefenActivity implements IVelmefenReactBridge, VelmefenReactHost, DefaultHardwareBackBtnHandler, PermissionAwareActivity {
	protected final static String logTag = VelmefenReactActivity.class
			.getSimpleName();
	/**
	 * ReactNative框架相关对象
	 **/
	private List<ReactInstanceManager> reactInstanceManagers = new ArrayList();
	/**
	 * Copy-on-write, so the loops in onLoginEvent and onReactRenderEvent iterate a snapshot and do
	 * not throw ConcurrentModificationException if a view is added meanwhile.
	 */
	private List<ReactView> reactViews = new CopyOnWriteArrayList();
	/**
	 * Read by both onBackPressed and invokeDefaultOnBackPressed; interceptNativeBack stores the
	 * inverse of its argument here.
	 */
	protected boolean nativeBackEnabled = true;// 是否允许原生返回操作
	/**
	 * Consulted only when the dynamic loader reports failure; it then finishes the top activity of
	 * the watcher's stack.
	 */
	protected boolean finishOnError = true; //出错后finish
	protected boolean toastOnError = true; // 出错后toast提示
	/**
	 * Copied into ReactLoaderParams.showLoading when the dynamic loader has to run.
	 */
	protected boolean showLoading = true; //是否显示loading

	/**
	 * Every DiskProducer started by this activity is added here so that onDestroy can cancel it.
	 */
	private  ArrayList<AbstractProducer> producers = new ArrayList<>();
	private VelmefenReactDelegate reactDelegate;
	/**
	 * Always this activity; passed to ReactLoader.startReactApplication after a bundle has been
	 * fetched.
	 */
	private IVelmefenReactBridge bridge;

	/**
	 * The delegate is built at construction, before onCreate, so it exists for every forwarded
	 * lifecycle callback until onDestroy sets it to null.
	 */
	public VelmefenReactActivity() {
		reactDelegate = new VelmefenReactDelegate(this,this);
		bridge = this;
	}

	@Override
	public List<ReactInstanceManager> getReactInstanceManagers() {
		return reactInstanceManagers;
	}

	@Override
	public List<ReactView> getReactViews() {
		return reactViews;
	}

	@Override
	public boolean hasInstance() {
		// Also false after onDestroy, when the list is null.
		return reactInstanceManagers != null && reactInstanceManagers.size() > 0;
	}

	/**
	 * 可以设置是否拦截原生的返回操作
	 * @param enabled
	 */
	public void interceptNativeBack(boolean enabled) {
		// interceptNativeBack(true) sets nativeBackEnabled to false, which blocks both native back
		// paths.
		nativeBackEnabled = !enabled;
	}

	@Override
	public void invokeDefaultOnBackPressed() {
		// React Native calls this when JS does not consume the back press; it falls through to the
		// framework back handling only when native back is allowed.
		if(nativeBackEnabled){
			super.onBackPressed();
		}
	}

	public boolean isDebugMode() {
		// Reflects ReactLoader's global flag, not the per-adapter debugMode that controls
		// developer support below.
		return ReactLoader.getInstance().isDebugMode();
	}

	/**
	 * Builds a new manager for one view. It sets the bundle sources from the adapter, picks a
	 * bridge package by whether the view has a viewId, adds the fixed set of library packages, and
	 * then appends the adapter's own packages.
	 */
	protected ReactInstanceManager makeInstanceManager(ReactView reactView, ReactAdapter reactAdapter) {

		ReactInstanceManagerBuilder reactInstanceManagerBuilder = ReactInstanceManager.builder()
				.setApplication(ReactLoader.getInstance().getApplication());

		if (null == reactAdapter) {
			onRenderFail(reactAdapter);
		}
		// In debug mode the dev-server host comes from the default shared preferences key
		// "debug_http_host", with an empty default when the key is absent.
		if (reactAdapter.debugMode) {
			reactAdapter.setDebugHttpHost(PreferenceManager.getDefaultSharedPreferences(ReactLoader.getInstance().getApplication()).getString("debug_http_host", ""));
		}

		// Both builder calls run if the adapter has both a local asset name and a bundle file
		// name.
		if (!StringUtils.isEmpty(reactAdapter.localBundleName)) {
			reactInstanceManagerBuilder.setBundleAssetName(reactAdapter.localBundleName);
		}
		if (!StringUtils.isEmpty(reactAdapter.bundleFileName)) {
			reactInstanceManagerBuilder.setJSBundleFile(reactAdapter.bundleFileName);
		}
		// Views without a viewId get a bridge package tagged with the view's hashCode.
		// onReactRenderEvent compares ReactRenderEvent.tag against the same value.
		if (reactView.getViewId() != null) {
			reactInstanceManagerBuilder.addPackage(new VelmefenReactNativeBridgePackage());
		} else {
			reactInstanceManagerBuilder.addPackage(new VelmefenReactBridgePackage(reactView.hashCode()));
		}
		reactInstanceManagerBuilder.addPackage(new FacebookReactPackage())
				.addPackage(new VectorIconsPackage())
				.addPackage(new LinearGradientPackage())
				.addPackage(new RNCWebViewPackage())
				.addPackage(new OrientationPackage())
				.addPackage(new LottiePackage())
				.addPackage(new SvgPackage())
				.addPackage(new RNViewShotPackage())
				.addPackage(new NetInfoPackage())
				.addPackage(new AsyncStoragePackage())
				.addPackage(new ReactNativeAudioPackage())
				.addPackage(new RNSoundPackage())
				.addPackage(new VoicePackage())
				.addPackage(new RCTAgoraRtcPackage())
				.setJSMainModulePath(ReactLoader.getInstance().getJSMainModulePath())
				.setUseDeveloperSupport(reactAdapter.debugMode)
				.setInitialLifecycleState(LifecycleState.BEFORE_CREATE);

		// Adapter packages are added after the built-in ones.
		if (reactAdapter.getReactPackages() != null) {
			java.util.List<ReactPackage> packageList = reactAdapter.getReactPackages();
			for (ReactPackage item : packageList) {
				reactInstanceManagerBuilder.addPackage(item);
			}
		}
		ReactInstanceManager instance = reactInstanceManagerBuilder.build();
		return instance;
	}

	@Override
	public void onBackPressed() {
		if(nativeBackEnabled){
			// The delegate sees every back press, whether or not native back is allowed; super
			// runs only when nativeBackEnabled is true.
			reactDelegate.onBackPressed();
			super.onBackPressed();
		}else{
			reactDelegate.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The delegate is created after the activity itself, so it gets the same saved state.
		reactDelegate.onHostCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Producers are cancelled before super.onDestroy so that no bundle callback starts a view
		// on a finished activity.
		for (AbstractProducer producer : producers) {
			if (producer != null) {
				producer.cancel();
			}
		}
		producers.clear();
		producers = null;
		super.onDestroy();

		// After this point the delegate and both lists are null. hasInstance then returns false,
		// and onLoginEvent skips its loop because reactViews is null.
		reactDelegate.onDestroy();
		reactDelegate = null;
		reactInstanceManagers = null;
		reactViews = null;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginEvent(LoginEvent event) {
		if (event == null) {
			return;
		}
		// Only events with isLogin true are forwarded; logout events are dropped here.
		if (event.isLogin) { //如果是登录事件，去通知RN端用户登录事件
			if (reactViews != null) { //发送RN通知
				for (ReactView view : reactViews) {
					WritableNativeMap isLogin = new WritableNativeMap();
					// Despite its key, the value sent is the real user id as a double, not a
					// boolean.
					isLogin.putDouble("isLogin", FrameworkDocker.getInstance().getRealUserId());
					view.sendMapEvent("loginEvent", isLogin);
				}
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		reactDelegate.onPause();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReactRenderEvent(ReactRenderEvent event) {
		// Only type 1 is handled. Each view whose hashCode equals event.tag gets processError with
		// no exception.
		if (event.type == 1) {
			for(ReactView reactView:reactViews) {
				if (event.tag == reactView.hashCode()) {
					reactView.processError(null);
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		try {
			// The delegate receives the result before super. Any exception from either call is
			// printed and swallowed.
			reactDelegate.deferPermissionResult(requestCode,permissions,grantResults);
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		reactDelegate.onResume();
	}

	/**
	 * 切换皮肤回调
	 */
	@Override
	protected void onSkinUpdate() {
		super.onSkinUpdate();
		// A skin change refreshes the React views through the delegate.
		requestRNView();
	}

	@Override
	public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
		// The delegate keeps the listener. The matching result returns through
		// onRequestPermissionsResult, which calls deferPermissionResult.
		reactDelegate.requestPermissions2(permissions,requestCode,listener);
	}

	/**
	 * 刷新rn-view
	 */
	public void requestRNView() {
		reactDelegate.onSkinChanged();

	}

	/**
	 * RN加载失败回调
	 *
	 * @param msg
	 * @param e
	 * @param reactAdapter
	 * @param h5Url
	 */
	private void reportFailure(String msg, Exception e, ReactAdapter reactAdapter, String h5Url, String soBundle) {
		FileUtils.deleteFile(msg);
		// The adapter's load listener is told first. The "rn_fails" statistics event is then sent
		// even when the adapter is null, but without module and URL fields in that case.
		if (reactAdapter != null && reactAdapter.getLoadListener() != null) {
			reactAdapter.getLoadListener().onException(msg, e);
		}
		Map<String, Object> statisticsMap = new HashMap<>();
		if (reactAdapter != null) {
			statisticsMap.put("module_name", reactAdapter.getModuleName());
			statisticsMap.put("h5_url", h5Url);
			statisticsMap.put("rn_url", soBundle);
		}
		if (e != null) {
			statisticsMap.put("message", e.getMessage());
		}
		GaController.getInstance(getApplicationContext()).onEvent("rn_fails", statisticsMap);
	}


	/**
	 * 从磁盘加载RN
	 *
	 * @param bundleFile
	 * @param reactAdapter
	 * @param reactView
	 */
	private void loadFromDiskCache(String bundleFile, ReactAdapter reactAdapter, ReactView reactView) {
		// Records the fetched file as the adapter's bundleFileName, so a manager built later uses
		// setJSBundleFile. A missing file is only logged, and the start goes ahead anyway.
		try {
			if (null == reactAdapter) {
				onRenderFail(reactAdapter);
				return;
			}
			reactAdapter.bundleFileName = bundleFile;
			File bundleData = new File(bundleFile);
			if (bundleData.exists()) {
				LogUtils.i(logTag, "startReactApplication disk cache onFinish() start:"
						+ bundleData.getAbsolutePath() + " \nfile.length:" + bundleData.length());
			} else {
				LogUtils.w(logTag, "startReactApplication disk cache onFinish() no exist:" + bundleData.getAbsolutePath());
			}
			// ReactLoader, not this class, performs the start. The listener's onFinish is called
			// only after that call returns without throwing.
			ReactLoader.getInstance().startReactApplication(bridge, reactView, reactAdapter);
			if (reactAdapter.getLoadListener() != null) {
				reactAdapter.getLoadListener().onFinish(bundleFile);
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	private void notifyAppRenderListener(ReactView reactView, ReactAdapter reactAdapter) {
		// No-op when either the view or its render listener is null.
		if (reactView == null || reactView.getAppRenderListener() == null) {
			return;
		}
		reactView.getAppRenderListener().onAppRender(reactView, reactAdapter);
	}

	/**
	 * 加载rn-view并确认地址
	 *
	 * @param reactView
	 * @param reactAdapter
	 */
	final void startReactApplicationInternal(final ReactView reactView, final ReactAdapter reactAdapter) {
		// Chooses between fetching a remote bundle and starting directly. Inner failures call
		// processError on the view and onRenderFail; the outer catch only prints.
		try {
			LogUtils.i(logTag, "startReactApplication() start");
			final ConfigManager.Environment env = ConfigManager.getInstance(context).getEnvironment();
			// On that combination only onRenderFail is called; the view gets no error and nothing
			// is loaded.
			if (tv.cjump.jni.DeviceUtils.isRealX86Arch() && env == ConfigManager.Environment.PRODUCT) {
				//模拟器不允许加载生产的rn页面
				onRenderFail(reactAdapter);
			} else {
				try {
					// If either the view or the adapter is null, the call only logs and returns.
					if (reactView != null && reactAdapter != null) {
						reactView.setSource(reactAdapter.getSource()); //rn资源请求地址
						reactView.setH5Source(reactAdapter.h5Source); //h5页面地址
						reactView.setLocalBundle(reactAdapter.localBundleName); //本地资源
						reactView.setModuleName(reactAdapter.getModuleName()); //module名称
						// The download path requires all three: not debug, a non-empty remote
						// source, and no local source. For example, debugMode false, source set
						// and localSource empty downloads; setting localSource instead starts
						// directly.
						if (!reactAdapter.debugMode
								&& !StringUtils.isEmpty(reactAdapter.getSource())
								&& StringUtils.isEmpty(reactAdapter.getLocalSource())) {//非debug模式，需先加载资源
							final String source = reactAdapter.h5Source;
							final String rnBundle = reactAdapter.getSource();
							// The toast appears only in a debug configuration and names the h5
							// source if there is one, otherwise the RN bundle.
							if (ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug()) {
								if (StringUtils.isNotEmpty(source)) {
									ToastUtils.showToastDefault(QuavolixFramework.getContext(), "加载RN:" + source + " moduleName:" + reactAdapter.moduleName);
								} else if (StringUtils.isNotEmpty(rnBundle)) {
									ToastUtils.showToastDefault(QuavolixFramework.getContext(), "加载RN:" + rnBundle + " moduleName:" + reactAdapter.moduleName);
								}
							}
							// The rnAppKey query parameter of the adapter URL chooses CodePush
							// over the disk producer. Uri.parse throws on a null URL, which the
							// inner catch turns into a render failure.
							String rnAppKey = Uri.parse(reactAdapter.url).getQueryParameter("rnAppKey");
							if (!TextUtils.isEmpty(rnAppKey)) { //用CodePush
								// Both callbacks lead to the same handlers as the disk path. The
								// CodePush error text is wrapped in a new Exception so that
								// reportFailure has an exception message to record.
								CodePushManager.Companion.getInstance().loadBundle(rnAppKey,new CodePushListener() {
									@Override
									public void onException(String msg) {
										reportFailure(msg, new Exception(msg), reactAdapter, source, rnBundle);

									}

									@Override
									public void onFinish(String filePath) {
										loadFromDiskCache(filePath, reactAdapter, reactView);
									}
								});
							} else {
								DiskProducer diskProducer =
										new DiskProducer(this, rnBundle,
												new AbstractProducer.ProducerListener() {

											@Override
											public void onException(String msg, Exception e) { //加载磁盘失败
												reportFailure(msg, e, reactAdapter, source, rnBundle);
											}

											@Override
											public void onFinish(String bundleFile) { //加载磁盘工作完成
												loadFromDiskCache(bundleFile, reactAdapter, reactView);
											}
										});
								// Registered before produce is called, so onDestroy can cancel it
								// even while it is still running.
								producers.add(diskProducer);
								diskProducer.produce(null);
							}
						} else {//无地址获取ReactInstanceManager
							// Debug mode, an empty remote source, or a local source all skip the
							// download.
							startReactApplicationWithoutDownload2(reactView, reactAdapter);
						}
					} else {//中间态
						LogUtils.i(logTag, "startReactApplication : reactView or reactAdapter must no be null.");
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (reactView != null) {
						reactView.processError(e);
					}
					onRenderFail(reactAdapter);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取ReactInstanceManager并启动
	 *
	 * @param reactView
	 * @param reactAdapter
	 */
	private void startReactApplicationWithoutDownload2(final ReactView reactView,
															  final ReactAdapter reactAdapter) {
		LogUtils.i(logTag, "startReactApplicationWithoutDownload() start");
		// The view is initialized and registered in reactViews before the bundle check, so it
		// stays registered even when the method fails right after.
		reactView.initReactView(this);
		if (!reactViews.contains(reactView)) {
			reactViews.add(reactView);
		}
		// Outside debug mode, a start needs either a local asset or a fetched bundle file;
		// otherwise only onRenderFail is called.
		if (StringUtils.isEmpty(reactAdapter.localBundleName) && StringUtils.isEmpty(reactAdapter.bundleFileName) && !reactAdapter.debugMode) {
			onRenderFail(reactAdapter);
			return;
		}
		ReactInstanceManager reactInstanceManager = null;
		String rnUri = null;
		// Picks the cache key: the remote source in debug mode, otherwise the fetched file when
		// there is no local asset, otherwise the local asset. For example, localBundleName
		// "a.bundle" with any bundleFileName gives "a.bundle".
		if(reactAdapter.debugMode) {
			rnUri = reactAdapter.getSource();
		}else if (StringUtils.isEmpty(reactAdapter.localBundleName)) {
			rnUri = reactAdapter.bundleFileName;
		} else {
			rnUri = reactAdapter.localBundleName;
		}

		reactView.setKey(rnUri);
		// Views with a viewId look up a manager by key through getReactInstanceManager and are
		// registered with ReactLoader under their viewId.
		if (reactView.getViewId() != null) {
			reactInstanceManager = ReactLoader.getInstance().getReactInstanceManager(rnUri);
			ReactLoader.getInstance().putReactView(reactView.getViewId(), reactView);
		}

		// Falls back to ReactLoader's shared map and finally builds and caches a new manager, so
		// views with the same key share one manager.
		if (null == reactInstanceManager) {
			reactInstanceManager = ReactLoader.getInstance().reactInstanceManagers.get(rnUri);
		}
		if (null == reactInstanceManager) {
			reactInstanceManager = makeInstanceManager(reactView, reactAdapter);
			ReactLoader.getInstance().putReactInstanceManager(rnUri, reactInstanceManager);
		}
		ReactLoader.getInstance().setCurrentReactInstanceManager(reactInstanceManager);
		// Managers are shared, so the activity list is deduplicated, just like reactViews.
		if(!reactInstanceManagers.contains(reactInstanceManager)){
			reactInstanceManagers.add(reactInstanceManager);
		}
		try {
			// In debug mode the JS bundle file that the dev support manager reports as downloaded
			// is deleted if it exists. Failures here are printed and do not stop the start.
			if (reactAdapter.debugMode && reactInstanceManager != null) {
				File file = new File(reactInstanceManager.getDevSupportManager().getDownloadedJSBundleFile());
				if (file.exists()) {
					LogUtils.w(logTag, "debug delete file : " + file.getAbsolutePath());
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bundle launchOptions = buildLaunchBundle(reactView, reactAdapter);
		notifyAppRenderListener(reactView, reactAdapter);
		LogUtils.i(logTag, "startReactApplicationWithoutDownload() "
				+ "\nmBundleFileName:" + reactAdapter.bundleFileName
				+ "\nmH5Source:" + reactAdapter.h5Source);
		// The start goes through launch options, then onHostResume with this activity as both
		// activity and back handler, then the "rnViewActive" lifecycle event through the delegate.
		reactView.startReactApplication(reactInstanceManager,reactAdapter.moduleName,launchOptions);
		reactInstanceManager.onHostResume(this, this);
		reactDelegate.sendLifecycleEvent(reactView, "rnViewActive");
	}

	/**
	 * Produces two nested bundles: nativeProps with environment, device, app and user state, and
	 * nativeParams with the adapter's init JSON merged with its native parameter map.
	 */
	private final Bundle buildLaunchBundle(final ReactView reactView, ReactAdapter reactAdapter) {
		final String initParams = reactAdapter.getInitParams();
		final Map<String, String> nativeParams = reactAdapter.getNativeParams();
		Bundle launchOptions = new Bundle();
		com.alibaba.fastjson.JSONObject nativeProps = new com.alibaba.fastjson.JSONObject();
		ConfigManager.Environment env = ConfigManager.getInstance(context).getEnvironment();
		// Environment codes: PRE_PRODUCT becomes 3, TEST becomes 1, and any other value, including
		// PRODUCT, becomes 2.
		if (env == ConfigManager.Environment.PRE_PRODUCT) {
			nativeProps.put("env", Integer.valueOf(3));
		} else if (env == ConfigManager.Environment.TEST) {
			nativeProps.put("env", Integer.valueOf(1));
		} else {
			nativeProps.put("env", Integer.valueOf(2));
		}
		nativeProps.put("platform", "android");
		nativeProps.put("debug", Boolean.valueOf(this.isDebugMode()));
		nativeProps.put("auth", FrameworkDocker.getInstance().getAuth());
		nativeProps.put("deviceid", DeviceUtils.getLegacyDeviceId(QuavolixFramework.getContext()));
		nativeProps.put("channelID", ChannelUtil.getChannelId(QuavolixFramework.getContext()));
		nativeProps.put("myclient", ChannelUtil.getChannel(QuavolixFramework.getContext()));
		nativeProps.put("mode", Integer.valueOf(FrameworkDocker.getInstance().getMode()));
		nativeProps.put("startTime", Long.valueOf(System.currentTimeMillis()));
		nativeProps.put("nativePageName", this.getClass().getName());
		nativeProps.put("moduleName", reactAdapter.getModuleName());
		nativeProps.put("v", PackageUtil.getVersionName(QuavolixFramework.getContext()));
		nativeProps.put("themeid", Integer.valueOf(FrameworkDocker.getInstance().getThemeId()));
		nativeProps.put("userid", Long.valueOf(FrameworkDocker.getInstance().getUserId()));
		// true only when the real user id is greater than 0.
		nativeProps.put("hasLogin", Boolean.valueOf(FrameworkDocker.getInstance().getRealUserId() <= 0L?false:true));
		nativeProps.put("viewId", reactView.getViewId());
		nativeProps.put("RNSource", reactAdapter.getSource());
		nativeProps.put("RNLocalBundle", reactAdapter.getLocalBundle());
		launchOptions.putBundle("nativeProps", ReactUtils.toBundle(nativeProps));
		// An empty init string or a null parameter map is replaced by an empty JSON object or map,
		// so the parse and loop below always have input.
		String initParams2 = StringUtils.isEmpty(initParams) ? "{}" : initParams;
		Map nativeParams2 = nativeParams == null ? new HashMap() : nativeParams;
		com.alibaba.fastjson.JSONObject rnTotalParams = JSON.parseObject(initParams2);
		Iterator iterator = nativeParams2.entrySet().iterator();

		while(iterator.hasNext()) {
			Map.Entry entry = (Map.Entry)iterator.next();
			// Each native parameter is written both as a top-level string option and into
			// rnTotalParams, where it replaces any init value with the same key. For example, init
			// {"a":"1"} with native {a:"2", b:"3"} gives nativeParams a=2, b=3.
			launchOptions.putString((String)entry.getKey(), (String)entry.getValue());
			rnTotalParams.put((String)entry.getKey(), entry.getValue());
		}

		launchOptions.putBundle("nativeParams", ReactUtils.toBundle(rnTotalParams));
		LogUtils.i(logTag, "RN初始化-nativeParams:" + rnTotalParams.toJSONString() + ",nativeProps:" + JSON.toJSONString(nativeProps));

		return launchOptions;
	}
	/**
	 * 如需要加载RN需要判断下载通用资源
	 *
	 * @param reactView
	 * @param reactAdapter
	 */
	@Override
	@Deprecated
	public void startReactApplication(final ReactView reactView, final ReactAdapter reactAdapter) {
		try {
			// The dynamic loader is awaited only if one exists and has not loaded yet; otherwise
			// the success hook and the internal start run at once.
			if (ReactLoader.getInstance().getDynamicLoader() != null && !ReactLoader.getInstance().getDynamicLoader().isLoaded()) {
				Activity currentTopActivity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();

				ReactLoaderParams param = new ReactLoaderParams();
				param.showLoading = showLoading;

				ReactLoader.getInstance().getDynamicLoader().load(currentTopActivity, param, new CommomCallBack() {
					@Override
					public void onResult(final Object o) {
						// Posted to the main looper so that the start, toast and finish run on the
						// UI thread, whichever thread delivers the result.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								try {
									if ((Boolean) o) { //加载成功
										LogUtils.w(logTag, "资源加载成功，执行handleInitView");
										OnDynamicRNSuccess();
										startReactApplicationInternal(reactView, reactAdapter);
									} else { //加载失败
										String msg =ReactLoadUtils.getInstance().getLoadFailedMessage();
										LogUtils.w(logTag, msg);
										if(toastOnError){
											ToastUtils.showToastDefault(QuavolixFramework.getContext(), msg + "");
										}
										OnDynamicRNFailed();
										// Finishes the activity on top of the watcher's stack,
										// which need not be this one, and only if the stack is
										// non-empty.
										if(finishOnError && QuavolixWatcher.getInstance().getActivityWatcher().getActivityStack().size() > 0){
											QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity().finish();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				});
			} else {
				OnDynamicRNSuccess();
				startReactApplicationInternal(reactView, reactAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty here; it runs just before each startReactApplicationInternal call from
	 * startReactApplication.
	 */
	protected void OnDynamicRNSuccess(){}

	protected void OnDynamicRNFailed(){}

	/**
	 * ReactView渲染完成回调
	 */
	public void onRenderFinish(ReactView reactView){}

	/**
	 * ReactView开始渲染回调
	 */
	public void onRenderStart(ReactView reactView){}

	/**
	 * 当ReactView加载Reactjs失败
	 */
	public void onRenderFail(ReactAdapter mReactAdapter){}

	/**
	 * These title-bar and right-button methods have empty bodies in this class.
	 */
	@Deprecated
	public void setRightBtn(String text, String bgColor, String textColor) {}

	public void setRightBtnText(String text) {}

	public void setRightBtnTextColor(int textColor) {}

	public void setRightBtnTextEnable(boolean enable) {}

	public void setRightBtnOnClickListener(String callback) {}

	/**
	 * 给右按钮设置icon
	 *
	 * @param imageUrl
	 */
	public void setRightBtnImageUrl(String imageUrl) {}

	/**
	 *
	 * @brief 从webview入口进入
	 */
	public void onEnterWebView(){}

	/**
	 * 子类实现,模块名
	 *
	 * @return
	 */
	public String getModule() {
		// These getters return null in this class; only overriding subclasses supply values.
		return null;
	}

	/**
	 * 子类实现,rn包地址
	 *
	 * @return
	 */
	public String getSource() {
		return null;
	}

	/**
	 * 子类实现,本地rn包
	 *
	 * @return
	 */
	public String getLocalAssets() {
		return null;
	}

	/**
	 * 子类实现,h5地址
	 *
	 * @return
	 */
	public String getH5Source() {
		return null;
	}

	/**
	 * 设置顶部标题栏标题
	 *
	 * @param title
	 */
	public void setTitleBarTitle(String title) {

	}

	public String getUITitle() {
		return null;
	}

	public boolean isCool() {
		return false;
	}
}
