package com.oblatia.framework.entry;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.oblatia.framework.imageuploader.UploadParams;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.summer.IFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;

/**
 * The framework's view of the host app: user, token, mode and switches, asked of the app's
 * IFramework implementation ("IFrameworkFunction") through Summer on every call.
 */
public class FrameworkDocker {
    private static final FrameworkDocker instance = new FrameworkDocker();
    private String oaid;

    public static FrameworkDocker getInstance() {
        return instance;
    }

    private IFramework app() {
        return ProtocolInterpreter.getDefault().create(IFramework.class);
    }

    /** The logged-in user's id, else the virtual (device) user's id. */
    public long getUserId() {
        long real = getRealUserId();
        return real > 0 ? real : app().getVirtualUserId();
    }

    public long getRealUserId() {
        return app().getRealUserId();
    }

    public String getRealToken() {
        return app().getRealToken();
    }

    public String getVirtualToken() {
        return app().getVirtualToken();
    }

    /** The logged-in user's token, else the virtual user's token. */
    public String getUserToken() {
        String real = getRealToken();
        return TextUtils.isEmpty(real) ? getVirtualToken() : real;
    }

    public String getAuth() {
        return getUserToken();
    }

    public String getToken() {
        return getUserToken();
    }

    public int getMode() {
        return app().getMode();
    }

    public String getMode2() {
        return app().getMode2();
    }

    /** Door data is cached per identity mode. */
    public long getCacheMode() {
        return getMode();
    }

    public int getThemeId() {
        return app().getThemeId();
    }

    public boolean isOpenPersonalRecommand() {
        return app().isOpenPersonalRecommand();
    }

    public boolean isOpenAdRecommand() {
        return app().isOpenAdRecommand();
    }

    public boolean isOpenEcoRecommend() {
        return app().isOpenEcoRecommend();
    }

    public boolean isYoungMode() {
        return app().isYoungMode();
    }

    public String getBbDay() {
        return app().getBbDay();
    }

    public String getBBID() {
        return app().getBBID();
    }

    public String getBabyBirthday() {
        return app().getBabyBirthday();
    }

    public void showToastAction(Context context, String eventRecording) {
        app().showToastAction(context, eventRecording);
    }

    public void onOssFail(UploadParams uploadParams, UnUploadPicModel unUploadPicModel, String uploadStartTime, String tag) {
        app().onOssFail(uploadParams, unUploadPicModel, uploadStartTime, tag);
    }

    /**
     * The oaid FrameworkInit got from the device (null before that). The app's IFramework answers
     * getOaid from here, so this never asks the app.
     */
    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public long getTimestamp() {
        return System.currentTimeMillis();
    }

    public String getDeviceId() {
        Context context = QuavolixFramework.getContext();
        return context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
