/*
 * Abstract activity base whose onCreate runs the parent setup first and then initView, setListener
 * and initLogic in that fixed order, so views exist before listeners are bound.
 */
package com.oblatia.youzijie.ui.base;

import android.os.Bundle;

public abstract class BaseUserActivity extends PomeloStreetActivity {

	/**
	 * 界面控件初始化
	 */
	protected abstract void initView();

	/**
	 * 绑定控件监听
	 */
	protected abstract void setListener();
	
	/**
	 * 初始化逻辑
	 */
	protected abstract void initLogic();

	protected void init() {
		initView();
		setListener();
		initLogic();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

}
