/*
 * Offers four ways to recover an account: phone, email, nickname lookup, or accounts saved on this
 * device. Phone and email recovery call a static re-login listener and then close this screen once
 * they succeed. The email path first saves the returned user data. Nickname lookup and local
 * accounts only open their own screens.
 */
package com.velmefen.seeyou.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.velmefen.seeyou.ui.activity.user.password.ForgetPswdActivity;
import com.velmefen.seeyou.ui.activity.user.password.IPasswordListener;
import com.velmefen.seeyou.ui.activity.user.password.PhoneFindPassWordActivity;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.ToastUtils;

/**
 * 
 * 找回密码
 * 
 */
public class RetrievePswdActivity extends PeriodBaseActivity implements View.OnClickListener{

	/**
	 * Static, so the listener set by start stays in place for every instance until the next call
	 * to start replaces it. It may be null, and each use checks for that.
	 */
	private static LoginActivity.onReLoginListener reLoginListener;
	private String tag = "RetrievePswdActivity";
	
	private RelativeLayout rePhoneLayout;
	private RelativeLayout reEmailLayout;
	private RelativeLayout reAccountLayout;
	private RelativeLayout lookAccountLayout;
	
	public static void start(Context context, LoginActivity.onReLoginListener listener) {
		reLoginListener = listener;
		context.startActivity(new Intent(context, RetrievePswdActivity.class));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleBar().setTitle(R.string.retrieve_account_pswd);
		initViews();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.layout_retrieve_pswd;
	}

	private void initViews(){
		rePhoneLayout = (RelativeLayout)findViewById(R.id.rlRePhone);
		reEmailLayout = (RelativeLayout)findViewById(R.id.rlReEmail);
		reAccountLayout =  (RelativeLayout)findViewById(R.id.rlReAccount);
		lookAccountLayout =  (RelativeLayout)findViewById(R.id.rlLookAccount);
		rePhoneLayout.setOnClickListener(this);
		reEmailLayout.setOnClickListener(this);
		reAccountLayout.setOnClickListener(this);
		lookAccountLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.rlRePhone){//手机号
			// Only success does anything: it triggers re-login and closes this screen.
			PhoneFindPassWordActivity.start(this, new IPasswordListener(){
				@Override
				public void onFailed(String content) {
				}

				@Override
				public void onSuccess(String content) {
					if(reLoginListener != null){
						reLoginListener.onReLogin();
					}
					finish();
				}
				@Override
				public void onFinish() {
				}
				@Override
				public void onCancel() {
				}
				
			});
		}else if(id == R.id.rlReEmail){//邮箱
			ForgetPswdActivity.start(RetrievePswdActivity.this, 0,new IPasswordListener() {

				@Override
				public void onFailed(String content) {
				}

				@Override
				public void onSuccess(String content) {
					LogUtils.debug(tag, "保存用户资料");
					// 保存用户资料
					boolean isLoginBefore = UserController.getInstance().isLoginBefore(RetrievePswdActivity.this);
					// The content returned by the email flow is saved as user info, and only
					// status 200 is treated as saved. Any other status shows a toast and keeps
					// this screen open.
					int status = UserController.getInstance().saveUserInfo(isLoginBefore, false, RetrievePswdActivity.this, content);
					if(status == 200){
						if(reLoginListener != null){
							reLoginListener.onReLogin();
						}
						finish();
					}else{
						ToastUtils.show(RetrievePswdActivity.this, "保存用户资料失败");
					}
				}
				@Override
				public void onFinish() {					
				}
				@Override
				public void onCancel() {
				}
				
			});
		}else if(id == R.id.rlReAccount){//昵称
			RetrieveAccountActivity.start(this);
		}else if(id == R.id.rlLookAccount){//本机上之前的账户
			LocalAccountActivity.start(this);
		}
	}
}
