/*
 * Hosts the sign-in center fragment in a container layout with an immersive status bar and
 * swipe-back disabled. onCreate parses the URI-call parameters before initView, so an
 * isScrollToCeiling flag read there is copied into the fragment's arguments. On a later intent the
 * parameters are parsed again, and a true flag posts a ScrollToCeilingEvent on the default
 * EventBus and closes the fragment's dialog. The fragment is found by tag and added only when
 * absent, so a recreated activity keeps its existing fragment.
 */
package com.oblatia.ecomain.ui.sign;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.dilutions.utils.DilutionsUtil;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.sign.event.ScrollToCeilingEvent;
import com.oblatia.framework.ui.statusbar.StatusBarController;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 签到中心
 */
public class EcoSignCenterActivity extends EcoBaseActivity {

    /**
     * One key serves three purposes: the protocol extra annotation, the JSON field read from the
     * params, and the bundle argument passed to the fragment.
     */
    public static final String EXTRA_IS_SCROLL_TO_CEILING = "isScrollToCeiling";
    @ActivityProtocolExtra(EXTRA_IS_SCROLL_TO_CEILING)
    private boolean scrollToCeiling; // 是否滚动到碎片吸顶状态

    private EcoSignCenterFragment signFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar must be set up before handleUriParams and initView run.
        getTitleBar().setCustomTitleBar(-1);
        setSwipeBackEnable(false);
        setupStatusBar();//适配状态栏
        handleUriParams();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleUriParams();
    }

    private void setupStatusBar() {
        // 沉浸式状态栏
        StatusBarController.getInstance().setImmersiveStatusBar(this);
        // 适配状态栏字体颜色
        StatusBarController.getInstance().applyStatusTextColor(this, true, true);
    }

    private void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Intent intent = getIntent();
        // A missing intent or missing extras becomes an empty Bundle, so the flag can always be
        // added.
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras == null) {
            extras = new Bundle();
        }
        // This overwrites any incoming extra with the parsed value, which stays false if no params
        // were parsed.
        extras.putBoolean(EXTRA_IS_SCROLL_TO_CEILING, scrollToCeiling);

        // Looked up by tag so that after recreation the restored fragment is reused and no
        // duplicate is added. On that path the rebuilt extras are not applied.
        signFragment = (EcoSignCenterFragment) fragmentManager.findFragmentByTag("EcoSignCenterFragment");
        if (signFragment == null) {
            signFragment = EcoSignCenterFragment.newInstance(extras);
            transaction.add(R.id.container, signFragment, "EcoSignCenterFragment");
            // Runs the add synchronously and does not throw if the activity's state has already
            // been saved.
            transaction.commitNowAllowingStateLoss();
        }
    }

    private void handleUriParams() {
        Intent intent = getIntent();
        boolean hasParams = DilutionsUtil.hasParams(intent);
        if (hasParams && intent != null && intent.getExtras() != null) {
            String params = intent.getExtras().getString("uri-call-param");
            // Missing or empty params return early and leave scrollToCeiling unchanged.
            if (StringUtil.isEmptyString(params)) return;
            try {
                // Expects a shape like {"params":{"isScrollToCeiling":true}}. A missing object or
                // key throws JSONException, which is caught below, so the flag keeps its previous
                // value.
                JSONObject jsonObjParams = new JSONObject(params).getJSONObject("params");
                scrollToCeiling = jsonObjParams.getBoolean(EXTRA_IS_SCROLL_TO_CEILING);
                if (scrollToCeiling) {
                    EventBus.getDefault().post(new ScrollToCeilingEvent());
                    // During onCreate this is still null, because handleUriParams runs before
                    // initView, so only the event is posted.
                    if (signFragment != null) {
                        signFragment.dismissDialog();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onRestart() {
        // The status bar setup is applied again each time the activity restarts, before the
        // superclass call.
        setupStatusBar();
        super.onRestart();
    }
}
