/*
 * Runs the login screen. A static entry point stores a LoginConfig in the shared
 * LoginConfigController and a listener in a static field, then starts this activity. The activity
 * reads its intent, may hand off to the last-login screen, and otherwise shows one of two login
 * fragments. Back presses, title-bar clicks and finish() then decide whether to notify the
 * listener, open the identify screen and close a web view beneath. The controller's reference
 * count is raised in onCreate and lowered in onDestroy. Static helpers also request storage, phone
 * and overlay permissions, each path ending in the caller's callback.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.sso.util.Constant;
import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.controller.LoginRegisteTestController;
import com.velmefen.seeyou.account.sso.SsoController;
import com.velmefen.seeyou.account.utils.ABTestStatistics;
import com.velmefen.seeyou.account.utils.BiStatisticsUtils;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.controller.LastLoginController;
import com.velmefen.seeyou.ui.activity.user.login.controller.TestAccountDebugController;
import com.velmefen.seeyou.ui.activity.user.login.controller.UnionLoginController;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.velmefen.seeyou.ui.event.ProtocalStatusCleanEvent;
import com.velmefen.seeyou.ui.event.ThirdLoginStatusEvent;
import com.oblatia.app.common.model.LoginListener;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.permission.PermissionsResultAction;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.statusbar.StatusBarController;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class LoginActivity extends PeriodBaseActivity {
	private static final String TAG = "LoginActivity";
	/**
	 * Set by getIntent and passed to LastLoginActivity on redirect. finishActivity calls its
	 * onCancel, and onDestroy clears it.
	 */
	public static LoginListener loginListener;
	/**
	 * 登录类型
	 */
	private int logicCode = -1;// 未知类型
	
	private TextView titleRightText;
	private ImageView titleLeftImage;
	private String text = "";
	
	public static final String JUMP_LOGIN_KEY = "jump_login_key";
	/**
	 * Compared in finishActivity: when logicCode is 7, a call with this request code (as from
	 * onBackPressed) is ignored, so back does nothing.
	 */
	private int requestCode = 0;
	
	private int resultCode = 1;
	// 是否关闭webview
	private boolean closeWebWhenNoLogin = false;
	/**
	 * Cached by isCloseToIdentifyUi(). When true, the title's left button finishes through
	 * handleLoginResult instead of onBackPressed.
	 */
	private boolean closeToIdentifyUi;
	/**
	 * Read from JUMP_LOGIN_KEY. It skips the last-login redirect and, unless test-account mode is
	 * on, forces the CA fragment.
	 */
	private boolean jumpLogin;

	private Activity activity;
	/**
	 * Result of LastLoginController.refreshLoginState. When no redirect happens, true makes
	 * showLoginFragment pick the CA fragment.
	 */
	private boolean fromLastLogin;

    /**
     * 获取要发送给GA统计的信息（方便子类复写）
     */
    @Override
    public HashMap<String, Object> buildGaExtra() {
        HashMap<String, Object> extra = super.buildGaExtra();
        extra.put("login_value", "1");
        return extra;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		// Raised first so onDestroy's decrement stays balanced, even when the redirect below
		// finishes the activity early.
		LoginConfigController.Companion.getInstance().incrementRefCount();
		LoginConfig loginConfig = LoginConfigController.Companion.getInstance().getLoginConfig();
		// Custom slide animations apply only when the config asks for a close icon rather than a
		// back icon; overrideAnimation checks this flag.
		bUseCustomAnimation = !loginConfig.isTitleLeftBackIcon;
		super.onCreate(savedInstanceState);
		// Must precede the redirect, which reads jumpLogin and closeWebWhenNoLogin set here.
		parseIntent();
		// On redirect the activity has already called finish(), so the rest of the setup is
		// skipped.
		if(tryLastLoginRedirect()){
			return;
		}
		setupStatusBar();
		SsoController.getInstance().init();
		overrideAnimation(R.anim.activity_bottom_in, R.anim.activity_animation_none);
		activity = this;
		SocialService.getInstance().prepare(this);
		ABTestStatistics.isFromGuide = LoginConfigController.Companion.getInstance().getLoginConfig().isFromGuide;
		// Depends on fromLastLogin, which tryLastLoginRedirect set.
		showLoginFragment();
		initTitle();
		getParentView().setBackgroundDrawable(null);
	}

	private void showLoginFragment() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		PeriodBaseFragment baseFragment;
		// CA fragment when test-account mode is off and any of fromLastLogin, SSO unavailable,
		// Constant.h false or jumpLogin holds. Otherwise DA. With test accounts enabled, DA is
		// always chosen.
		if ((fromLastLogin || !SsoController.isAvailable(this) || !Constant.h ||jumpLogin)
				&& !TestAccountDebugController.Companion.getInstance().getValue().isTestAccountEnabled()) {
			baseFragment = createLoginCaFragment();
		} else {
			baseFragment = new LoginTestDAFragment();
		}
		fragmentTransaction.replace(R.id.frameContainer, baseFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@NotNull
	private LoginTestCAFragment createLoginCaFragment() {
		LoginTestCAFragment baseFragment = new LoginTestCAFragment();
		LoginConfig loginconfig = LoginConfigController.Companion.getInstance().getLoginConfig();
		if (loginconfig != null) {
			Bundle bundle = new Bundle();
			bundle.putString("lastLogPhone", loginconfig.phone);
			bundle.putString("lastLogPhoneCode", loginconfig.lastLogPhoneCode);
			baseFragment.setArguments(bundle);
		}
		return baseFragment;
	}

	private void parseIntent(){
		Intent data = getIntent();
		if (data == null) {
			return;
		}
		LoginConfig loginConfig = LoginConfigController.Companion.getInstance().getLoginConfig();
		// The code is read, then overwritten with -1 in the intent, so a later read of the same
		// intent sees no logic code.
		logicCode = data.getIntExtra("http_logic_code", -1);
		data.putExtra("http_logic_code", -1);
		Bundle mExtras = loginConfig.mExtras;
		// Every launch extra is merged into the shared config's mExtras, overwriting equal keys.
		mExtras.putAll(data.getExtras());
		LogUtils.i(TAG, "intent :" + data.getExtras().toString());
		// Only the presence of these keys counts, not their values. They switch off returning to
		// the main page and new-user main entry in the shared config.
		boolean closepage = data.hasExtra("closepage");
		boolean isFromWebView = data.hasExtra("isFromWebView");
		boolean isFromRN = data.hasExtra("isFromRN");
		if (closepage || isFromWebView) {
			loginConfig.bEnterMain = false;
		}
		if (isFromRN) {
			loginConfig.isEnterMainNewUser = false;
		}
		if (data.hasExtra("close_web_when_no_login")) {
			// Only the int value 1 enables closing the web view. Any other value, or no value,
			// leaves it off.
			closeWebWhenNoLogin = data.getExtras().getInt("close_web_when_no_login", 0) == 1;
		}
        jumpLogin = data.getBooleanExtra(JUMP_LOGIN_KEY, false);
	}

	private void setupStatusBar() {
		StatusBarController statusBarController = StatusBarController.getInstance();
		statusBarController.setImmersiveStatusBar(this);
		View barView = findViewById(R.id.td_status_bar);
		barView.setVisibility(View.VISIBLE);
		try {
			ViewGroup.LayoutParams layoutParams = barView.getLayoutParams();
			// Sizes the placeholder bar to the device status bar height. Any exception is printed
			// and the layout height is left as it was.
			layoutParams.height = DeviceUtils.getStatusBarHeight(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		statusBarController.applyStatusTextColor(this, true,true);
	}

	/**
	 * The identify screen opens only when the register test controller is enabled and toIdentifyUi
	 * is true, after posting a BI event. The activity finishes only if finishSelf is true.
	 */
	private void handleLoginResult(boolean finishSelf, boolean toIdentifyUi){
		if (LoginRegisteTestController.getInstance().isEnabled() && toIdentifyUi) {
            BiStatisticsUtils.postBiEvent("2", "dly_zbdl");
            openIdentifyUi();
        }
		if (finishSelf) {
			finish();
		}
	}

	/**
	 * 使用自定义动画时切换过渡动画
	 */
	private void overrideAnimation(int enter, int exit) {
		if (bUseCustomAnimation) {
			overridePendingTransition(enter, exit);
		}
	}

	@Override
	public void onBackPressed() {
		// Routed through finishActivity with the activity's own request code, so logicCode 7
		// blocks back.
		finishActivity(requestCode);
	}

	@Override
	public void finishActivity(int requestCode) {
		// With logicCode 7 and a matching code nothing happens. Otherwise the listener is
		// cancelled, the keyboard hidden and the identify screen possibly opened, all before
		// finishing.
		if((logicCode == 7) && (requestCode == this.requestCode)){
			return;
		}else{
			if (loginListener != null) {
				loginListener.onCancel();
			}
			DeviceUtils.hideSoftKeyboard(this);
			handleLoginResult(false, isToIdentifyUi());
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// After finishing, if the user is still logged out and the launch asked for it, the
		// watcher's activity at index 1 is also finished, but only when it is a WebViewActivity.
		if (closeWebWhenNoLogin && !UserController.getInstance().isLoggedIn(this)) {
			Activity finishActivity = QuavolixWatcher.getInstance().getActivityWatcher().getActivity(1);
			if (finishActivity instanceof WebViewActivity) {
				finishActivity.finish();
			}
		}
		overrideAnimation(R.anim.activity_animation_none, R.anim.activity_bottom_out);
	}

	public void toSmsLoginFragment() {
			// Swaps in the CA fragment only when the register test controller is enabled;
			// otherwise the call does nothing.
			if (LoginRegisteTestController.getInstance().isEnabled()) {
				FragmentManager manager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = manager.beginTransaction();
				LoginTestCAFragment baseFragment = createLoginCaFragment();
				fragmentTransaction.replace(R.id.frameContainer, baseFragment);
				fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * 尝试从当前窗口跳转到LastLoginActivity中。
	 */
	private boolean tryLastLoginRedirect(){
		// Test-account mode and jumpLogin never redirect.
		try{
			if (TestAccountDebugController.Companion.getInstance().getValue().isTestAccountEnabled()) {
                return false;
            }
            if (jumpLogin) {
                return false;
            }
			LoginConfig loginConfig = LoginConfigController.Companion.getInstance().getLoginConfig();
			LastLoginController lastLoginController = LastLoginController.Companion.getInstance();
			// Stored even when no redirect follows, because showLoginFragment reads it.
			fromLastLogin = lastLoginController.refreshLoginState(loginConfig.isFromGuide);
			// A config marked isFromLastLogin never redirects, even when fromLastLogin is true. It
			// falls through to showLoginFragment, which then picks the CA fragment.
			if(!loginConfig.isFromLastLogin){
				// 不是从经典登陆进来的，可直接进入最后登录界面
				if(fromLastLogin){
					HashMap<String, Object> map = new HashMap<>(1);
					map.put("isToIdentifyUi", isToIdentifyUi());
					map.put("isCloseToIdentifyUi", isCloseToIdentifyUi());
					map.put("isFromGuide", loginConfig != null && loginConfig.isFromGuide);
					map.put("isCloseWebWhenNoLogin", closeWebWhenNoLogin);
					// The listener is handed over before navigating. finish() then closes this
					// screen, also applying the web-view closing rule.
					LastLoginActivity.Companion.setLoginListener(loginListener);
					QuavolixDilutions.getInstance().navigate("oblatia:///account/last_login", map, null);
					finish();
					return true;
				}
			}
		}catch(Exception ignore){
			// Any exception falls back to the normal login screen by returning false.
			ignore.printStackTrace();
		}
		return false;
	}

	private void initTitle() {
		LoginConfig loginConfig = LoginConfigController.Companion.getInstance().getLoginConfig();
		titleBarCommon.setCustomTitleBar(-1);
		titleLeftImage = (ImageView) findViewById(R.id.iv_email_left);
		titleRightText = (TextView) findViewById(R.id.tv_email_right);
		// Called for its side effect of setting closeToIdentifyUi, which the click listener below
		// reads.
		isCloseToIdentifyUi();
		if (loginConfig.isTitleLeftBackIcon) {
			titleLeftImage.setImageResource(R.drawable.nav_btn_back_black);
		} else {
			titleLeftImage.setImageResource(R.drawable.login_top_close);
		}
		titleRightText.setText("遇到问题");
		titleLeftImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike onBackPressed, this path neither calls the listener's onCancel nor hides
				// the keyboard.
				if(closeToIdentifyUi){
					handleLoginResult(true, isToIdentifyUi());
				}else{
					onBackPressed();
				}
			}
		});
		// 点击遇到问题
		titleRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HashMap<String, Object> map = new HashMap<>(1);
				// Opens the retrieve list with an empty map and posts the same
				// ProtocalStatusCleanEvent that third-login statuses 2 to 4 post.
				QuavolixDilutions.getInstance().navigate("oblatia:///account/retrieve_list", map, null);
				EventBus.getDefault().post(new ProtocalStatusCleanEvent());
			}
		});
	}

	/**
	 * Recomputed from the config on each call and written to the field. It is true when the
	 * session comes from the guide or isShowNoLogin is set.
	 */
	private boolean isCloseToIdentifyUi() {
		LoginConfig loginConfig = LoginConfigController.Companion.getInstance().getLoginConfig();
		closeToIdentifyUi = loginConfig.isFromGuide ||loginConfig.isShowNoLogin;
		return closeToIdentifyUi ;
	}

	/**
	 * 是否进入识别页面
     */
	private boolean isToIdentifyUi() {
		LoginConfig loginConfig = LoginConfigController.Companion.getInstance().getLoginConfig();
		// True only for guide or no-login sessions that show a close icon. For example,
		// isFromGuide true with isTitleLeftBackIcon false gives true; with the back icon it gives
		// false.
		return isCloseToIdentifyUi()
                && loginConfig != null && !loginConfig.isTitleLeftBackIcon
                ;
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_login;
	}

	private void openIdentifyUi(){
		HashMap<String,Object> hashMap = new HashMap<>();
		hashMap.put("isNotUseDefualtAnim", true);
		// 跳转身份识别页面
		QuavolixDilutions.getInstance().navigate("oblatia:///identify",
				hashMap,null);
	}

	/**
	 * 跳转登录页面
     */
	@Deprecated
	public static void enterActivity(Context context, boolean bEnterMain, LoginListener loginListener) {
		// Each overload uses the framework context when given null. getIntent's NEW_TASK flag lets
		// a non-activity context start the screen.
		if (context == null) {
			context = QuavolixFramework.getContext();
		}
		context.startActivity(getIntent(context, new LoginConfig(bEnterMain), loginListener));
	}

	public static void enterActivity(Context context) {
		if (context == null) {
			context = QuavolixFramework.getContext();
		}
		context.startActivity(getIntent(context, new LoginConfig(), null));
	}

	public static void enterActivity(Context context , boolean jumpLogin) {
		if (context == null) {
			context = QuavolixFramework.getContext();
		}
		Intent intent = getIntent(context, new LoginConfig(), null);
		// The flag travels as an extra because parseIntent reads it from the intent, not from the
		// config.
		intent.putExtra(JUMP_LOGIN_KEY,jumpLogin);
		context.startActivity(intent);
	}

	public static void enterActivity(Context context, @NonNull LoginConfig loginConfig) {
		if (context == null) {
			context = QuavolixFramework.getContext();
		}
		context.startActivity(getIntent(context, loginConfig, null));
	}

	public static void enterActivity(Context context, @NonNull LoginConfig loginConfig, LoginListener loginListener) {
		if (context == null) {
			context = QuavolixFramework.getContext();
		}
		context.startActivity(getIntent(context, loginConfig, loginListener));
	}

	/**
	 * 使用LoginListener会导致回调内存泄漏
	 */
	public static void enterActivity(Context context, @NonNull LoginListener loginListener) {
		if (context == null) {
			context = QuavolixFramework.getContext();
		}
		context.startActivity(getIntent(context, new LoginConfig(), loginListener));
	}


	public static Intent getIntent(Context context, @NonNull LoginConfig loginConfig, LoginListener loginListener) {
		// Side effects happen even if the intent is never started: the static listener and the
		// shared config are replaced, and the last call wins.
		LoginActivity.loginListener = loginListener;
		LoginConfigController.Companion.getInstance().setLoginConfig(loginConfig);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, LoginActivity.class);
		return intent;
	}
	

	/**
	 * 通知栏打开登录页
	 */
	public static Intent getNotifyIntent(Context context) {
		// Default config with a null listener, which clears any listener stored earlier.
		return getIntent(context, new LoginConfig(), null);
	}

	/**
	 * 申请app权限。
	 * @param activity 当前Activity
	 * @param callback 申请权限完成后的回调(不管成功失败)
     */
	public static void requestAppPermissions(final VelmefenActivity activity, @Nullable final Runnable callback){
		requestAppPermissions(activity, true, callback);
	}

	/**
	 * 申请app权限。
	 * @param activity 当前Activity
	 * @param callback 申请权限完成后的回调(不管成功失败)
	 */
	public static void requestAppPermissions(final VelmefenActivity activity, final boolean showRationale, @Nullable final Runnable callback){
    	requestAppPermissions(activity, showRationale, true, true, callback);
	}

	public static void requestAppPermissions(final VelmefenActivity activity, boolean showRationale, boolean phone, boolean storage, @Nullable final Runnable callback){
		// With neither group requested, the callback runs at once and the overlay step is skipped.
		if(!phone && !storage){
			if (callback != null) {
				callback.run();
			}
			return;
		}
		String[] permissions = new String[4];
		final Context appContext = activity.getApplicationContext();
		// Channel "201" also asks for READ_PHONE_NUMBERS. For example, storage false and phone
		// true gives READ_PHONE_STATE at index 0 and READ_PHONE_NUMBERS at index 1.
		if("201".equals(ChannelUtil.getChannelId(appContext))){
			if(storage) {
				permissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
				permissions[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
			}
			if(phone)
			{
				permissions[storage?2:0] = Manifest.permission.READ_PHONE_STATE;
				permissions[storage?3:1] = Manifest.permission.READ_PHONE_NUMBERS;
			}
		}else{
			if(storage) {
				permissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
				permissions[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
			}
			if(phone) {
				permissions[storage?2:0] = Manifest.permission.READ_PHONE_STATE;
			}
		}

		// Grant and denial both continue to the overlay step. On grant, a logged-in account is
		// also saved through UnionLoginController.
		activity.requestPermissions(activity, permissions, showRationale, new PermissionsResultAction() {
			@Override
			public void onGranted() {
				if(UserController.getInstance().isLoggedIn(appContext)) {
					UnionLoginController.getInstance().saveCurrentAccount(appContext);
				}
				requestOverlayPermission(activity, callback);
			}

			@Override
			public void onDenied(String permission) {
				requestOverlayPermission(activity, callback);
			}
		});
	}

	private static void requestOverlayPermission(final Activity activity, @Nullable final Runnable callback){
		try{
			final Context appContext = activity.getApplicationContext();
			// No prompt when system toasts are used or overlay permission is already held; the
			// callback runs directly.
			if (ToastUtils.shouldUseSystemToast() || hasOverlayPermissionForAndoridN(appContext)) {
				if (callback != null) {
					callback.run();
				}
				return;
			}
			XiuAlertDialog dialog = new XiuAlertDialog(activity, null, "如果您开启悬浮窗权限，示例App能更好地为您提供提醒和建议");
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOkText("去开启");
			dialog.setDialogClickListener(new OverlayPermissionDialogListener(activity, callback));
			dialog.show();
		}catch (Exception e){
			e.printStackTrace();
			// Any failure while building or showing the dialog still runs the callback, so the
			// caller's chain continues.
			if(callback != null){
				callback.run();
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.N)
	public static boolean hasOverlayPermissionForAndoridN(Context context) {
		int i = Build.VERSION.SDK_INT;
		// From O on, the SYSTEM_ALERT_WINDOW app-op must be MODE_ALLOWED. On N to N_MR1,
		// Settings.canDrawOverlays decides. Below N, or with no AppOpsManager, the result is
		// false.
		if (i >= Build.VERSION_CODES.O) {
			AppOpsManager app = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

            if (app == null) {
                return false;
            }

			int result = app.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(),
					context.getPackageName());
			return result == AppOpsManager.MODE_ALLOWED;
		} else if (i >= Build.VERSION_CODES.N) {
			return Settings.canDrawOverlays(context);
		} else {
			return false;
		}
	}

	/**
	 * Runs the callback when the dialog is cancelled, or when the activity starts again after the
	 * user is sent to the app's system settings page.
	 */
	private static class OverlayPermissionDialogListener implements XiuAlertDialog.onDialogClickListener, Application.ActivityLifecycleCallbacks{
		private Activity activity;
		private Runnable callback;

		private OverlayPermissionDialogListener(Activity activity, Runnable callback){
			this.activity = activity;
			this.callback = callback;
		}

		private void runCallback(){
			if(callback != null)
				callback.run();
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle bundle) {

		}

		@Override
		public void onActivityStarted(Activity activity) {
			// Only the activity that showed the dialog counts. The callbacks unregister after the
			// first match, so a later start does not rerun the callback.
			if(this.activity == activity){
				runCallback();
				this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
			}
		}

		@Override
		public void onActivityResumed(Activity activity) {

		}

		@Override
		public void onActivityPaused(Activity activity) {

		}

		@Override
		public void onActivityStopped(Activity activity) {

		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

		}

		@Override
		public void onActivityDestroyed(Activity activity) {

		}

		@Override
		public void onCancle() {
			runCallback();
		}

		@Override
		public void onOk() {
			if(activity == null){
				runCallback();
				return;
			}
			// Registered before leaving for settings so that returning to this activity triggers
			// onActivityStarted.
			activity.getApplication().registerActivityLifecycleCallbacks(this);
			Intent intent = new Intent();
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
			activity.startActivity(intent);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAccountEvent(AccountEvent event) {
		// Account event type 16 closes the screen; other types are ignored.
		switch (event.type) {
			case 16:
				finish();
				break;
		}
	}

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
		// Exceptions from the base dump are printed and swallowed.
		try {
			super.dump(prefix, fd, writer, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static listener is dropped here and the count raised in onCreate is released.
		loginListener = null;
		LoginConfigController.Companion.getInstance().decrementRefCount();
	}

	@Override
	protected void onPause() {
		super.onPause();
		DeviceUtils.hideSoftKeyboard(this);
	}

	@Cost
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onThirdLoginStatusEvent(ThirdLoginStatusEvent event) {
		// Third-login statuses 2, 3 and 4 post a ProtocalStatusCleanEvent; other statuses are
		// ignored.
		switch (event.getWhat()) {
			case 2:
			case 3:
			case 4:
				EventBus.getDefault().post(new ProtocalStatusCleanEvent());
				break;
		}
	}
}
