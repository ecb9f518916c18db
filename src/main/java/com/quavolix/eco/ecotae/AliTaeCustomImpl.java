/*
 * Customizes the Taobao web view screen by setting its title bar text, passing on the bound user,
 * and recording order logs. bindUser hands the user id to bindTaobaoAccount, which notifies the
 * web view listener at once and then queues a background task that posts the binding to the
 * server. recordOrderLog passes straight to EcoTaeOrderLogMapUtil.sendOrderLog.
 */
package com.quavolix.eco.ecotae;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.sdk.android.session.model.User;
import com.quavolix.eco.R;
import com.oblatia.ecobase.ecotae.AliTaeActivityCustomDelegate;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

/**
 * 控制淘宝webview界面定制（标题，用户绑定，下单日志）
 * 
 */
public class AliTaeCustomImpl implements AliTaeActivityCustomDelegate {
	
	@Override
	public void setTitle(final Activity activity, final String title) {
		// A null or empty title leaves the current bar text as it is, and a layout without this
		// view is skipped.
		if (!TextUtils.isEmpty(title)) {
			TextView tv = (TextView) activity.findViewById(R.id.com_taobao_nb_sdk_web_view_title_bar_title);
			if (tv != null) {
				tv.setText(title);
			}
		}
	}
	
	@Override
	public void bindUser(final Context context, User user) {
		bindTaobaoAccount(context, user.id);
	}
	
	@Override
	public void recordOrderLog(Context context, String itemId, int type) {
		EcoTaeOrderLogMapUtil.sendOrderLog(context, itemId, type);
	}
	
	/**
	 * 绑定淘宝账号
	 * 
	 * @param taobaoAccountId 淘宝账号id
	 */
	public void bindTaobaoAccount(final Context context, final String taobaoAccountId) {
		if (WebViewController.getInstance().getWebViewListener() != null) {
			// Appending "" turns a null id into the text "null" instead of passing null to the
			// listener.
			WebViewController.getInstance().getWebViewListener().handleBindTaobao(taobaoAccountId + "");
		}
		// The listener is notified before this request is queued, so it learns of the binding
		// whatever the server returns.
		ThreadUtil.addTaskIoMsg(context.getApplicationContext(), false, "", new ThreadUtil.ITasker() {
			@Override
			public Object onExcute() {
				try {
					if (NetWorkStatusUtil.isNetworkAvailable(context)) {
						if (EcoHttpManager.getInstance().bindTaobaoAccount(new HttpHelper(), context, taobaoAccountId).isSuccess()) {
							// 绑定结果暂不处理
						}
					} else {
						// With no network the request is not sent at all; only the toast is shown.
						ToastUtils.showToast(context, context.getResources().getString(R.string.network_broken));
					}
				} catch (Exception e) {
					// Any exception is printed and swallowed, the task returns null, and onFinish
					// does nothing with it.
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			public void onFinish(Object o) {
				
			}
		});
	}
}
