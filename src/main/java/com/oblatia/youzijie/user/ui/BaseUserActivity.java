/*
 * Base for user-section activities. onCreate sets the layout from getLayoutId and then runs
 * initPage, which styles the title bar and calls initViews, initData and initListeners in that
 * order. Views therefore exist before data and listeners are set up.
 */
package com.oblatia.youzijie.user.ui;

import android.os.Bundle;

import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.common.ui.PomeloStreetActivity;
import com.oblatia.youzijie.user.R;

public abstract class BaseUserActivity extends PomeloStreetActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initPage();
	}

	protected abstract int getLayoutId();

	protected abstract void initViews();

	protected abstract void initData();

	protected abstract void initListeners();

	protected void initPage() {
		initTitleBar();
		initViews();
		initData();
		initListeners();
	}

	protected void initTitleBar() {
		titleBarCommon.setBackgroundColor(getResources().getColor(R.color.switchbutton_onColor));
	}

	protected void checkNetwork() {
		if (!NetWorkStatusUtil.isNetworkAvailable(AppEnv.context))
        {
			// Only shows a toast when offline; the caller carries on either way.
			ToastUtils.show(AppEnv.context, R.string.network_broken);
        }
	}
}
