/*
 * Fragment base that inflates the subclass layout, keeps it as the root returned by getRootView,
 * and runs beforeInitView and then initView on it before returning it.
 */
package com.quavolix.android.react.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.framework.ui.base.VelmefenFragment;
import com.oblatia.sdk.core.LogUtils;

public abstract class VelmefenReactFragment extends VelmefenFragment {
	private View mRootView;



	@Override
	protected ViewGroup getRootView() {
		return (ViewGroup) mRootView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		LogUtils.i("VelmefenReactFragment","onCreateView() start");
		// Inflated with no parent, so the layout's root layout parameters are not resolved against
		// a container.
		mRootView = inflater.inflate(getLayout(), null);
		LogUtils.i("VelmefenReactFragment","onCreateView() end");
		beforeInitView(mRootView);
		initView(mRootView);
		return mRootView;
	}

}
