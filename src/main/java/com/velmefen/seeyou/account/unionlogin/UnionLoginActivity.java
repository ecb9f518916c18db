/*
 * Hosts a title-less screen with empty transition animations whose only job is to show the login
 * prompt dialog for a UnionLoginBean passed in the launching intent. enterActivity packs the bean
 * as a serializable extra. onCreate sets up the window and calls initUI, which reads the bean back
 * and finishes at once if it is absent. The dialog's confirm path checks connectivity, records
 * analytics events and hands the bean to UnionLoginController. Its cancel path records an event
 * and finishes the activity.
 */
package com.velmefen.seeyou.account.unionlogin;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.velmefen.seeyou.ui.activity.user.login.controller.UnionLoginController;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.HashMap;

public class UnionLoginActivity extends VelmefenActivity {
	private static final String EXTRA_DATA ="data";
	private UnionLoginBean loginBean;
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-Activity Context such as the
	 * application; the bean travels in the extra because UnionLoginBean is Serializable.
	 */
	public static void enterActivity(Context context,UnionLoginBean data) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, UnionLoginActivity.class);
		intent.putExtra(EXTRA_DATA, data);
		context.startActivity(intent);
	}

	private void initUI() {
		try {
			this.titleBarCommon.setVisibility(View.GONE);
			// Null here means the activity was not started with a bean under EXTRA_DATA, so it
			// closes without showing anything.
			loginBean = (UnionLoginBean) getIntent().getSerializableExtra(EXTRA_DATA);
			if(loginBean==null){
				finish();
				return;
			}
			UnionLoginDialog dialog = new UnionLoginDialog(this, loginBean);
			dialog.setOnDialogClickListener(new UnionLoginDialog.onDialogClickListener() {			
				@Override
				public void onOk() {
					// The dialog has already dismissed itself before onOk runs, so when offline
					// the user sees only the toast and the activity stays open.
					if(!NetWorkStatusUtils.isNetworkOnline(getApplicationContext())){
						ToastUtils.showToastDefault(getApplicationContext(), getResources().getString(R.string.network_broken));
						return;
					}
					AnalysisClickAgent.trackEventSimple(getApplicationContext(), "lhdltc-msdl");
					// The controller receives this activity rather than the application context,
					// and this method does not finish the activity afterwards.
					UnionLoginController.getInstance().startUnionLogin(UnionLoginActivity.this, loginBean);
					HashMap<String,String> hashMap=new HashMap<String, String>();
					hashMap.put("来源", "联合登陆");
					AnalysisClickAgent.postEvent(getApplicationContext(),"dl", hashMap);
				}
				@Override
				public void onCancle() {
					AnalysisClickAgent.trackEventSimple(getApplicationContext(), "lhdltc-qx");
					finish();
				}
			});
			dialog.show();
			AnalysisClickAgent.trackEventSimple(getApplicationContext(), "tc-lhdl");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		if (Build.VERSION.SDK_INT>4) {
	        overridePendingTransition(R.anim.null_anim,R.anim.null_anim);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login_travel);
		if (Build.VERSION.SDK_INT>4) {
	        overridePendingTransition(R.anim.null_anim,R.anim.null_anim);
		}
		initUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
