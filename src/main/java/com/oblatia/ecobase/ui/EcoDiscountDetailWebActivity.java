/*
 * Opens a web page screen with a tips banner over the web content. openActivity builds the base
 * web intent, stores the tips text as the show_tips extra and points the intent at this class.
 * onCreate reads that extra back and passes it to showTips. A non-blank tip is shown 44 dp from
 * the top, and hideTipsRunnable hides it later through GlobalHandlerUtils, with the delay decided
 * by two stored preference values. onDestroy removes any pending hide.
 */
package com.oblatia.ecobase.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.GlobalHandlerUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

public class EcoDiscountDetailWebActivity extends EcoWebViewActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This is assigned in onCreate from tv_tips and used by both showTips and hideTipsRunnable.
     */
    private TextView tipsView;

    public static void openActivity(String tips, Context context, WebViewParams webViewParams) {
        if (PatchProxy.proxy(new Object[]{tips, context, webViewParams}, null, changeQuickRedirect, true, 4905, new Class[]{String.class, Context.class, WebViewParams.class}, Void.TYPE).isSupported) {
            return;
        }
        // The intent starts from the base web intent so the web params carry over, and it is then
        // retargeted to this subclass.
        Intent intent = EcoWebViewActivity.getIntent(context, webViewParams);
        intent.putExtra("show_tips", tips);
        intent.setClass(context, EcoDiscountDetailWebActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // This layout must contain tv_tips inside a RelativeLayout, because showTips casts its
        // layout params to RelativeLayout.LayoutParams.
        return R.layout.activity_discount_detail_web;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4906, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // tv_tips is looked up only after super.onCreate, so the lookup sees whatever content the
        // base activity has set.
        this.tipsView = (TextView) findViewById(R.id.tv_tips);
        String tips = getIntent().getStringExtra("show_tips");
        showTips(tips);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4908, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        // This drops a hide that is still pending, so it does not run against this destroyed
        // activity's view.
        GlobalHandlerUtils.removeCallbacks(this.hideTipsRunnable);
    }

    /**
     * showTips posts this with a delay, and it only changes the banner's visibility.
     */
    private final Runnable hideTipsRunnable = new Runnable() {
        public ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4909, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            ViewUtil.setVisible(EcoDiscountDetailWebActivity.this.tipsView, false);
        }
    };

    private void showTips(String tips) {
        if (PatchProxy.proxy(new Object[]{tips}, this, changeQuickRedirect, false, 4907, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        LogUtils.d("startShowTips", "收到tip的啦--->" + tips);
        // A blank or null tip hides the banner and posts no runnable.
        if (StringUtils.isNotBlank(tips)) {
            ViewUtil.setVisible(this.tipsView, true);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.tipsView.getLayoutParams();
            // The 44 dp top margin is set in code and replaces the margin from the layout.
            layoutParams.topMargin = DeviceUtils.dpToPx(this, 44.0f);
            this.tipsView.setLayoutParams(layoutParams);
            this.tipsView.setText(tips);

            // When nothing is stored these read as false and 0, which leads to the fixed 5000 ms
            // branch.
            boolean showTips = EcoSPHepler.getShareInstance().getBoolean2("tpmall_manmanbuy_config", false);
            int tipsShowTime = EcoSPHepler.getShareInstance().getInt2("tips_show_second", 0);//下发的配置 时间单位为秒 根据下发的配置展示
            LogUtils.d("startShowTips", "下发配置展示时间--->" + showTips + "==tipsShowTime-->" + tipsShowTime);
            // 如果下发为false则使用默认展示5秒 否则根据配置展示
            if (showTips) {
                // With the flag on, a value of 8 posts the hide after 8000 ms, and the cast to
                // long keeps the multiplication from overflowing int. A value of zero or less
                // posts nothing, so the banner stays visible.
                if (tipsShowTime > 0) {
                    GlobalHandlerUtils.postDelayed(this.hideTipsRunnable, ((long) tipsShowTime) * 1000);
                }
            } else {
                GlobalHandlerUtils.postDelayed(this.hideTipsRunnable, 5000L);
            }
        } else {
            ViewUtil.setVisible(this.tipsView, false);
        }
    }

}
