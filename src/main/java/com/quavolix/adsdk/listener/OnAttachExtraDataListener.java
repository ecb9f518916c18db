/*
 * Callback interface handing a list of ADModel entries to the implementer.
 */
package com.quavolix.adsdk.listener;

import com.quavolix.adsdk.model.ADModel;

import java.util.List;

/**
 *  数据上报自定义处理
  */
public interface OnAttachExtraDataListener {
	void onAttachExtraData(List<ADModel> mModelList);
}
