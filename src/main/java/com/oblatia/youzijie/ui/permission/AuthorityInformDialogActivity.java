/*
 * Shows a dialog-style activity asking for phone and file consent, with both items checked at
 * first, and reports the choice to a static AuthorityCallBack. enterActivity stores the callback
 * and starts the activity. onCreate registers with QuavolixDilutions, inflates the layout, then
 * finds views, binds clicks and draws the check icons, finishing if any of these steps throws.
 * Tapping an item title toggles its flag and icon. Decline reports false for both, accept reports
 * the current flags, and either one closes the dialog.
 */
package com.oblatia.youzijie.ui.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.youzijie.R;

public class AuthorityInformDialogActivity extends Activity implements View.OnClickListener {

    private ScrollView contentScrollView;
    private TextView noAcceptText;
    private TextView acceptText;
    private TextView phoneTitleText;
    private TextView fileTitleText;
    private View rootView;
    /**
     * This is static because enterActivity has no instance to set. A second enterActivity replaces
     * it, and onDestroy clears it once the dialog finishes.
     */
    private static AuthorityCallBack callback;
    /**
     * Both start true, so accepting without toggling reports true, true; decline overwrites both
     * with false before reporting.
     */
    private boolean phoneAgreed = true;
    private boolean fileAgreed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDilutions();
        setContentView(R.layout.dialog_authority_inform_dialog);
        setupViews();
    }


    private void setupViews() {
        try {
            // Together with the back key blocked in dispatchKeyEvent, this leaves the two buttons
            // as the only way to close the dialog.
            setFinishOnTouchOutside(false);
            findViews();
            bindClickListeners(); // 绑定点击事件
            refreshCheckIcons(); // 首次刷新勾选按钮
        } catch (Exception e) {
            finish();
        }
    }

    private void initDilutions() {
        QuavolixDilutions dilutions = QuavolixDilutions.getInstance();
        if (dilutions != null) {
            dilutions.onActivityCreate(this);
        }
    }

    private void bindClickListeners() {
        noAcceptText.setOnClickListener(this);
        acceptText.setOnClickListener(this);
        phoneTitleText.setOnClickListener(this);
        fileTitleText.setOnClickListener(this);
    }

    private void refreshCheckIcons() {
        updateFileTitleIcon();
        updatePhoneTitleIcon();
    }

    @SuppressLint("StartActivityUseError")
    public static void enterActivity(AuthorityCallBack callback) {
        Intent intent = new Intent();
        intent.setClass(QuavolixFramework.getContext(), AuthorityInformDialogActivity.class);
        // Lets startActivity work from a context that is not an Activity, as the framework context
        // here may be.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AuthorityInformDialogActivity.callback = callback;
        QuavolixFramework.getContext().startActivity(intent);
    }


    private void findViews() {
        adjustDialogWidth();
        rootView = findViewById(R.id.root);
        contentScrollView = findViewById(R.id.content_sv);
        findTextViews();
    }

    private void adjustDialogWidth() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is the display width less the pixel value dpToPx returns for 100; with a 1080 px
        // display and 300 returned, the dialog is 780 px wide.
        params.width = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext()) - DeviceUtils.dpToPx(QuavolixFramework.getContext(), 100f);
        getWindow().setAttributes(params);
    }

    private void findTextViews() {
        noAcceptText = findViewById(R.id.tv_no_accept);
        acceptText = findViewById(R.id.tv_accept);
        phoneTitleText = findViewById(R.id.tv_authority_phone_title);
        fileTitleText = findViewById(R.id.tv_authority_file_title);
    }

    private void updatePhoneTitleIcon() {
        // The icon mirrors the flag, circle_selected when agreed and usual otherwise, drawn at the
        // start of the title text.
        int iconRes = phoneAgreed ? R.drawable.circle_selected : R.drawable.usual;
        Drawable drawable = getResources().getDrawable(iconRes);
        phoneTitleText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    private void updateFileTitleIcon() {
        int iconRes = fileAgreed ? R.drawable.circle_selected : R.drawable.usual;
        Drawable drawable = getResources().getDrawable(iconRes);
        fileTitleText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's down action is consumed, so back never closes the dialog; all other
        // keys go on as usual.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the closing animation with a fade-out after each finish, including the one
        // after a setup failure.
        overridePendingTransition(0, R.anim.activity_animation_alpha_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_no_accept:
                phoneAgreed = false;
                fileAgreed = false;
                notifyResultAndFinish();
                break;

            case R.id.tv_accept:
                // 两个权限都默认是勾选状态
                notifyResultAndFinish();
                break;

            // Toggling only changes the flag and icon; nothing is reported until a button is
            // tapped.
            case R.id.tv_authority_phone_title:
                // 勾选状态切换
                phoneAgreed = !phoneAgreed;
                updatePhoneTitleIcon(); // 更新电话权限图标
                break;

            case R.id.tv_authority_file_title:
                // 勾选状态切换
                fileAgreed = !fileAgreed;
                updateFileTitleIcon(); // 更新文件权限图标
                break;
        }

    }

    private void notifyResultAndFinish() {
        // The callback can be null if the activity was started without enterActivity or after an
        // earlier dialog cleared it; the dialog still closes.
        if (callback != null) {
            callback.onAuthorityResult(phoneAgreed, fileAgreed);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the static field stops referencing the caller once the dialog is gone; a
        // recreation (such as a rotation) keeps it for the new instance.
        if (callback != null && isFinishing()) {
            callback = null;
        }
    }

}
