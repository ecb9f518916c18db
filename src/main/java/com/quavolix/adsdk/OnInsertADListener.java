package com.quavolix.adsdk;

import com.quavolix.adsdk.model.ADModel;

/**
 * 中途插屏的结果回调
 */
public interface OnInsertADListener {
	
	/**
	 * 对话框【确定/广告】被点击
	 * @param adModel
	 */
	public void onInsertAdClick(ADModel adModel);
	
	/**
	 * 关闭广告界面回调
	 * @param adModel
	 */
	public void onInsertClose(ADModel adModel);
	/**
	 * 对话框【取消】被点击
	 * @param adModel
	 */
	public void onInsertCancel(ADModel adModel);
}
