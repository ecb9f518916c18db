/*
 * A one-pixel, title-less activity that LiveController starts when the screen turns off while the
 * app is in the background. It finishes itself through LiveController on the first touch or back
 * press. onCreate registers the instance with LiveController, which holds it so it can finish it
 * later, and tells the front/back watcher to ignore it by simple class name.
 */
package com.oblatia.youzijie.ui.rouse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.sdk.core.LogUtils;

/**
 * Description : 1像素保活
 */
public class LiveActivity extends VelmefenActivity {
    /**
     * Starting an activity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK,
     * and LiveController calls this with QuavolixFramework.getContext().
     */
    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        LogUtils.d("LiveActivity","onBackPressed");
        LiveController.getInstance().stopLiveActivity();
    }

    @Override
    public void overridePendingTransition(int a, int b) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only API 21 to 23 shrink the window to 1 by 1 pixel at the top-left corner;
        // requestWindowFeature and this sizing both run before super.onCreate and setContentView.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT > 20) {
            Window window = getWindow();
            window.setGravity(Gravity.START | Gravity.TOP);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = 1;
            params.height = 1;
            params.x = 0;
            params.y = 0;
            window.setAttributes(params);
        }
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
        titleBarCommon.setCustomTitleBar(Color.WHITE);
        //21以后添加status状态栏与navigation之间的过渡兼容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(0x1ff00ff);
            getWindow().setNavigationBarColor(0x1ff00ff);
        }
        // If stopLiveActivity was already called before this point, setActivity finishes this
        // instance at once instead of keeping it.
        LiveController.getInstance().setActivity(this);
        QuavolixWatcher.getInstance().getAppFrontBackWatcher().addIgnoredActivity(this.getClass().getSimpleName());
        AnalysisClickAgent.onEvent(this, "activity");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.d("LiveActivity","onTouchEvent");
        //在触屏的时候finish掉
        LiveController.getInstance().stopLiveActivity();
        return super.onTouchEvent(event);
    }


}
