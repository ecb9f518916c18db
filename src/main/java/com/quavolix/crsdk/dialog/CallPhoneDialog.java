/*
 * Confirmation dialog that, once initData has supplied a CRModel, labels its buttons from that
 * model and, on OK, asks the host VelmefenActivity for the CALL_PHONE permission. After the
 * permission is granted it posts a CALL_PHONE_OK statistic and starts a direct call to the model's
 * telephone number. The cancel and dismiss callbacks do nothing.
 */
package com.quavolix.crsdk.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.oblatia.framework.permission.PermissionsResultAction;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.core.StringUtils;

/**
 * 拨打电话dialog
 */
public class CallPhoneDialog extends XiuAlertDialog implements DialogInterface.OnDismissListener, XiuAlertDialog.onDialogClickListener {
    /**
     * Set only by initData, and onGranted reads telephone from it, so initData must run before OK
     * can be tapped.
     */
    private CRModel mCRModel;

    public CallPhoneDialog(Activity mActivity, String mCustomTitle, String mCustomMsg) {
        super(mActivity, mCustomTitle, mCustomMsg);
    }

    @Override
    protected void initView() {
        super.initView();
        // The back key dismisses the dialog, but touches outside it do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnClickListener(this);
        setOnDismissListener(this);
    }

    /**
     * 初始化广告信息
     */
    public CallPhoneDialog initData(CRModel crModel){
        this.mCRModel = crModel;
        // Falls back to the built-in label when btn_name is empty; cancel_btn on the next line is
        // handled the same way.
        setButtonOkText(!StringUtils.isEmpty(crModel.btn_name)?crModel.btn_name:"确定拨号");
        setButtonCancleText(!StringUtils.isEmpty(crModel.cancel_btn)?crModel.cancel_btn:"取消");
        return this;
    }

    @Override
    public void onCancle() {

    }

    /**
     * Only a VelmefenActivity can request the permission here; with any other host activity, tapping
     * OK does nothing.
     */
    @Override
    public void onOk() {
        if(mActivity instanceof VelmefenActivity){
            VelmefenActivity velmefenActivity = (VelmefenActivity) mActivity;
            velmefenActivity.requestPermissions(velmefenActivity, new String[]{
                    Manifest.permission.CALL_PHONE},true, new PermissionsResultAction() {

                @Override
                public void onGranted() {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mCRModel.telephone));
                    // The permission is checked again inside the grant callback; if it is still
                    // missing, neither the statistic nor the call goes out.
                    if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // The statistic is posted only on the path that goes on to start the call.
                    CRController.getInstance().postStatics(mCRModel, ACTION.CALL_PHONE_OK);
                    mActivity.startActivity(intent);
                }

                @Override
                public void onDenied(String permission) {
                }
            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }


}
