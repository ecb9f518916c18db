/*
 * Lets the user pick married or unmarried on a two-row screen and hands the choice back through a
 * listener when the screen closes. A static builder (doIntent starts the screen, getIntent only
 * returns the Intent) stores the listener in a static field and passes the starting value as the
 * "isMerried" extra. onCreate reads that extra, binds the rows, shows the check mark for the
 * current value and installs click handlers. Each row tap only changes isMarried and the check
 * marks. The choice is delivered once, in onBackPressed, which both the system back key and the
 * title bar's left button go through.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.period.base.activity.PeriodBaseActivity;

/**
 * 婚姻状况
 */
public class MarriageActivity extends PeriodBaseActivity {
    private RelativeLayout unmarriedLayout;
    private RelativeLayout marriedLayout;
    private TextView unmarriedTitle;
    private TextView marriedTitle;
    private ImageView unmarriedCheck;
    private ImageView marriedCheck;
    /**
     * Static, so every instance shares it: the latest doIntent or getIntent call replaces it, and
     * onBackPressed clears it after notifying.
     */
    private static OnNotifationListener sListener;
    /**
     * Current selection, starting from the extra; it is the value the listener receives on exit.
     */
    private boolean isMarried;

    /**
     * 启动婚姻编辑页面
     */
    public static void doIntent(Context context, boolean isMerried, OnNotifationListener listener) {
        sListener = listener;
        Intent intent = new Intent();
        intent.setClass(context, MarriageActivity.class);
        intent.putExtra("isMerried", isMerried);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 获取婚姻编辑Intent
     */
    public static Intent getIntent(Context context, boolean isMerried, OnNotifationListener listener) {
        sListener = listener;
        Intent intent = new Intent();
        intent.setClass(context, MarriageActivity.class);
        intent.putExtra("isMerried", isMerried);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 初始化数据
     */
    private void getIntentData() {
        // This no-argument getIntent is the Activity's own launch Intent, not the static builder
        // above; a missing extra means unmarried.
        isMarried = getIntent().getBooleanExtra("isMerried", false);
    }

    /**
     * 监听事件
     */
    private void setLisener() {
        unmarriedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isMarried = false;
                refreshCheckIcons();
            }
        });
        marriedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isMarried = true;
                refreshCheckIcons();
            }
        });
        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }

    /**
     * 设置选择标示
     */
    private void refreshCheckIcons() {

        // Exactly one of the two check marks is visible at any time.
        if (isMarried) {
            unmarriedCheck.setVisibility(View.GONE);
            marriedCheck.setVisibility(View.VISIBLE);

        } else {
            unmarriedCheck.setVisibility(View.VISIBLE);
            marriedCheck.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        titleBarCommon.setTitle("婚姻状况");
        unmarriedLayout = (RelativeLayout) findViewById(R.id.ll_Unmarried);
        marriedLayout = (RelativeLayout) findViewById(R.id.ll_Married);
        unmarriedTitle = (TextView) findViewById(R.id.tvUnmarriedTitle);
        marriedTitle = (TextView) findViewById(R.id.tvMarriedTitle);
        unmarriedCheck = (ImageView) findViewById(R.id.ivUnmarriedCheck);
        marriedCheck = (ImageView) findViewById(R.id.ivMarriedCheck);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_marriage_select;
    }

    @Override
    public void onBackPressed() {
        // Reports the selection and does not call super; the listener is cleared before finish so
        // a closed screen's listener is not called again.
        if (sListener != null) {
            sListener.onNotify(isMarried);
        }
        sListener = null;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be read before refreshCheckIcons, and the views bound before their
        // listeners are set.
        getIntentData();
        initViews();
        refreshCheckIcons();
        setLisener();
    }

}
