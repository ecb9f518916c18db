/*
 * Shows a coupon web page as a bottom dialog over a translucent backdrop, and routes the coupon's
 * buy and trade links. entry starts it with the VO stored under "webview_vo". onCreate sets the
 * window up before the base setup runs, and initView then sizes the window and the content area.
 * The click handlers report a statistics event and then close the dialog, open the item, or reload
 * the page. onWebViewUrlLoading catches coupon-detail and trade links and picks either the VO's
 * redirect URL or the trade page. Its report type depends on whether the link's "id" query
 * parameter matches the item.
 */
package com.oblatia.eco.tae.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.oblatia.eco.tae.R;
import com.oblatia.eco.tae.entitys.EcoTaeWebViewConpouVO;
import com.oblatia.eco.tae.manager.AliTaeHelper;
import com.oblatia.ecobase.constants.EcoScheme;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.StatusbarUtils;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 淘宝优惠券弹框
 */
public class TaeCouponDialogActivity extends TaeConpouWebViewActivity {
    private RelativeLayout titleLayout;
    private RelativeLayout contentLayout;
    private View placeholderView;

    /**
     * Does nothing when either argument is null; FLAG_ACTIVITY_NEW_TASK lets a non-Activity
     * context start it.
     */
    public static void entry(Context context, EcoTaeWebViewConpouVO vo) {
        if (context == null || vo == null) {
            return;
        }
        Intent intent = new Intent(context, TaeCouponDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("webview_vo", vo);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tae_coupon_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both of these run before super.onCreate, because Android rejects requestWindowFeature
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        bUseCustomAnimation = true;
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    @Override
    public void initView() {
        super.initView();

        StatusbarUtils.setStatusBar(this);
        // With the transparent parent background set below, only the layout's own views paint the
        // dialog, so the screen beneath can show through.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        getTitleBar().setCustomTitleBar(-1);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Stretches the window to the full screen width in pixels; the height is left as the
        // window attributes give it.
        wl.width = DeviceUtils.getScreenWidth(getApplicationContext());
        window.setAttributes(wl);

        getParentView().setBackgroundResource(R.color.transparent);

        // Both views must be found before adjustContentHeight, which reads their layout params.
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        adjustContentHeight();
        bindClickListeners();
    }

    /**
     * Takes the web view height in dp from preferences, 266 for a tao coupon and 240 otherwise,
     * then converts it to px. The content area gets that height plus the title height. Example: at
     * density 2, 266 dp gives 532 px, and a 96 px title makes the content 628 px.
     */
    private void adjustContentHeight() {
        ViewGroup.LayoutParams contentParams = contentLayout.getLayoutParams();
        ViewGroup.LayoutParams webParams = webView.getLayoutParams();

        int webHeight;
        if (getVO().isTaoQuan()) {
            webHeight = SharedPreferencesUtil.getInt("item_detail_coupontao", context, 266);
            webHeight = DeviceUtils.dip2px(this, webHeight);
        } else {
            webHeight = SharedPreferencesUtil.getInt("item_detail_couponfans", context, 240);
            webHeight = DeviceUtils.dip2px(this, webHeight);
        }

        // measure(0, 0) passes UNSPECIFIED specs, so the title reports its natural height; before
        // the first layout pass getMeasuredHeight would return 0.
        titleLayout.measure(0, 0);
        int titleHeight = titleLayout.getMeasuredHeight();
        contentParams.height = webHeight + titleHeight;
        contentLayout.setLayoutParams(contentParams);
        webParams.height = webHeight;
        webView.setLayoutParams(webParams);
    }

    /**
     * Wires the backdrop, buy, refresh and content views; every handler except the content one
     * first calls addPathCode("007").
     */
    private void bindClickListeners() {
        // 点击半透明背景关闭Dialog
        findViewById(R.id.translant_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null VO still sends the report, with an empty item id.
                String itemId = getVO() != null ? getVO().getItem_id() : "";
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("item_id", itemId);
                EcoStatisticsManager.getInstance().addPathCode("007");
                EcoStatisticsManager.getInstance().reportPageEvent(
                        "007",
                        "005000", 4,
                        map);
                onBackPressed();
            }
        });

        findViewById(R.id.tae_coupon_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports type 1 and opens the item through AliTaeHelper. The dialog closes even
                // when the VO is null and nothing was opened.
                EcoTaeWebViewConpouVO vo = getVO();
                if (vo != null) {
                    Map map = new HashMap<String, Object>();
                    map.put("item_id", vo.getItem_id());
                    EcoStatisticsManager.getInstance().addPathCode("007");
                    EcoStatisticsManager.getInstance().reportEvent("005000", 1, map);
                    AliTaeHelper.showDetail(TaeCouponDialogActivity.this,
                            vo.getItem_id(),
                            "",
                            "",
                            "",
                            "707000000");
                }
                onBackPressed();
            }
        });

        findViewById(R.id.tae_coupon_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String itemId = getVO() != null ? getVO().getItem_id() : "";
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("item_id", itemId);
                EcoStatisticsManager.getInstance().addPathCode("007");
                EcoStatisticsManager.getInstance().reportPageEvent(
                        "007",
                        "005000", 2,
                        map);
                // Refresh reloads the page and leaves the dialog open.
                webView.reload();
            }
        });

        // 拦截内容区域的点击，避免传递到背景
        findViewById(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * overridePendingTransition right after finish sets the exit animation pair for this close.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_activity_coupon_in, R.anim.anim_dialog_bottom_out);
    }

    /**
     * Returns true when the link was handled here. A coupon-detail link goes to the redirect URL
     * only for a tao coupon, and otherwise falls through to the base class. A trade link is always
     * handled when the VO exists.
     */
    @Override
    public boolean onWebViewUrlLoading(String url) {
        if (url.contains(EcoScheme.COUPON_DETAIL)) {
            EcoTaeWebViewConpouVO vo = getVO();
            if (vo != null && vo.isTaoQuan()) {
                EcoUriHelper.handleUri(this, vo.getRedirect_url());
                return true;
            }
        } else if (UrlUtil.isAliTradeUrl(url)) {
            EcoTaeWebViewConpouVO vo = getVO();
            if (vo != null) {
                // Matching uses mNumIID, not getItem_id as the buy button does; the match gives
                // report type 0 and a mismatch type 5.
                boolean urlContains = urlContainsItemId(vo.mNumIID, url);
                if (urlContains) {
                    reportItemAction(vo.mNumIID, 0);
                } else {
                    reportItemAction(vo.mNumIID, 5);
                }
                // 非淘券且链接指向当前商品时走跳转链接，否则打开交易页
                if (vo.isTaoQuan() || !urlContains || TextUtils.isEmpty(vo.getRedirect_url())) {
                    AliTaeHelper.showAliTradePage(this, url, "707002001");
                } else {
                    EcoUriHelper.handleUri(this, vo.getRedirect_url());
                }
                return true;
            }
        }
        // Reached for other links, a non-tao coupon-detail link, or a trade link with no VO.
        return super.onWebViewUrlLoading(url);

    }


    /**
     * Adds path code "007" and reports event "005000" with the given type and item id.
     */
    private void reportItemAction(String itemId, int type) {

        Map map = new HashMap<String, Object>();
        map.put("item_id", itemId);
        EcoStatisticsManager.getInstance().addPathCode("007");
        EcoStatisticsManager.getInstance().reportEvent(
                "005000", type,
                map);
    }

    /**
     * Reads the query after the first '?', splits it on '&' and then '=', and returns true when a
     * key "id" has a value equal to itemId. Example: "...?spm=a&id=123" with itemId "123" yields
     * the pairs spm=a and id=123, so the result is true. Pairs without a value are skipped, and
     * keys are compared case-sensitively.
     */
    private boolean urlContainsItemId(String itemId, String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(itemId)) {
            return false;
        }
        int index = url.indexOf("?");
        // index > 0 requires text before the '?', so a URL that starts with '?' returns false.
        if (index > 0 && index < url.length()){
            String subUrl = url.substring(index + 1);
            LogUtils.d("test"," coupon item sub url: " + subUrl);
            if (!TextUtils.isEmpty(subUrl)) {
                try {
                    String[] split = subUrl.split("&");
                    if (split != null) {
                        for (String temp: split) {
                            if (TextUtils.isEmpty(temp)) {
                                continue;
                            }
                            String[] split1 = temp.split("=");
                            if (split1 == null || split1.length <= 1) {
                                continue;
                            }
                            String key = split1[0];
                            String value = split1[1];
                            if (key.equals("id")) {
                                if (!TextUtils.isEmpty(value) && value.equals(itemId)) {
                                    return true;
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
