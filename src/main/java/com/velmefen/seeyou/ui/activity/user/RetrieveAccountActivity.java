/*
 * Lets a user look up which login method an account uses by searching its nickname, then sign in
 * with that method from the same screen. A search runs SearchTask in the background. Its result is
 * an AccountModel, null or an exception, and showAccountInfo uses it to show either the
 * third-party icon row or the email/phone form, then starts a countdown that locks the search
 * input. A third-party login starts through LoginController and comes back as a
 * LoginThirdPlatFormEvent, whose token is then bound on the server. Every successful login path
 * ends in goLogin, and the shared token field is reset to null when the email, phone and bind
 * requests report back.
 */
package com.velmefen.seeyou.ui.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.velmefen.seeyou.account.http.controller.MainController;
import com.velmefen.seeyou.account.util_seeyou.DataSaveHelper;
import com.velmefen.seeyou.ui.activity.user.login.LoginController;
import com.velmefen.seeyou.ui.activity.user.login.PhoneLoginActivity;
import com.velmefen.seeyou.ui.activity.user.login.Token;
import com.velmefen.seeyou.ui.activity.user.login.event.LoginThirdPlatFormEvent;
import com.velmefen.seeyou.ui.activity.user.register.RegisterActivity;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.app.common.httpold.HttpController;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import org.json.JSONObject;

/**
 * 通过昵称找回账号。账号的登录方式 accountModel.platform：
 * 
 * -1 无
 * 1 QQ
 * 2 新浪微博
 * 3 邮箱
 * 4 手机号
 * 5 微信
 */
