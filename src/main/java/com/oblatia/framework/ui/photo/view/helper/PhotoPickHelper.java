/*
 * Gets read access to the photo library before an album pick and then reports the outcome to an
 * OnPhotoPickCallBack. getReadPermissions picks READ_MEDIA_IMAGES or READ_EXTERNAL_STORAGE by
 * platform level, requestReadPermission tells whether that permission is usable, and pickPhoto
 * either continues the pick at once or asks for the permission with or without a titled dialog. A
 * successful path ends with onPickStart then onPickDone, a refusal with onPickSelect(true) then
 * onPickChanged(true).
 */
package com.oblatia.framework.ui.photo.view.helper;

import android.Manifest;
import android.os.Build;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.permission.PermissionsResultAction;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK;
import com.oblatia.framework.ui.photo.view.callback.OnPhotoPickCallBack;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.core.StringUtils;

/**
 * 相册辅助类
 *
 */
public class PhotoPickHelper {
    private VelmefenActivity activity;
    /**
     * Optional listener; every call on it is behind a null check.
     */
    private OnPhotoPickCallBack callBack;

    public PhotoPickHelper(VelmefenActivity activity) {
        this.activity = activity;
    }

    public void setCallBack(OnPhotoPickCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Returns a one-element array. On API 33 and above READ_MEDIA_IMAGES is chosen unless
     * READ_EXTERNAL_STORAGE is already held; for example API 34 without that grant gives
     * READ_MEDIA_IMAGES, while API 30 always gives READ_EXTERNAL_STORAGE.
     */
    private String[] getReadPermissions(){
        String[] requestPermission = {Build.VERSION.SDK_INT >= 33 && !activity.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE};
        return requestPermission;
    }

    /**
     * Reports true or false through callback: false when the chosen permission is not held, true
     * straight away below API 33 or when the config-center flag is true, otherwise the result of
     * one more requestPermissions call.
     */
    private void requestReadPermission(final CommomCallBack callback) {
        if (!activity.hasPermission(getReadPermissions()[0])) {
            if (callback != null) callback.onResult(false);
            return;
        }
        // Flag read from ConfigCenterSDK under the keys apptech and photopermission, with disable
        // as the last argument; a true value skips the extra request below.
        boolean isConfig = ConfigCenterSDK.getSharedInstance().getBoolean(QuavolixFramework.getContext(), "apptech",
                "photopermission", "disable");
        final String[] permisson = getReadPermissions();
        //33以下，不需要再次校验权限
        if(Build.VERSION.SDK_INT<33 || isConfig){
            if (callback != null) callback.onResult(true);
            return;
        }
        // Even with the permission held, API 33 and above goes through this request form, and its
        // grant or refusal is passed on as true or false.
        activity.requestPermissions(activity,permisson ,
                true, false, new PermissionsResultAction() {
            @Override
            public void onDenied(String permission) {
                if (callback != null) callback.onResult(false);
            }

            @Override
            public void onGranted() {
                if (callback != null) callback.onResult(true);
            }
        });

    }


    /**
     * 从相册选择照片
     */
    public void pickPhoto(final boolean multiSelect) {
        // onPickSelect(false) is sent before any permission check; a refusal later sends
        // onPickSelect(true).
        if (callBack != null) {
            callBack.onPickSelect(false);
        }

        // Same array that requestReadPermission checks, so the request below asks for the
        // permission found missing.
        final String[] requestPermission = getReadPermissions();
        requestReadPermission(new CommomCallBack() {
            @Override
            public void onResult(Object o) {
                // False means the read permission is missing or refused; a non-empty storageTag
                // chooses the titled request, else the plain one.
                if(!(Boolean)o){
                    if (StringUtils.isNotEmpty(PhotoStaticHelper
                            .getInstance().storageTag)) {
                        String title = QuavolixFramework.getContext().getResources()
                                .getString(R.string.app_name)
                                + "请求使用手机存储权限";
                        activity.requestPermissions(
                                title,
                                PhotoStaticHelper
                                        .getInstance().storageTag,
                                requestPermission,
                                new PermissionsResultAction() {
                                    @Override
                                    public void onGranted() {
                                        // A grant obtained here continues the pick the same way
                                        // as a permission that was already in place.
                                        if (callBack != null) {
                                            callBack.onPickStart();
                                            callBack.onPickDone(multiSelect);
                                        }
                                    }

                                    @Override
                                    public void onDenied(String permission) {
                                        // Refusal, and either dialog button, ends with
                                        // onPickSelect(true) then onPickChanged(true).
                                        if (callBack != null) {
                                            callBack.onPickSelect(true);
                                            callBack.onPickChanged(true);
                                        }
                                    }
                                }, new XiuAlertDialog.onDialogClickListener() {
                                    @Override
                                    public void onOk() {
                                        if (callBack != null) {
                                            callBack.onPickSelect(true);
                                            callBack.onPickChanged(true);
                                        }
                                    }

                                    @Override
                                    public void onCancle() {
                                        if (callBack != null) {
                                            callBack.onPickSelect(true);
                                            callBack.onPickChanged(true);
                                        }
                                    }
                                }
                        );
                    } else {
                        // Untagged request, used when storageTag is empty; grant and refusal are
                        // handled like the tagged one.
                        activity.requestPermissions(
                                requestPermission,
                                new PermissionsResultAction() {
                                    @Override
                                    public void onGranted() {
                                        if (callBack != null) {
                                            callBack.onPickStart();
                                            callBack.onPickDone(multiSelect);
                                        }
                                    }

                                    @Override
                                    public void onDenied(String permission) {
                                        if (callBack != null) {
                                            callBack.onPickSelect(true);
                                            callBack.onPickChanged(true);
                                        }
                                    }
                                }, new XiuAlertDialog.onDialogClickListener() {
                                    @Override
                                    public void onOk() {
                                        if (callBack != null) {
                                            callBack.onPickSelect(true);
                                            callBack.onPickChanged(true);
                                        }
                                    }

                                    @Override
                                    public void onCancle() {
                                        if (callBack != null) {
                                            callBack.onPickSelect(true);
                                            callBack.onPickChanged(true);
                                        }
                                    }
                                }
                        );
                    }
                }else{
                    // Permission already usable: the pick goes ahead without any dialog.
                    if (callBack != null) {
                        callBack.onPickStart();
                        callBack.onPickDone(multiSelect);
                    }
                }

            }
        });

    }
}
