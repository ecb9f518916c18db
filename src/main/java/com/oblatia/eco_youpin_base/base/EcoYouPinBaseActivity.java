/*
 * Base screen that wires page analytics and link-source tracking around the activity lifecycle.
 * onCreate applies an Android 8.0 orientation workaround and status-bar styling, and marks the
 * visit as a first entry; onRestart marks it as a re-entry and passes the restart on to hosted
 * base fragments. onResume and onPause open and close page timing under the class name.
 * buildGaExtra merges the parent's map, link-record parameters read from the launching intent, and
 * the entry type into one event map, and the lazily built link-record tool is shared with hosted
 * fragments.
 */
package com.oblatia.eco_youpin_base.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.oblatia.eco_youpin_base.R;
import com.oblatia.eco_youpin_base.manager.EcoLinkRecordTool;
import com.oblatia.ecobase.utils.AndroidOUtil;
import com.oblatia.ecobase.utils.EcoStatusBarController;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.statistics.GaConstant;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 来链统计的基类activity
 */
public abstract class EcoYouPinBaseActivity extends VelmefenActivity {
    private EcoLinkRecordTool linkRecordTool;// 用于记录PageName和PageId
    /**
     * Merged last in buildGaExtra, so its enter_type overrides any same key from the parent or the
     * link tool; it holds 0 after onCreate and 1 after any onRestart.
     */
    private HashMap<String, Object> extraParams = new HashMap<>();

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidOUtil input = new AndroidOUtil();
        // On API 26 only, and only when the helper reports that orientation needs fixing, the fix
        // runs before super.onCreate; setRequestedOrientation below blocks later orientation
        // requests under the same condition.
        if (Build.VERSION.SDK_INT == 26 &&
                input.shouldFixOrientation(this)) {
            boolean result = input.fixOrientation(this);
            LogUtils.log("UriActivity", "onCreate fixOrientation when Oreo, result = " + result);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Set before super.onCreate so the parent already sees it while creating.
            mNoSetStatusColor = true;
        }
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (getParentView() != null) {
            ViewUtil.setSkinBackground(getParentView(), R.drawable.bottom_bg);
        }
        setSwipeBackEnable(false);
        EcoStatusBarController.applyStatusBarStyle(this);
        extraParams.put("enter_type", 0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Forwarding lets each hosted base fragment set its own enter_type to 1 as well.
        restartFragments();
        extraParams.put("enter_type", 1);

    }

    /**
     * 调用所有Fragment的restart方法
     */
    private void restartFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof EcoYouPinBaseFragment) {
                    ((EcoYouPinBaseFragment) fragment).onRestart();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalysisClickAgent.pageEnd(getClass().getName());
        AnalysisClickAgent.pauseActivity(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        AnalysisClickAgent.pageStart(getClass().getName());
        AnalysisClickAgent.resumeActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Resources getResources() {
        // A fresh default Configuration has a font scale of 1, so every call resets scaled text to
        // normal size regardless of the system font setting.
        Resources res = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a non-default font scale needs the reset; getResources reapplies it before the
        // parent handles the change.
        if (newConfig.fontScale != 1) {
            // 系统字体改变后重置字体
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        AndroidOUtil androidOUtil = new AndroidOUtil();
        if (Build.VERSION.SDK_INT == 26 && androidOUtil.shouldFixOrientation(this)) {
            LogUtils.log("UriActivity", "avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    public EcoLinkRecordTool getLinkRecordTool() {
        if (linkRecordTool == null) {
            linkRecordTool = new EcoLinkRecordTool();
        }
        return linkRecordTool;
    }

    public void setLinkRecordTool(EcoLinkRecordTool linkRecordTool) {
        this.linkRecordTool = linkRecordTool;
    }

    @Override
    public HashMap<String, Object> buildGaExtra() {
        HashMap<String, Object> map = super.buildGaExtra();
        // Drops the parent's entrance_source key; the link tool's params below describe the source
        // instead, and channel is added only when the tool holds a positive value.
        map.remove("entrance_source");
        map.put("from-type", GaConstant.getFromType());
        Bundle bundle = null;
        if (getIntent() != null) {
            bundle = getIntent().getExtras();
        }
        getLinkRecordTool().setFromBundle(bundle);
        map.putAll(getLinkRecordTool().getParams());
        if (getLinkRecordTool().channel > 0) {
            map.put("channel", getLinkRecordTool().getChannel());
        }
        map.putAll(extraParams);
        return map;
    }

}
