/*
 * Lets a user find the login account linked to a nickname and then sign in with it. A search runs
 * SearchTask off the UI thread, which turns the server reply into a RetrieveModel, null or a
 * failure marker. showRetrieveResult then labels the account type, picks the third-party or the
 * email/phone panel, locks input and starts a per-second countdown on countdownHandler. The
 * email/phone panel is checked in login before a phone or email login task starts, and the
 * third-party icon passes a share type to LoginThirdController. The calls to SocialService.prepare
 * and getSystemService go through AspectJ join points and closures, built from static parts set up
 * when the class loads.
 */
package com.velmefen.seeyou.ui.activity.user.retrieve;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.PhoneLoginActivity;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginThirdController;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.velmefen.seeyou.ui.activity.user.task.AsyncTaskParallel;
import com.velmefen.seeyou.ui.activity.user.task.LoginEmailTask;
import com.velmefen.seeyou.ui.activity.user.task.LoginPhoneTask;
import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

public class RetrieveByNicknameActivity extends PeriodBaseActivity implements
		TextWatcher, View.OnClickListener {
	// 切面织入所需的连接点静态信息
	private static JoinPoint.StaticPart prepareStaticPart = null;
	private static JoinPoint.StaticPart systemServiceStaticPart = null;

	private EditText nicknameEditText, emailEditText, passwordEditText;
	private ImageView qqIconView;
	private LinearLayout phoneLayout, qqLayout;
	private Button searchButton;
	private TextView hintTextView, registerTextView;
	private boolean flagOne, flagTwo;
	private int accountTypeOne, accountTypeTwo;
	private LoginThirdController thirdLoginController;

	private CharSequence lastInputText;

	private ProgressDialog progressDialog;
	ProgressDialog loadingDialog;

	Token token = null;

	/**
	 * Holds the last search result. It is null when nothing was found or no search has finished,
	 * and the third-party icon does nothing while it is null.
	 */
	private RetrieveModel retrieveModel;

	// Returned by SearchTask when the lookup itself failed, as opposed to finding nothing.
	private static final Object SEARCH_FAILED = new Object();

	/**
	 * The counter is decremented before it is shown, so the starting value 61 first displays 60.
	 * showRetrieveResult may replace it with the server's waitSeconds.
	 */
	private int countdownSeconds = 60 + 1;
	private int countdownMessage = 1;
	/**
	 * Each tick decrements the counter, shows the seconds left on the search button and schedules
	 * the next tick one second later. At 0 it re-enables input and resets the counter to 61.
	 * Example: a counter of 3 shows 2, then 1, then reaches 0 and stops.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			int seconds = --countdownSeconds;
			if (seconds == 0) {
				// 显示查询按钮
				enableInput();
				searchButton.setText(R.string.search);
				countdownSeconds = 60 + 1;
			} else {
				searchButton.setText(seconds
						+ getResources().getString(R.string.wait_sec) + "后可再查询");
				sendEmptyMessageDelayed(countdownMessage, 1 * 1000);
			}
		}
	};

	static {
		// Runs once when the class loads, so the static parts exist before any instance passes
		// them to Factory.makeJP.
		initJoinPointStaticParts();
	}

	private static void initJoinPointStaticParts() {
		Factory factory = new Factory("RetrieveByNicknameActivity.java", RetrieveByNicknameActivity.class);
		// Describes the call site of SocialService.prepare(Activity), which returns SocialService;
		// init builds its join point from this.
		prepareStaticPart = factory.makeSJP("method-call",
				factory.makeMethodSig("1", "prepare", "com.oblatia.framework.share.SocialService", "android.app.Activity",
						"activity", "", "com.oblatia.framework.share.SocialService"), 93);
		// Describes the call site of Context.getSystemService(String), which returns Object;
		// hideKeyboard builds its join point from this.
		systemServiceStaticPart = factory.makeSJP("method-call",
				factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "",
						"java.lang.Object"), 367);
	}

	/**
	 * Makes the real prepare call; PrepareSocialServiceClosure.run calls it with the closure's
	 * stored values.
	 */
	static final SocialService prepareSocialService(RetrieveByNicknameActivity owner, SocialService service,
			Activity activity, JoinPoint joinPoint) {
		return service.prepare(activity);
	}

	/**
	 * Makes the real getSystemService call on behalf of SystemServiceClosure.run.
	 */
	static final Object getSystemServiceAround(RetrieveByNicknameActivity owner, Context context, String name,
			JoinPoint joinPoint) {
		return context.getSystemService(name);
	}

	public static void enterActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, RetrieveByNicknameActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBarCommon.setTitle(R.string.retrieve_account_nickname);
		// init looks up views and controllers, so it has to run after super.onCreate.
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending countdown ticks, so the handler cannot change the button after the screen
		// is destroyed.
		countdownHandler.removeCallbacksAndMessages(null);
		thirdLoginController.unregister();
	}

	@Override
	protected void onResume() {
		super.onResume();
		thirdLoginController.dismissProgressLater();
	}

	private void enableInput() {
		nicknameEditText.setFocusable(true);
		nicknameEditText.setFocusableInTouchMode(true);
		nicknameEditText.requestFocus();

		searchButton.setEnabled(true);
	}

	/**
	 * Locks the nickname field and the search button while a countdown runs; enableInput undoes
	 * this and puts focus back on the field.
	 */
	private void disableInput() {
		nicknameEditText.setFocusable(false);
		nicknameEditText.setFocusableInTouchMode(false);

		searchButton.setEnabled(false);
	}

	/**
	 * A null result means no match: input stays usable and both login panels are hidden. Otherwise
	 * the type picks the panel: 1, 2 and 5 show the third-party icon, 3 and 4 show the email/phone
	 * form, and -1 hides the hint. Any found result then locks input and starts the countdown.
	 */
	private void showRetrieveResult() {
		if (retrieveModel != null) {// 该昵称有可用的登录帐号
			if (retrieveModel.type != -1) {
				hintTextView.setVisibility(View.VISIBLE);

				String nickname = retrieveModel.account;
				String type = "";
				if (retrieveModel.type == 1) {
					// 登录帐号类型为：第三方QQ帐号
					qqLayout.setVisibility(View.VISIBLE);
					phoneLayout.setVisibility(View.GONE);

					qqIconView.setImageResource(R.drawable.land_icon_qq);

					type = "第三方QQ帐号";
				} else if (retrieveModel.type == 2) {
					// 登录帐号类型为：第三方新浪微博
					qqLayout.setVisibility(View.VISIBLE);
					phoneLayout.setVisibility(View.GONE);

					qqIconView.setImageResource(R.drawable.land_icon_weibo);

					type = "第三方新浪微博";
				} else if (retrieveModel.type == 3) {
					// 登录帐号类型为：邮箱
					qqLayout.setVisibility(View.GONE);
					phoneLayout.setVisibility(View.VISIBLE);

					type = "邮箱";
				} else if (retrieveModel.type == 4) {
					// 登录帐号类型为：手机
					qqLayout.setVisibility(View.GONE);
					phoneLayout.setVisibility(View.VISIBLE);

					type = "手机号码";
				} else if (retrieveModel.type == 5) {
					// 登录帐号类型为：第三方微信
					if (!StringUtils.isEmpty(nickname))
						hintTextView.setText("该帐号通过第三方微信“" + nickname + "”登录");
					else
						hintTextView.setText("该帐号通过第三方微信登录");
					qqLayout.setVisibility(View.VISIBLE);
					phoneLayout.setVisibility(View.GONE);

					qqIconView.setImageResource(R.drawable.land_icon_wewixin);

					type = "第三方微信";
				}
				// The hint joins the type label and the account. Example: type 4 with account x
				// gives 该帐号通过手机号码x登录. For a type with no matching branch, the label stays empty.
				String string = "该帐号通过" + type + nickname + "登录";
				hintTextView.setText(string);
			} else {// 没有关联登录帐号类型时隐藏提示
				hintTextView.setVisibility(View.GONE);
			}

			disableInput();
			int secs = retrieveModel.waitSeconds;
			// Only a positive wait replaces the counter; 0 or less keeps the current value, which
			// is 61 by default. Example: a waitSeconds of 30 shows 29 on the first tick.
			if (secs > 0) {
				countdownSeconds = secs;
			}
			// The first tick is sent with no delay, so the button changes at once.
			countdownHandler.sendEmptyMessage(countdownMessage);
		} else {
			enableInput();
			hintTextView.setVisibility(View.VISIBLE);
			hintTextView.setText("该昵称没有找到相关的登陆帐号");

			qqLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Searches by nickname off the UI thread and returns a RetrieveModel, null for no match, or
	 * SEARCH_FAILED.
	 */
	class SearchTask extends AsyncTaskParallel<Void, Void, Object> {
		// 要查询的昵称
		String nickname;

		protected void onPreExecute() {
			super.onPreExecute();
			// The nickname is read here on the UI thread, before doInBackground runs, because
			// doInBackground must not touch views.
			nickname = nicknameEditText.getText().toString().trim();

			progressDialog.show();
		}

		protected Object doInBackground(Void... params) {
			RetrieveModel retrieveModel = null;
			try {
				HttpResult httpResult = AccountManager.getInstance()
						.retrieveByNickname(context, nickname);
				// A null reply, or one not marked as a success, counts as a failed lookup rather
				// than as no match.
				if (httpResult != null && httpResult.isSuccess()) {
					Object result = httpResult.getResult();
					String resultString = result.toString();
					// An empty body yields null, which is shown as "not found".
					if(!StringUtils.isEmpty(resultString)){
						JSONObject jsonObject = new JSONObject(result.toString());
	
						retrieveModel = new RetrieveModel(jsonObject);
					}
					} else {
						return SEARCH_FAILED;
					}
			} catch (Exception e) {
				// A failed request and JSON errors end as SEARCH_FAILED, so they are not shown as "not found".
				e.printStackTrace();
				return SEARCH_FAILED;
			}

			return retrieveModel;
		}

		// 是在 doInBackground 执行完后执行，这里的参数就是 doInBackground 的返回值
		protected void onPostExecute(Object result) {
			// 此时仍然在UI线程内
			super.onPostExecute(result);

			if (!isFinishing())
				progressDialog.dismiss();

			// The keyboard is hidden before the result is checked, so this happens on failure too.
			hideKeyboard(RetrieveByNicknameActivity.this, nicknameEditText);

			// This compares by identity against the marker; any other value, null included, is
			// treated as a RetrieveModel result.
			if (result == SEARCH_FAILED) {
				ToastUtils.showToast(RetrieveByNicknameActivity.this, "查询失败，请稍后再试~");
				return;
			}

			retrieveModel = (RetrieveModel) result;

			showRetrieveResult();
		}
	}

	/**
	 * 初始化
	 */
	private void init() {

		// Wraps SocialService.prepare(this) in a join point and a closure and hands them to
		// AspectjUtil.handleSDKInit instead of calling prepare directly.
		try {
			SocialService socialService = SocialService.getInstance();
			JoinPoint joinPoint = Factory.makeJP(prepareStaticPart, this, socialService, this);
			AspectjUtil aspectjUtil = AspectjUtil.aspectOf();
			Object[] closureState = {this, socialService, this, joinPoint};
			SocialService mSocialService = (SocialService) aspectjUtil.handleSDKInit(
					new PrepareSocialServiceClosure(closureState).linkClosureAndJoinPoint(4112));
		} catch (Throwable throwable) {
			// Rethrows whatever the advice throws, checked exceptions included, without wrapping
			// it.
			throw sneakyRethrow(throwable);
		}

		accountTypeOne = UserController.getInstance().getCurrentUserId(this);
		accountTypeTwo = UserController.getInstance().getServerUserId(this);

		nicknameEditText = (EditText) findViewById(R.id.ed_nickname);
		nicknameEditText.addTextChangedListener(this);
		searchButton = (Button) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);

		// Search stays disabled until afterTextChanged finds text.
		searchButton.setEnabled(false);

		hintTextView = (TextView) findViewById(R.id.tvHine);

		qqLayout = (LinearLayout) findViewById(R.id.llQQ);

		qqIconView = (ImageView) findViewById(R.id.login_iv_qq);
		qqIconView.setOnClickListener(this);

		phoneLayout = (LinearLayout) findViewById(R.id.llPhone);

		emailEditText = (EditText) findViewById(R.id.login_et_email);
		passwordEditText = (EditText) findViewById(R.id.login_et_password);

		Button finishButton = (Button) findViewById(R.id.login_btn_finish);

		finishButton.setOnClickListener(this);

		registerTextView = (TextView) findViewById(R.id.login_tv_register);
		registerTextView.setOnClickListener(this);

		// Pressing Enter in the email field moves focus to the password field and consumes the
		// key.
		emailEditText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						// 将焦点定位到密码框输入
						emailEditText.clearFocus();
						passwordEditText.requestFocus();
						return true;
					}
				}
				return false;
			}
		});

		// Pressing Enter in the password field submits the form, the same as the finish button.
		passwordEditText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						login();
						return true;
					}
				}
				return false;
			}
		});

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请稍等...");

		thirdLoginController = new LoginThirdController(this);
	}

	/**
	 * Picks phone or email login from the account's format, testing phone first; any other format
	 * is rejected. Both paths need a password of 6 to 16 characters inclusive, so 5 characters are
	 * refused and 16 are accepted.
	 */
	private void login() {
		String account = emailEditText.getText().toString();

		if (account == null || account.equals("")) {
			ToastUtils.showToast(this, "请输入邮箱~");
			return;
		}

		// 邮箱或者手机登录
		if (StringUtil.isPhoneNumber(account)) {

			if (StringUtils.isEmpty(account)) {
				ToastUtils.showToast(this, " 请输入手机号码哦~");
				return;
			}

			String password = passwordEditText.getText().toString();

			if (password == null || password.equals("")) {
				ToastUtils.showToast(this, "请输入密码~");
				return;
			}

			if (password.length() < 6 || password.length() > 16) {
				ToastUtils.showToast(this, "密码位数为6-16位哟~");
				return;
			}

			phoneLoginTask(account, password);
		}else if(StringUtil.isEmail(account)){
			String password = passwordEditText.getText().toString();

			if (password == null || password.equals("")) {
				ToastUtils.showToast(this, "请输入密码~");
				return;
			}

			if (password.length() < 6 || password.length() > 16) {
				ToastUtils.showToast(this, "密码位数为6-16位哟~");
				return;
			}
			
			LoginEmailTask loginEmailTask = new LoginEmailTask(this);
			loginEmailTask.executeParallel(new String[] { account, password });
		}else {
			ToastUtils.showToast(this, "邮箱格式错误~");
			return;
		}
	}

	private void goToPhoneLogin() {
		PhoneLoginActivity.enterActivity(this);
	}

	/**
	 * Fetches the input method service ("input_method" is the value of
	 * Context.INPUT_METHOD_SERVICE) through AspectjUtil.location, then hides the soft keyboard for
	 * the given view's window.
	 */
	private void hideKeyboard(Context context, View view) {
		try {
			JoinPoint joinPoint = Factory.makeJP(systemServiceStaticPart, this, context, "input_method");
			AspectjUtil aspectjUtil = AspectjUtil.aspectOf();
			Object[] closureState = {this, context, "input_method", joinPoint};
			((InputMethodManager) aspectjUtil.location(new SystemServiceClosure(closureState)
					.linkClosureAndJoinPoint(4112))).hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Throwable throwable) {
			throw sneakyRethrow(throwable);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.reaccount_nickname;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// lastInputText is the sequence saved in beforeTextChanged. Search is enabled only when
		// its string form is not empty.
		String ss = String.valueOf(lastInputText);

		if (ss != null && ss.length() > 0)
			searchButton.setEnabled(true);
		else
			searchButton.setEnabled(false);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

		lastInputText = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result on to the SocialService singleton.
		SocialService.getInstance().onActivityResult(requestCode, resultCode,
				data);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Checks for a network first, so a tap while offline shows only a toast and starts no
		// search.
		if (id == R.id.btn_search) {
			boolean hasNetwork = NetWorkStatusUtils.isNetworkAvailable(this);
			if (!hasNetwork) {
				ToastUtils.showToast(this, "咦？网络不给力，再试试看吧~");
				return;
			}

			SearchTask searchTask = new SearchTask();
			searchTask.executeParallel();

		} else if (id == R.id.login_iv_qq) {
			if(retrieveModel==null)
				return;
			// QQ_ZONE is the default, so types 1 and 2 and any other type use it; only type 5
			// switches to WX_FRIENDS.
			ShareType shareType = ShareType.QQ_ZONE;
			if(retrieveModel.type == 1){
				shareType = ShareType.QQ_ZONE;
			}else if(retrieveModel.type == 2){
				shareType = ShareType.QQ_ZONE;
			}else if(retrieveModel.type == 5){
				shareType = ShareType.WX_FRIENDS;
			}
			thirdLoginController.loginWithThird(shareType);
		} else if (id == R.id.login_btn_finish) {
			login();
		} else if (id == R.id.login_tv_register) {
			goToPhoneLogin();

		}
	}

	/**
	 * Starts a phone login that is not silent; the third task argument is an empty string.
	 */
	public void phoneLoginTask(String account, String password) {
		LoginPhoneTask phoneLoginTask = new LoginPhoneTask(this);

		phoneLoginTask.setSilent(false);
		phoneLoginTask.executeParallel(new String[] { account, password, "" });
	}

	// 将受检异常原样抛出
	private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
