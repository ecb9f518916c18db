/*
 * Full-screen splash screen without a title bar. onCreate records a statistics entry and an
 * analytics event, then hands itself and the statically held ad model to the injected
 * ADViewController. The screen is entered through start, which stores the ad model in a static
 * field before launching the activity. The first onResume only sets a flag. Any later resume,
 * after the user leaves and returns, starts MainActivity and finishes the splash.
 */
package com.oblatia.youzijie.ui.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.quavolix.adsdk.model.ADModel;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.app.common.otherstatistics.StatisticsModel;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.common.ui.PomeloStreetActivity;
import com.oblatia.youzijie.controller.ADViewController;
import com.oblatia.youzijie.ui.main.MainActivity;
import com.umeng.analytics.MobclickAgent;

import javax.inject.Inject;

public class SplashLogoActivity extends PomeloStreetActivity {


    /**
     * Stays false until the first onResume, which separates the initial showing from a later
     * return.
     */
    private boolean resumed;
    @Inject
    ADViewController adViewController;
    /**
     * A static field, so start can pass the model without putting it in the Intent. Each start
     * call overwrites it, and the value outlives the activity.
     */
    private static ADModel adModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before the content view is set, so it runs ahead of
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
        super.onCreate(savedInstanceState);

        AppStatisticsController.getInstance().addStatistics(new StatisticsModel("014"));
        // 全屏显示

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_splash_logo);
        titleBarCommon.setCustomTitleBar(-1);
        // adViewController must already be injected at this point, or this line throws
        // NullPointerException.
        adViewController.setActivity(this);

        adViewController.setADModel(adModel);
        // Uses null_anim for both enter and exit when this activity opens.
        overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
        MobclickAgent.onEvent(this, "kpgg");

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is checked before it is set, so this branch runs only on the second and later
        // resumes.
        if (resumed) {
            AppStatisticsController.getInstance().onEnterMain();
            // 进入主界面
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        resumed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    static void start(Context context, ADModel adModel) {
        Intent intent = new Intent();
        intent.setClass(context, SplashLogoActivity.class);
        SplashLogoActivity.adModel = adModel;
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a context that is not an activity, such
        // as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
