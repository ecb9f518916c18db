/*
 * Activity that shows the AliTradeMyCartsPage through the trade base screen, with its page data
 * passed in the launching Intent.
 */
package com.quavolix.eco.ui;

import android.content.Context;
import android.content.Intent;

import com.alibaba.nb.android.trade.uibridge.AliTradeBasePage;
import com.alibaba.nb.android.trade.uibridge.AliTradeMyCartsPage;

/**
 * 购物车
 * 
 * 
 */
public class TaeCartsWebViewActivity extends TaeBaseWebViewActivity {

	private static final String EXTRA_VO_KEY = "webview_vo";

	/**
	 * 启动入口
	 * 
	 * @param vo
	 */
	public static void start(Context mContext, EcoTaeWebViewBaseVO vo) {
		// A null context or a null vo makes start return without launching anything.
		if (mContext == null) {
			return;
		}
		if (vo == null) {
			return;
		}
		Intent intent = new Intent(mContext, TaeCartsWebViewActivity.class);
		intent.putExtra(EXTRA_VO_KEY, vo);
		mContext.startActivity(intent);
	}

	@Override
	protected AliTradeBasePage createPage() {
		return new AliTradeMyCartsPage();
	}

	@Override
	protected EcoTaeWebViewBaseVO createVo() {
		// Reads back the parcelled vo that start stored, and returns null when there is no Intent.
		return getIntent() != null ? (EcoTaeWebViewBaseVO) getIntent().getParcelableExtra(EXTRA_VO_KEY) : null;
	}

}
