/*
 * A clickable text span that, on tap, opens an agreement page in the framework's web view
 * activity, and draws its text in a fixed color with no underline. The type given at construction
 * picks the URL. Code 1 opens a fixed protocol page. Codes 3, 4 and 5 each open a remote page when
 * the network is available, or a bundled asset page when it is not. Any other value, TYPE_PRIVACY
 * included, opens a privacy page with the app version appended. Resources and navigation both use
 * the framework's global context, not the clicked view's context.
 */
package com.velmefen.seeyou.ui.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.NetWorkStatusUtils;

/**
 * 点击可点击的span跳转
 */

public class CustomYzjClickableSpan extends ClickableSpan {
	/**
	 * 隐私条款
	 */
	public static final int TYPE_PRIVACY = 2;
	/**
	 * 用户服务协议
	 */
	public static final int TYPE_PROTOCOL = 1;
	/**
	 * Read once per span, when it is constructed. It is used both for color resources and for
	 * starting the web view activity.
	 */
	private Context context = QuavolixFramework.getContext();
	private int type;

	public CustomYzjClickableSpan(int type) {
		super();
		this.type = type;
	}

	private void removeHighlight(View widget) {
		if (widget instanceof TextView) {
			// 刷新后去掉点击后，span的点击背景
			((TextView) widget).setHighlightColor(context.getResources().getColor(R.color.transparent));
		}
	}

	/**
	 * The URL is built by appending the app's version name and then the platform parameter. For
	 * example, version 5.2.0 ends the query with v=5.2.0&platform=android.
	 */
	private String getPrivacyUrl() {
		String url = "https://view.privacy-portal.example/users/privacy.html?app_id=7&v=";
		String version = PackageUtil.getVersionName(context);
		url += version;
		url += "&platform=android";
		return url;
	}

	@Override
	public void onClick(View widget) {
		// Done before navigating, so the pressed-span background does not stay visible once the
		// view redraws.
		removeHighlight(widget);
		String url;
		if (type == TYPE_PROTOCOL) {
			url = "https://images.shop-portal.example/shop/protocol/index.html?mywtb_name=shop";
		} else if (type == 3) {
			if (NetWorkStatusUtils.isNetworkAvailable(QuavolixFramework.getContext())) {
				url = "https://wap.cmpassport.com/resources/html/contract.html";
			} else {
				url = "file:///android_asset/cmcc.htm";
			}
		} else if (type == 4) {
			if (NetWorkStatusUtils.isNetworkAvailable(QuavolixFramework.getContext())) {
				url = "https://e.189.cn/sdk/agreement/content.do?type=main&appKey=&hidetop=true&returnUrl=";
			} else {
				url = "file:///android_asset/chinanet.htm";
			}
		} else if (type == 5) {
			if (NetWorkStatusUtils.isNetworkAvailable(QuavolixFramework.getContext())) {
				url = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
			} else {
				url = "file:///android_asset/um.htm";
			}
		} else {
			// Reached for TYPE_PRIVACY and also for any code not matched above, such as 0 or 6.
			url = getPrivacyUrl();
		}
		// The web page supplies the activity title. No loading view is shown when there is no
		// network, so an offline type 1 or privacy link simply opens with no placeholder.
		WebViewParams params = WebViewParams.newBuilder().withUrl(url).withUseWebTitle(true).withIsShowLoadingViewIfNoNetwork(false).build();
		WebViewActivity.enterActivity(context, params);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);// 去掉下划线, 可自行设置是否添加下划线
		ds.setColor(context.getResources().getColor(R.color.privacy_color));
		// The transparent background together with the cleared shadow keeps the span drawn as
		// plain colored text, with no box behind it.
		ds.bgColor = context.getResources().getColor(R.color.transparent);
		ds.clearShadowLayer();// 加上此句，避免某些字符有一个边框。
	}
}
