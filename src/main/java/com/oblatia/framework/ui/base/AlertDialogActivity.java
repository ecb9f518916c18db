/*
 * Shows a single-button alert screen for a message carried in the starting intent, or just a toast
 * when the intent's action is not a ToLoginAction. handleIntent reads the "msg", "msgExtra",
 * "action" and "isCancel" extras into fields before initView builds the layout, and onNewIntent
 * reruns it to refresh the text. Tapping OK fires the action from this activity; for a login
 * action it also logs a trace and sends an analytics event. Then the screen closes. The screen
 * also finishes in onStop, so it never stays in the back stack once hidden.
 */
package com.oblatia.framework.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.oblatia.framework.common.UIAction;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.ToLoginAction;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.trace.LoginTraceManager;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

public class AlertDialogActivity extends VelmefenActivity {

    TextView contentText;
    Button okButton;
    Button cancelButton;
    String message;
    UIAction action;
    boolean cancelable = false;
    String msgExtra;

    private void handleIntent(Intent intent) {
        if (intent != null) {
            message = intent.getStringExtra("msg");
            msgExtra = intent.getStringExtra("msgExtra");
            // Only outside production and in the test environment, a message containing
            // "Authorization" finishes the screen; the remaining extras are still read afterwards.
            if (!ConfigManager.getInstance(QuavolixFramework.getContext()).isProduct() && ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv() && !StringUtils.isEmpty(message) && message.contains("Authorization")) {
                finish();
            }
            action = (UIAction) intent.getSerializableExtra("action");
            // The "isCancel" extra is read only for a login action; any other action, or none,
            // ends with the message shown as a toast and the screen finished.
            if (action != null && action instanceof ToLoginAction) {
                cancelable = intent.getBooleanExtra("isCancel",
                        false);
            } else {
                LogUtils.i("VelmefenActivity", "--MSG:" + message);
                ToastUtils.showToastDefault(getApplicationContext(), message);
                finish();
            }
        }
    }

    private void initView() {
        titleBarCommon
                .setVisibility(View.GONE);
        setContentView(R.layout.layout_dialog_alert_pink);
        View root = this.findViewById(R.id.rootView);
        root.setBackgroundResource(R.drawable.task_movicebg);

        contentText = (TextView) findViewById(R.id.tvContent);
        contentText.setText(message);

        okButton = (Button) findViewById(R.id.btnOK);
        cancelButton = (Button) findViewById(R.id.btnCancle);
        // Only the OK button is used, so the cancel button and the divider between the two buttons
        // are hidden.
        cancelButton.setVisibility(View.GONE);
        findViewById(R.id.center_line).setVisibility(View.GONE);

        SkinManager.getInstance().setDrawableBackground(okButton, R.drawable.rectangle_bottom_corners_selector);

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (action != null) {
                    // Fired from this activity: a screen started from the application context
                    // would need FLAG_ACTIVITY_NEW_TASK, which the login intent does not carry.
                    action.fire(AlertDialogActivity.this, arg0);
                    // The trace and the event with action 2 are sent only for a login action, and
                    // only after the action has fired.
                    if (action instanceof ToLoginAction) {
                        LoginTraceManager.getInstance().trace("AlertDialogActivity：" + message + " msgExtra:" + msgExtra);
                        HashMap params = new HashMap();
                        params.put("action", 2);
                        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/sqsxts", params);
                    }
                }
                AlertDialogActivity.this.finish();
            }
        });

    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Both arguments are ignored, so every enter and exit transition of this screen runs with
        // no animation.
        super.overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // When cancelable is true the back key is swallowed, leaving OK as the only way out; when
        // false, back closes the screen normally.
        if (cancelable) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate and before any content is set,
        // because the platform rejects window feature requests made after content exists.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        handleIntent(this.getIntent());
        this.initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        // The new text is set after handleIntent, which may already have finished the screen for a
        // toast-only intent.
        contentText.setText(message);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalysisClickAgent.pauseActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalysisClickAgent.resumeActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means leaving the screen for any reason dismisses the alert instead of
        // keeping it for later.
        this.finish();
    }
}
