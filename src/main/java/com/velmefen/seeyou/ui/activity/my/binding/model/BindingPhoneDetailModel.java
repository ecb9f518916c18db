/*
 * Serializable holder for what the phone-binding detail page shows: bind and unbind texts, whether
 * binding is allowed, an ordered string list, explanatory OtherModel entries, the linked
 * BindingUserModel accounts and a success message. Every accessor is a plain get or set with no
 * defaults, so each list reads as null until it is set.
 */
package com.velmefen.seeyou.ui.activity.my.binding.model;

import java.io.Serializable;
import java.util.List;

public class BindingPhoneDetailModel implements Serializable { //手机号详细页绑定

	private String bindText;
	private String unbindText;
    private boolean canBind;//是否可以绑定

	public String getBindText() {
		return bindText;
	}

	public String getUnbindText() {
		return unbindText;
	}

	private List<String> orderList;
	private List<OtherModel> otherList;
	/**
	 * BindPhoneDetailBehaviorHelper.bindData loops over this list with no null check, so a model
	 * passed there needs it set, even if only to an empty list.
	 */
	private List<BindingUserModel> bindingUserModelList;

	private String successResultText;//绑定成功结果提示文案

	public List<BindingUserModel> getBindingUserModelList() {
		return bindingUserModelList;
	}

	public void setBindingUserModelList(List<BindingUserModel> bindingUserModelList) {
		this.bindingUserModelList = bindingUserModelList;
	}

	public String getSuccessResultText() {
		return successResultText;
	}

	public void setSuccessResultText(String successResultText) {
		this.successResultText = successResultText;
	}

	public void setBindText(String bindText) {
		this.bindText = bindText;
	}

	public void setUnbindText(String unbindText) {
		this.unbindText = unbindText;
	}

	public List<String> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<String> orderList) {
		this.orderList = orderList;
	}

	public List<OtherModel> getOtherList() {
		return otherList;
	}

	public void setOtherList(List<OtherModel> otherList) {
		this.otherList = otherList;
	}

	public boolean isCanBind() {
		return canBind;
	}

	public void setCanBind(boolean canBind) {
		this.canBind = canBind;
	}
}
