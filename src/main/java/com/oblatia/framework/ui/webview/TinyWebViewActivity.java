package com.oblatia.framework.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.statusbar.StatusBarController;

public class TinyWebViewActivity extends WebViewActivity {


    private View mContainer;

    public static void enterActivity(Context context, WebViewParams params) {
        if (params.getUrl() == null)
            return;
        if (params.getUrl().toLowerCase().startsWith("oblatia:///")) {
            QuavolixDilutions.getInstance().handleUri(params.getUrl());
            return;
        }
        Intent i = getIntent(context, params);
        if (i != null) {
            context.startActivity(i);
        }
    }

    public static Intent getIntent(Context context, WebViewParams params) {
        Intent intent = WebViewActivity.getIntent(context, params);
        // Keeps every extra from the base intent and only changes the target class.
        intent.setClass(context, TinyWebViewActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tiny_webview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content view is set, so it comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        mContainer = findViewById(R.id.container);
        // The container must sit two levels below a RelativeLayout; any other layout shape throws
        // ClassCastException here.
        RelativeLayout mFrame = (RelativeLayout) mContainer.getParent().getParent();
        mFrame.setBackgroundResource(R.drawable.task_movicebg);
        double width = getResources().getDimension(R.dimen.tiny_webview_width);
        double height = getResources().getDimension(R.dimen.tiny_webview_height);
        setSize(width, height);
    }

    private void setSize(double width, double height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.width = (int) width;
        params.height = (int) height;
        mContainer.setLayoutParams(params);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Replaces whatever animations are requested with none, so opening and closing happen
        // without a transition.
        super.overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarController.getInstance().applyStatusTextColor(this, true, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop means that leaving the screen, for example by pressing home, closes
        // it instead of keeping it in the back stack.
        finish();
    }
}
