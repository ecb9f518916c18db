/*
 * Generic view for loading a list: T is the data type given to showData and appendData, and K is
 * the failure object given to showFailure. setLoadingState and showEmpty report the load state.
 */
package com.oblatia.ecomain.presenter.view;

import com.oblatia.ecobase.view.abs.IBaseView;

public interface IFlashSalePresenterView<T,K> extends IBaseView {


	void showData(T data);


	/**
	 *
	 * @param isFirstLoading 是否是第一页的加载
	 * @param echo 是否重复数据
	 */
	void setLoadingState(boolean isFirstLoading,boolean echo);

	void showFailure(K failbean);


	void appendData(T data);
	void showEmpty();
}