@SuppressLint("ResourceAsColor")
public class RetrieveAccountActivity extends PeriodBaseActivity implements TextWatcher, View.OnClickListener{

	
	private EditText nicknameInput ;
	private Button searchButton ;
	
	
	/**
	 * Result of the last nickname search. Null means nothing was found, and the icon click handler
	 * reads its platform code to choose which third-party login to start.
	 */
	private AccountModel accountModel ;
	ProgressDialog progressDialog;
	/**
	 * Token from the latest successful LoginThirdPlatFormEvent. onResume treats null as "no token
	 * has arrived yet" when deciding whether to close the pending third-party login dialog.
	 */
	Token token = null;
	private LinearLayout qqLayout ;
	private LinearLayout phoneLayout ;
	private ImageView qqIcon ;
	private EditText emailInput ;
	private EditText passwordInput ;
	private TextView registerText ;//去注册
	private TextView hintText ;
	private ProgressDialog searchDialog ;
	private CharSequence lastText ;
	/**
	 * Both values are read from UserController when the views are set up and are passed unchanged
	 * to notifyLogin in goLogin.
	 */
	private int loginSourceId;
	private int loginSourceType ;
	/**
	 * Set to true only for a WeChat login. Together with isSinaLogin it marks a third-party login
	 * in flight, which onResume cleans up.
	 */
	private boolean isThirdPartyLogin ;//是否微信登录
	private boolean isSinaLogin ;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleBar().setTitle(R.string.retrieve_account_nickname);
		initViews();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.layout_reaccount_nickname;
	}
	private void initViews(){
		// SocialService is initialised here, before any third-party login can be started from this
		// screen.
		SocialService.getInstance().init(this);
		loginSourceId = UserController.getInstance().getUserId(this);
		loginSourceType = UserController.getInstance().getRealUserId(this);
		nicknameInput = (EditText)findViewById(R.id.ed_nickname);
		nicknameInput.addTextChangedListener(this);
		searchButton = (Button)findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);
		// The search button starts unclickable and only becomes usable once afterTextChanged sees
		// text in the nickname field.
		searchButton.setClickable(false);
		hintText = (TextView)findViewById(R.id.tvHine);
		qqLayout = (LinearLayout)findViewById(R.id.llQQ);
		qqIcon = (ImageView)findViewById(R.id.login_iv_qq);
		qqIcon.setOnClickListener(this);
		phoneLayout = (LinearLayout)findViewById(R.id.llPhone);
		emailInput = (EditText) findViewById(R.id.login_et_email);
		passwordInput = (EditText) findViewById(R.id.login_et_password);
		((Button) findViewById(R.id.login_btn_finish)).setOnClickListener(this);//login按钮
		registerText = (TextView)findViewById(R.id.login_tv_register);
		registerText.setOnClickListener(this);
		//下面两个都是enter键监听
		emailInput.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					emailInput.clearFocus();
					passwordInput.requestFocus();
					return true;
				}
				return false;
			}
		});
		passwordInput.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					attemptLogin();
					return true;
				}
				return false;
			}
		});
		// A single dialog is reused for every search. SearchTask shows it in onPreExecute and
		// dismisses it in onPostExecute.
		searchDialog = new ProgressDialog(this);
		searchDialog.setMessage("请稍等...");
	}
	/**
	 * The handler decrements before it updates the label, so the default of 61 first shows 60. The
	 * value goes back to 61 once it reaches 0, ready for the next search.
	 */
	private int countdown = 61;//还剩多少秒
	private int countdownWhat = 1;
	/**
	 * A found account makes the hint visible and switches layouts by platform code, then locks the
	 * search and starts the countdown. A platform code outside 1 to 5, other than -1, makes the
	 * hint visible without changing its text or the layouts. A null model shows "not found" and
	 * unlocks the search at once.
	 */
	private void showAccountInfo(){
		if(accountModel != null){
			if(accountModel.platform != -1){
				hintText.setVisibility(View.VISIBLE);//将提示部分显示出来，也就是显示 该账号的登录方式 部分
				// QQ, Sina and WeChat all share qqLayout and qqIcon, and only the icon image
				// differs. onClick maps the same three codes back to share types.
				if(accountModel.platform == 1){//通过qq登录
					if(accountModel.username != null && !accountModel.username.equals("")){
						hintText.setText("该账号通过第三方QQ账号“" + accountModel.username +"”登录");
					}else{
						hintText.setText("该账号通过第三方QQ账号登录");
					}
					if(qqLayout.getVisibility() == View.GONE){//显示第三方登录
						qqLayout.setVisibility(View.VISIBLE);
					}
					if(phoneLayout.getVisibility() == View.VISIBLE){
						phoneLayout.setVisibility(View.GONE);
					}
					
					qqIcon.setImageResource(R.drawable.apk_land_qq); 
				}else if(accountModel.platform == 2){
					if(accountModel.username != null && !accountModel.username.equals("")){
						hintText.setText("该账号通过第三方新浪微博“" + accountModel.username +"”登录");
					}else{
						hintText.setText("该账号通过第三方新浪微博登录");
					}
					if(qqLayout.getVisibility() == View.GONE){
						qqLayout.setVisibility(View.VISIBLE);
					}
					if(phoneLayout.getVisibility() == View.VISIBLE){
						phoneLayout.setVisibility(View.GONE);
					}
					
					qqIcon.setImageResource(R.drawable.apk_land_sina); 
				}else if(accountModel.platform == 3){
					if(accountModel.username != null && !accountModel.username.equals("")){
						hintText.setText("该账号通过邮箱“" + accountModel.username +"”登录");
					}else{
						hintText.setText("该账号通过邮箱登录");
					}
					
					qqLayout.setVisibility(View.GONE);
					phoneLayout.setVisibility(View.VISIBLE);
				}else if(accountModel.platform == 4){
					if(accountModel.username != null && !accountModel.username.equals("")){
						hintText.setText("该账号通过手机号码“" + accountModel.username +"”登录");
					}else{
						hintText.setText("该账号通过手机号码登录");
					}
					if(qqLayout.getVisibility() == View.VISIBLE){
						qqLayout.setVisibility(View.GONE);
					}
					if(phoneLayout.getVisibility() == View.GONE){
						phoneLayout.setVisibility(View.VISIBLE);
					}
				}else if(accountModel.platform == 5){
					if(accountModel.username != null && !accountModel.username.equals("")){
						hintText.setText("该账号通过第三方微信“" + accountModel.username +"”登录");
					}else{
						hintText.setText("该账号通过第三方微信登录");
					}
					qqLayout.setVisibility(View.VISIBLE);
					phoneLayout.setVisibility(View.GONE);
					qqIcon.setImageResource(R.drawable.apk_land_wechat); 
					
				}
				
			}else{
				hintText.setVisibility(View.GONE);
			}
			disableSearchInput();//倒计时期间禁止再次查询
			// A server wait time replaces the default only when it is positive. For example, time
			// 30 first shows 29 and reaches 0 about 29 seconds later. Time 1 reaches 0 on the
			// first tick and unlocks the search immediately.
			if(accountModel.time > 0)
				countdown = accountModel.time;
			// The first tick is sent without delay, so the button label changes to the countdown
			// as soon as the result is shown.
			countdownHandler.sendEmptyMessage(countdownWhat);//开始倒计时
		}else{
			resetSearchState();//这个函数是为了再有机会查询时，可以查询
			hintText.setVisibility(View.VISIBLE);
			hintText.setText("该昵称没有找到相关的登陆账号");
			if(qqLayout.getVisibility() == View.VISIBLE){
				qqLayout.setVisibility(View.GONE);						
			}
			if(phoneLayout.getVisibility() == View.VISIBLE){
				phoneLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Each message decrements the counter and reposts itself one second later until the counter
	 * hits 0. At that point the search is unlocked and the label goes back to its normal text.
	 */
	private Handler countdownHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			countdown--;
			if(countdown == 0){
				resetSearchState();//重置查询状态
				searchButton.setText(R.string.search);
				countdown = 61;
			}else{
				searchButton.setText(countdown + getResources().getString(R.string.wait_sec) + "后可再查询");
				sendEmptyMessageDelayed(countdownWhat, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping pending ticks stops the handler from updating views after the activity is gone.
		countdownHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		lastText = s;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// Any character counts here, including spaces, even though SearchTask trims the nickname
		// before sending it.
		String str = String.valueOf(s);
		if(str != null && str.length() > 0){
			searchButton.setClickable(true);
			searchButton.setBackgroundResource(R.drawable.btn_red_selector);
		}else{
			searchButton.setClickable(false);
			searchButton.setBackgroundResource(R.drawable.btn_noclick_press);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btn_search){ //查询 nickname
			// When offline, a toast is shown and no task is started.
			if(!NetWorkStatusUtil.isNetworkConnected(this)){
				ToastUtils.show(this, "咦？网络不给力，再试试看吧~");
				return;
			}
			
			// A fresh task is created on every click because an AsyncTask instance can only be
			// executed once.
			new SearchTask().execute();
		}else if(id == R.id.login_iv_qq){
			// Without a search result the icon does nothing. Platform codes other than 1, 2 and 5
			// are also ignored here.
			if(accountModel!= null){
				if(accountModel.platform == 1){//qq登录
					loginThirdParty(ShareType.QQ_ZONE);
				}else if(accountModel.platform == 2){//新浪微博登录
					loginThirdParty(ShareType.SINA);
				}else if(accountModel.platform == 5){//微信登录
					loginThirdParty(ShareType.WX_FRIENDS);
				}
			}
		}else if(id == R.id.login_btn_finish){
			attemptLogin();
		}else if(id == R.id.login_tv_register) {
			goToRegister();//点击注册
		}
	}
	
	private void goToRegister() {
		// Registration goes through the phone login screen. On success the login is announced
		// without asking for more profile info, and this screen closes.
		PhoneLoginActivity.start(this, new RegisterActivity.onRegisterListener() {
			
			@Override
			public void onCancel() {
				
			}
			
			@Override
			public void onFailed() {
				
			}
			
			@Override
			public void onSuccess() {
				goLogin(false);
				finish();
			}
		});
	}

	// 验证登陆参数
	private void attemptLogin() {//登录前的roughly验证
		
		// Input made only of digits is treated as a phone number and sent through loginWithEmail,
		// which calls loginByPhone. Any other input must pass the email check and goes through
		// LoginTask. Both paths require a password of 6 to 16 characters, so "12345" is rejected
		// and "123456" passes.
		String email = emailInput.getText().toString();
		if (email == null || email.equals("")) {
			ToastUtils.show(this, "请输入邮箱~");
			return;
		}
		
		if (StringUtils.isAllDigits(email)) {
			if (!StringUtils.isPhoneNumber(email)) {
				ToastUtils.show(this, "请输入正确的电话号码哦~");
				return;
			}
			
			String password = passwordInput.getText().toString();
			if (password == null || password.equals("")) {
				ToastUtils.show(this, "请输入密码~");
				return;
			}
			
			if (password.length() < 6 || password.length() > 16) {
				ToastUtils.show(this, "密码位数为6-16位哟~");
				return;
			}
			
			loginWithEmail(email, password);
		} else {
			if (!StringUtils.isEmail(email)) {
				ToastUtils.show(this, "邮箱格式错误~");
				return;
			}
			
			String password = passwordInput.getText().toString();
			if (password == null || password.equals("")) {
				ToastUtils.show(this, "请输入密码~");
				return;
			}
			
			if (password.length() < 6 || password.length() > 16) {
				ToastUtils.show(this, "密码位数为6-16位哟~");
				return;
			}
			new LoginTask().execute(new String[]{email, password});
		}
		
	}
	
	/**
	 * 手机号登录
	 * @param name
	 * @param pass
	 */
	public void loginWithEmail(final String name, final String pass) {
		// Runs loginByPhone through ThreadUtil with a loading message. onFinish runs with the
		// returned HttpResult, and only a result that isResultSuccess accepts updates the stored
		// login data.
		ThreadUtil.addTaskForLoading(getApplicationContext(), false, "正在登录", new ThreadUtil.ITasker() {
			
			@Override
			public Object onExcute() {
				return MainController.getInstance().loginByPhone(
						UserController.getInstance().isLoginBefore(RetrieveAccountActivity.this), 
						RetrieveAccountActivity.this, name, pass, "");
			}
			
			@Override
			public void onFinish(Object result) {
				HttpResult data = (HttpResult) result;
				if (data != null && data.getResult() != null 
						&& HttpController.getInstance().isResultSuccess(data.getResult().toString())) {
					// Clears the stored QQ/Sina names and the account name, and keeps the phone
					// number as the login, mirroring what LoginTask stores for email.
					DataSaveHelper.getInstance(RetrieveAccountActivity.this).setQqname("");
					DataSaveHelper.getInstance(RetrieveAccountActivity.this).setSinaname("");
					ToastUtils.show(RetrieveAccountActivity.this, "登录成功");
					DataSaveHelper.getInstance(getApplicationContext()).setXiuAccountname(null);
					DataSaveHelper.getInstance(getApplicationContext()).setUserPhoneLogin(name);//这是手机号
					goLogin(true);
				}
				// The token is cleared whatever the outcome.
				token = null;
			}
		});
	}
	
	/** 登录成功后通知 */
	private void goLogin(boolean needImproveInfo) {
		LoginController.getInstance().notifyLogin(this, loginSourceId, loginSourceType, true, needImproveInfo, null);
	}
	
	//通过第三方登录
	private void loginThirdParty(ShareType shareType) {
		// WeChat and QQ are refused if their client is not installed. After the install check,
		// only WeChat sets isThirdPartyLogin, and only Sina sets isSinaLogin, so onResume's
		// cleanup applies to those two flows.
		if(shareType == ShareType.WX_FRIENDS){
			isSinaLogin = false;
			//判断用户是否安装微信客户端
			if(!SocialService.getInstance().isWeChatInstalled(getApplicationContext())){
				ToastUtils.show(getApplicationContext(), "未安装微信");
				return;
			}
			isThirdPartyLogin  = true;
			LoginController.getInstance().login(this, shareType);
		}else if(shareType == ShareType.QQ_ZONE){
			isThirdPartyLogin  = false;
			isSinaLogin = false;
			if(!SocialService.getInstance().isQQInstalled(getApplicationContext())){
				ToastUtils.show(getApplicationContext(), "未安装QQ");
				return;
			}
			LoginController.getInstance().login(this, shareType);
		}else{
			isThirdPartyLogin = false;
			if(shareType == ShareType.SINA){
				isSinaLogin = true;
			}
			LoginController.getInstance().login(this, shareType);
		}
	}
	
	/**
	 * On success the token is stored and immediately bound on the server. On failure the token is
	 * cleared, so onResume can treat the login as not completed.
	 */
	public void onEventMainThread(LoginThirdPlatFormEvent event) {//第三方登录回应
		if(event.isSuccess()){
			token = event.getToken();
			loginWithToken();
		}else{
			token = null;
		}
	}
	
	public void loginWithToken() {//与服务器的登录
		// A successful bind is announced with the improve-info flag set. Success and failure both
		// clear the token, while cancel leaves it as it is.
		LoginController.getInstance().bindThirdAccount(token, RetrieveAccountActivity.this, new RegisterActivity.onRegisterListener() {
			
			@Override
			public void onCancel() {
				
			}
			
			@Override
			public void onFailed() {
				token = null;
				
			}
			
			@Override
			public void onSuccess() {
				goLogin(true);
				token = null;
			}
		});
	}

	/**
	 * 查询状态，输入框重置
	 */
	private void resetSearchState(){
		// Focus and the button are restored without checking the field, so the button is clickable
		// even if the nickname is empty.
		nicknameInput.setFocusable(true);
		nicknameInput.setFocusableInTouchMode(true);
		nicknameInput.requestFocus();
		searchButton.setClickable(true);
		searchButton.setBackgroundResource(R.drawable.btn_red_selector);
	}
	
	/**
	 * 禁止输入
	 */
	private void disableSearchInput(){
		// Making the field unfocusable stops editing while the countdown runs.
		nicknameInput.setFocusable(false);
		nicknameInput.setFocusableInTouchMode(false);
		searchButton.setClickable(false);
		searchButton.setBackgroundResource(R.drawable.btn_noclick_press);
	}
	/**
	 * 关闭软键盘
	 * @param activity
	 * @param editText
	 */
	private void hideKeyboard(Context activity,View editText){  
		// Uses the field's window token, so it works whether or not the field currently has focus.
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);    
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);  
	}
	
	public static void start(Activity activity){
		Intent intent = new Intent();
		intent.setClass(activity, RetrieveAccountActivity.class);
		// NEW_TASK lets the start request come from any Activity without depending on the caller's
		// task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
	
	/**
	 * Expects params[0] to be the email and params[1] the password, as passed by attemptLogin.
	 */
	class LoginTask extends AsyncTask<String, String, HttpResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is indeterminate and created non-cancelable.
			progressDialog = ProgressDialog.show(RetrieveAccountActivity.this, "", "正在登录",
						true, false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					LoginTask.this.cancel(true);
				}
			});
		}

		@Override
		protected HttpResult doInBackground(String... params) {
			HttpResult data = MainController
					.getInstance().loginByEmail(
							UserController.getInstance().isLoginBefore(RetrieveAccountActivity.this),
							RetrieveAccountActivity.this, params[0], params[1]);//登录
			return data;
		}
		
		@Override
		protected void onPostExecute(HttpResult data) {
			super.onPostExecute(data);
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			// On success the phone login is cleared and the typed email is stored as both the
			// account name and the saved name, mirroring the phone path.
			if (data != null && data.getResult() != null
					&& HttpController.getInstance().isResultSuccess(data.getResult().toString()))//有返回值并且返回值成功
			{
				ToastUtils.show(RetrieveAccountActivity.this, "登录成功");
				DataSaveHelper.getInstance(RetrieveAccountActivity.this).setQqname("");
				DataSaveHelper.getInstance(RetrieveAccountActivity.this).setSinaname("");
				DataSaveHelper.getInstance(getApplicationContext()).setUserPhoneLogin("");
				DataSaveHelper.getInstance(getApplicationContext()).setXiuAccountname(emailInput.getText().toString());
				// 保存登录账号
				DataSaveHelper.getInstance(getApplicationContext()).setXiuname(emailInput.getText().toString());
				goLogin(true);
				
			}
			// The token is cleared whatever the outcome.
			token = null;
		}
	}
	
	@Override
	protected void onResume() {//从登录页面跳转回来  ,判断为第三方登录
		super.onResume();
		// Returning here with no token while a WeChat or Sina login is flagged means no successful
		// event has come back yet. After 800 ms the flags are cleared and the third-party progress
		// dialog is dismissed.
		if(token == null && (isThirdPartyLogin || isSinaLogin)){
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					isThirdPartyLogin = false;
					isSinaLogin  =false;
					PhoneProgressDialog.dismissDialog(RetrieveAccountActivity.this);//取消第三方登录的progressDialog
				}
			}, 800);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from the third-party login screens are forwarded so SocialService can complete
		// them.
		SocialService.getInstance().onActivityResult(requestCode, resultCode, data);//第三方登录
	}
	
	class SearchTask extends AsyncTask<Void, Void, Object>{
		
		String nickname ;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The nickname is read on the UI thread before the background work starts, because
			// doInBackground must not touch views.
			nickname = nicknameInput.getText().toString().trim();//输入框的nickname
			searchDialog.show();
		}
		
		@Override
		protected Object doInBackground(Void... params) {
			// Stays null on failure or an empty body; an exception is returned so it can be
			// reported as an error.
			Object result = null ;
			try{
				HttpResult data = MainController.getInstance().searchAccountByNickname(RetrieveAccountActivity.this,nickname);
				// The result stays null unless the response is successful and its body is not
				// empty.
				if (data != null && data.isSuccess()
						&& !StringUtils.isNull(data.getResult().toString())){
					JSONObject jsObject = new JSONObject(data.getResult().toString());
					AccountModel model = new AccountModel(jsObject);
					result = model ;		
				}
			}catch(Exception e){
				e.printStackTrace();
				// The exception is returned rather than thrown so that onPostExecute, on the UI
				// thread, can show the network toast.
				result = e ;
			}
			
			return result ;
		}
		@Override
		protected void onPostExecute(Object result) {//查询 nickname 后
			super.onPostExecute(result);
			searchDialog.dismiss();//去掉进度条
			hideKeyboard(RetrieveAccountActivity.this, nicknameInput);
			if(result instanceof Exception){
				ToastUtils.show(RetrieveAccountActivity.this, "咦？网络不给力，再试试看吧~");
				resetSearchState();
				return;
			}
			// The only other possible results are null or an AccountModel, so this cast holds, and
			// null leads to the "not found" display.
			accountModel = (AccountModel)result ;
			showAccountInfo();//查询之后显示账户的信息
		}
	}

}
