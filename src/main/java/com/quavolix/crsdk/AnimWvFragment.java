/*
 * Shows a web page under a fixed opaque title bar with skinned black title text and a skinned
 * white_an background. The back and right icons are tinted with the opaque black COLOR. The bar is
 * painted in onStart, and while the fragment is registered (onCreate to onDestroy) aftrer re-tints
 * the right icon after each protocol change.
 */
package com.quavolix.crsdk;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolix.crsdk.util.ViewUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.protocol.ProtocolInteceptor;
import com.oblatia.framework.ui.webview.WebViewFragment;

/**
 * 
 * 用于通用浏览网页fragment
 */
public class AnimWvFragment extends WebViewFragment implements ProtocolInteceptor.ProtocolRightBtnInterceptor {
	private ImageView mIvRight; // 右侧按钮
	private final static int COLOR = 0xFF000000;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ProtocolInteceptor.addRightBtnInterceptor(this);
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Returns 0 until the title bar has been laid out.
	 */
	public int getTitleBarHeight() {
		return rl_custom_title_bar.getHeight();
	}
	
	@Override
	protected int getLayout() {
		return R.layout.fragment_anim_wv;
	}
	
	@Override
	protected void initUI(View rootView) {
		super.initUI(rootView);
		// 设置返回键ui
		web_iv_left.setImageResource(R.drawable.nav_btn_back);
		mIvRight = (ImageView) rootView.findViewById(R.id.web_iv_right);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs after super.onStart on every start, so the colors are reapplied each time the
		// fragment becomes visible.
		setTitle();
	}
	
	private void setTitle(){
		SkinManager.getInstance().setTextColor(tvTitle, R.color.black_at);// 字体颜色
		int bgcolor =SkinManager.getInstance().getColor(R.color.white_an);
		rl_custom_title_bar.setBackgroundColor(bgcolor);
		// 设置返回键图标颜色
		ViewUtil.setColorFilter(web_iv_left, COLOR);
		ViewUtil.setColorFilter(mIvRight, COLOR);
	}
	
	@Override
	public void onDestroy() {
		ProtocolInteceptor.removeRightBtnInterceptor(this);
		super.onDestroy();
	}
	
	@Override
	public void before(TextView tvTitle, ImageView ivRight, String strTitle,
			String strRightText, String img, String protocol) {

	}
	
	@Override
	public void aftrer(TextView tvTitle, ImageView ivRight) {
		// Re-tints only the ivRight handed in; tvTitle is not touched here.
		ViewUtil.setColorFilter(ivRight, COLOR);
	}
}
