/*
 * Base fragment that calls initViews, initData and initListeners, in that order, once the host
 * activity is created, after the fragment's view exists.
 */
package com.oblatia.youzijie.user.ui;

import android.os.Bundle;

import com.oblatia.youzijie.common.ui.PsFragment;

public abstract class BaseUserFragment extends PsFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initData();
		initListeners();
	}

	/**
	 * 初始化视图控件
	 */
	protected abstract void initViews();

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 初始化监听器
	 */
	protected abstract void initListeners();
}
