/*
 * Setters store values and return the same builder, but c(Context) reads only the version dialog
 * and cancel listeners; the library also uses the path, force flags, other dialogs, download
 * listener and notification, which do nothing here.
 */
package com.allenliu.versionchecklib.v2.builder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.callback.OnCancelListener;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadFailedListener;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;

/**
 * Stand-in for the allenliu version checker: no update is offered here.
 * <p>
 * One update: shows the app's own update dialog. Downloading and installing an APK is not done
 * here, so closing the dialog in any way counts as cancelled. Obfuscated setters: L download path,
 * Q force download, R force-update listener, J/I/G the custom dialogs, U/E the cancel and download
 * listeners, q() the notification, c(Context) executeMission.
 */
public class DownloadBuilder {
    private final UIData uiData;
    private final NotificationBuilder notificationBuilder = new NotificationBuilder();
    private String downloadApkPath;
    private boolean forceRedownload;
    private ForceUpdateListener forceUpdateListener;
    private CustomVersionDialogListener versionDialogListener;
    private CustomDownloadingDialogListener downloadingDialogListener;
    private CustomDownloadFailedListener downloadFailedListener;
    private OnCancelListener onCancelListener;
    private APKDownloadListener apkDownloadListener;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder L(String path) {
        this.downloadApkPath = path;
        return this;
    }

    public DownloadBuilder Q(boolean force) {
        this.forceRedownload = force;
        return this;
    }

    public DownloadBuilder R(ForceUpdateListener listener) {
        this.forceUpdateListener = listener;
        return this;
    }

    public DownloadBuilder J(CustomVersionDialogListener listener) {
        this.versionDialogListener = listener;
        return this;
    }

    public DownloadBuilder I(CustomDownloadingDialogListener listener) {
        this.downloadingDialogListener = listener;
        return this;
    }

    public DownloadBuilder G(CustomDownloadFailedListener listener) {
        this.downloadFailedListener = listener;
        return this;
    }

    public DownloadBuilder setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
        return this;
    }

    public DownloadBuilder U(OnCancelListener listener) {
        return setOnCancelListener(listener);
    }

    public DownloadBuilder setApkDownloadListener(APKDownloadListener listener) {
        this.apkDownloadListener = listener;
        return this;
    }

    public DownloadBuilder E(APKDownloadListener listener) {
        return setApkDownloadListener(listener);
    }

    public NotificationBuilder q() {
        return notificationBuilder;
    }

    public void c(Context context) {
        // Cancels at once with no custom dialog; the library would show its default one.
        if (versionDialogListener == null) {
            cancelled();
            return;
        }
        Dialog dialog = versionDialogListener.getCustomVersionDialog(context, uiData);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                cancelled();
            }
        });
        dialog.show();
    }

    private void cancelled() {
        if (onCancelListener != null) {
            onCancelListener.onCancel();
        }
    }
}
