/*
 * Dialog that shows an image verification code decoded from Base64, takes the characters the user
 * reads from it and passes OK, cancel and refresh to an onDialogClickListener. The constructor
 * builds the views and decodes the image at once, so the setters can be called before show(). OK
 * does not dismiss: the caller reads getInputCode and getToken. After a rejected code the caller
 * can call resetInput, or replace the image and token with updateImage. OK and refresh are blocked
 * while no network connection is reported.
 */
package com.velmefen.seeyou.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * 账号--图形验证落点
 */
public class PhoneImageVerificationDialog extends Dialog implements
        View.OnClickListener {

    /**
     * Hosting activity, used for strings, the application context and the window width.
     */
    protected Activity activity;
    protected onDialogClickListener dialogClickListener;
    protected View rootView;
    protected String phone;
    protected String sessionKey;

    private LinearLayout dialogLayout;
    private Button cancelButton;
    private Button okButton;

    private ImageView view;
    private String imageBase64;
    /**
     * Token received with the current image; updateImage replaces it together with the image.
     */
    private String token;

    private TextView tv_update;
    private EditText codeEdit;
    private TextView hintView;

    public interface onDialogClickListener {
        /**
         * 点击确定
         */
        void onOk();

        /**
         * 关闭对话框
         */
        void onCancel();

        /**
         * 刷新图形验证码
         */
        void onRefresh();
    }

    /**
     * Applies skin backgrounds and colours; any exception from the skin manager is printed and
     * swallowed so construction still completes.
     */
    protected void applySkin() {
        try {
            SkinManager.getInstance().setDrawableBackground(dialogLayout, R.drawable.fillet_bg_selector);
            SkinManager.getInstance().setDrawableBackground(codeEdit, R.drawable.editext_bg_selector);
            SkinManager.getInstance().setDrawableBackground(cancelButton, R.drawable.btn_transparent_reb_selector);
            SkinManager.getInstance().setDrawableBackground(okButton, R.drawable.btn_red_selector);

            cancelButton.setTextColor(SkinManager.getInstance().getColorStateList(R.color.btn_red_to_white_color_selector));
            SkinManager.getInstance().setTextColor(okButton, R.color.white_a);

            SkinManager.getInstance().setTextColor(tv_update, R.color.black_at);
            SkinManager.getInstance().setTextColor(hintView, R.color.black_at);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Views must exist before loadImage fills the ImageView, so initViews runs first.
     */
    public PhoneImageVerificationDialog(Activity activity, String imageBase64, String token) {
        super(activity);
        this.activity = activity;
        this.token = token;
        this.imageBase64 = imageBase64;
        initViews();
        loadImage();
    }

    private void loadImage() {
        try {
            // A string that is not valid Base64 throws, and the catch leaves the previous image in
            // place. Bytes that do not form an image give a null bitmap, which clears the view.
            byte[] decode = Base64.decode(imageBase64, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            view.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception from dismiss is printed and ignored.
     */
    public void dismissDialog() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getToken() {
        return token;
    }


    /**
     * Returns the raw field text without trimming.
     */
    public String getInputCode() {
        return codeEdit.getText().toString();
    }

    protected void initViews() {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_phone_image_verification);
        rootView = findViewById(R.id.rootView);
        rootView.setBackgroundDrawable(new ColorDrawable(0x0000FF00));

        dialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);

        view = (ImageView) findViewById(R.id.iv_phone_image);
        tv_update = (TextView) findViewById(R.id.tv_update);
        codeEdit = (EditText) findViewById(R.id.et_phone_code);
        hintView = (TextView) findViewById(R.id.tv_phone_hint);

        cancelButton = (Button) findViewById(R.id.btnCancle);
        okButton = (Button) findViewById(R.id.btnOK);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        tv_update.setOnClickListener(this);

        // Fires when the dialog is cancelled, for example by the back key. The cancel button uses
        // dismiss instead, which does not trigger this listener, so it calls onCancel itself.
        setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialogClickListener != null) {
                    dialogClickListener.onCancel();
                }
            }
        });

        applySkin();

        // The window width is set to the display width less 50 dp.
        Window window = getWindow();
        /**
         * 设置窗口的大小
         */
        int width = DeviceUtils.getDisplayWidth(activity.getApplicationContext()) - DeviceUtils.dpToPx(activity.getApplicationContext(), 50);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        window.setBackgroundDrawable(new ColorDrawable(0x0000FF00));
    }

    /**
     * Clears the field and shows the error hint in red, for use after a rejected code.
     */
    public void resetInput() {
        codeEdit.setText("");
        hintView.setText("请输入正确字符");
        SkinManager.getInstance().setTextColor(hintView, R.color.red_b);
    }

    /**
     * 设置取消显示的文字
     *
     * @param cancelResId
     */
    public PhoneImageVerificationDialog setCancelText(int cancelResId) {
        // The text setters return this so calls can be chained after construction.
        cancelButton.setText(activity.getString(cancelResId));
        return this;
    }

    /**
     * 设置取消显示的文字
     *
     * @param cancelText
     */
    public PhoneImageVerificationDialog setCancelText(String cancelText) {
        cancelButton.setText(cancelText);
        return this;
    }

    /**
     * 设置确定要显示的文字
     *
     * @param okResid
     */
    public PhoneImageVerificationDialog setOkText(int okResid) {
        okButton.setText(activity.getString(okResid));
        return this;
    }

    /**
     * 设置确定要显示的文字
     *
     * @param okText
     */
    public PhoneImageVerificationDialog setOkText(String okText) {
        okButton.setText(okText);
        return this;
    }

    /**
     * 设置点击确定和取消的监听
     *
     * @param l
     */
    public PhoneImageVerificationDialog setOnDialogClickListener(onDialogClickListener l) {
        this.dialogClickListener = l;
        return this;
    }


    /**
     * view is assigned in the constructor, so the new image is decoded straight away.
     */
    public void updateImage(String imageBase64, String token) {
        this.token = token;
        this.imageBase64 = imageBase64;
        if (view != null) {
            loadImage();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Context mAppContext = activity.getApplicationContext();

        if (id == R.id.btnOK) {
            // OK checks connectivity first, then that the input is not empty, and only then calls
            // onOk; the dialog stays open in every case.
            if (!NetWorkStatusUtils.isNetworkConnected(getContext())) {
                ToastUtils.showToastDefault(mAppContext, "咦？网络不见了，请检查网络连接");
            } else {
                if (StringUtils.isEmpty(codeEdit.getText().toString())) {
                    ToastUtils.showToastDefault(mAppContext, "请输入图中字符获取验证码");
                    return;
                }
                if (dialogClickListener != null) {
                    dialogClickListener.onOk();
                }
            }

        } else if (id == R.id.btnCancle) {
            // Dismisses first and then notifies, so the dialog is already closed when onCancel
            // runs.
            dismissDialog();
            if (dialogClickListener != null) {
                dialogClickListener.onCancel();
            }
        } else if (id == R.id.tv_update) {
            // Refresh only notifies the listener; nothing here changes the image or the token.
            if (!NetWorkStatusUtils.isNetworkConnected(getContext())) {
                ToastUtils.showToastDefault(mAppContext, "咦？网络不见了，请检查网络连接");
            } else {
                if (dialogClickListener != null) {
                    dialogClickListener.onRefresh();
                }
            }
        }

    }

    @Override
    public void show() {
        // Showing on a window that can no longer host the dialog throws; the exception is printed
        // and ignored.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
