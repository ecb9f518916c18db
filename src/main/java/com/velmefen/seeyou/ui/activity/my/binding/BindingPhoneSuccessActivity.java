/*
 * Shows the result after a phone or third-party binding change, with the result text and type
 * taken from the launch intent and the title, buttons and follow-up chosen by that type. On
 * creation it fills the views, posts a refresh event for the account-safety screen and finishes
 * the binding screens that led here. Exits through finish use a custom animation unless the exit
 * came from a back press.
 */
package com.velmefen.seeyou.ui.activity.my.binding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.ui.activity.my.myprofile.UserSafeActivity;
import com.velmefen.seeyou.ui.event.UserSafeRefreshEvent;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.period.base.activity.PeriodBaseActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 绑定手机成功界面
 */
public class BindingPhoneSuccessActivity extends PeriodBaseActivity {

    private TextView titleTv;
    private TextView resultTv;
    private TextView startUseBtn;
    private ImageView backIv;

    /**
     * Set only in onBackPressed, before the activity finishes, so finish can tell a back exit from
     * one through the start-use button.
     */
    private boolean backPressed;

    private final static String resultKey = "result_key";
    private static final String thirdTypeKey = "third_type_key";
    private int thirdType;

    /**
     * 进入界面
     *
     * @param result 绑定结果
     */
    public static void entryActivity(String result, int thirdType) {
        // Started from the framework context, hence FLAG_ACTIVITY_NEW_TASK; the result string is
        // shown as-is in resultTv.
        Intent intent = new Intent(QuavolixFramework.getContext(), BindingPhoneSuccessActivity.class);
        intent.putExtra(resultKey, result);
        intent.putExtra(thirdTypeKey, thirdType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        QuavolixFramework.getContext().startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_binding_phone_success;
    }

    private void initView() {
        // An exception anywhere in the setup is printed and the rest of the block is skipped.
        try {
            titleBarCommon.setCustomTitleBar(Color.WHITE);

            titleTv = (TextView) findViewById(R.id.binding_success_title_tv);
            resultTv = (TextView) findViewById(R.id.binding_success_result_tv);
            startUseBtn = (TextView) findViewById(R.id.binding_success_start_use_btn);
            backIv = (ImageView) findViewById(R.id.binding_success_back_iv);

            resultTv.setText(getIntent().getStringExtra(resultKey));
            // Read here rather than in onCreate, and finishRelatedActivities relies on it, which
            // is why initView runs first.
            thirdType = getIntent().getIntExtra(thirdTypeKey, 0);
            String title = getString(R.string.binding_phone_success);
            // Types without a case, such as 3, fall to the default phone title, the same as 0.
            switch (thirdType) {
                case 1:
                    title = getString(R.string.binding_phone_success_wb);
                    break;
                case 2:
                    title = getString(R.string.binding_phone_success_wx);
                    break;
                case 4:
                    title = getString(R.string.binding_phone_success_qq);
                    break;
                default:
                    title = getString(R.string.binding_phone_success);
                    break;
            }
            titleTv.setText(title);
            // Phone binding offers the start-use button and hides back; third-party types show
            // back instead.
            if (thirdType == 0) {
                startUseBtn.setVisibility(View.VISIBLE);
                backIv.setVisibility(View.GONE);
            } else {
                startUseBtn.setVisibility(View.GONE);
                backIv.setVisibility(View.VISIBLE);
            }

            //通知账号安全页刷新绑定信息
            EventBus.getDefault().post(new UserSafeRefreshEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListener() {
        // The back icon goes through onBackPressed so backPressed is set and the custom exit
        // animation is skipped.
        findViewById(R.id.binding_success_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        startUseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls finish directly with backPressed still false, so the custom animation
                // runs.
                finish();
            }
        });
    }

    /**
     * 处理关联界面
     */
    private void finishRelatedActivities() {
        List<SoftReference<Activity>> list = QuavolixWatcher.getInstance().getActivityWatcher().getActivities();
        List<Activity> activities = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (SoftReference<Activity> sf : list) {
                Activity activity = sf.get();
                // For the phone type the account-safety screen is closed too, while third-party
                // types leave it open; this class is never matched, so the success screen is not
                // closed here.
                if (thirdType == 0) {
                    if (activity != null && (activity instanceof BindingByMsgActivity
                            || activity instanceof BindingByOnekeyActivity || activity instanceof UserSafeActivity
                            || activity instanceof BindingPhoneDetailActivity)) {
                        activities.add(activity);
                    }
                } else {
                    if (activity != null && (activity instanceof BindingByMsgActivity
                            || activity instanceof BindingByOnekeyActivity || activity instanceof BindingPhoneDetailActivity)) {
                        activities.add(activity);
                    }
                }
            }
        }
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    /**
     * 非返回键关闭时使用自定义退出动画
     */
    @Override
    public void finish() {
        super.finish();
        // Back exits keep the default transition; every other finish uses the custom enter and
        // exit animations.
        if (!backPressed) {
            overridePendingTransition(R.anim.activity_new_in, R.anim.activity_old_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must come first: it sets thirdType, used by finishRelatedActivities, and
        // startUseBtn, used by setListener.
        initView();
        finishRelatedActivities();
        setListener();
    }

    @Override
    public void onBackPressed() {
        // Set before super because the default back handling finishes the activity, and finish
        // reads this flag.
        backPressed = true;
        super.onBackPressed();
    }
}
