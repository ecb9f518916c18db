/*
 * Version-update helpers built on versionchecklib. They compare version names numerically, build
 * the update, download-failed and downloading dialogs, fill a UIData from the server's
 * VersionModel, and limit how often the update prompt is shown. shouldShowUpdate reads per-version
 * values from EcoSPHepler storage, keyed by version_name plus a suffix. Apart from resetting the
 * count, it writes nothing.
 */
package com.oblatia.youzijie.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadFailedListener;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.oblatia.ecobase.model.VersionModel;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.ui.view.VersionDialog;

public class VersionUtils {

    /**
     * 判断给定版本是否比当前应用版本新
     *
     * @param context
     * @param version
     * @return true 给定版本更新，false 当前应用版本不旧于给定版本
     */
    public static boolean isNewerVersion(Context context, String version) {
        if (TextUtils.isEmpty(version)) {
            return false;
        }

        String currentVersion = PackageUtil.getVersionName(context);
        // Identical strings return false before any parsing.
        if (currentVersion.equals(version)) {
            return false;
        }

        // Parts are compared as integers, not as text: "1.10" is newer than a current "1.9"
        // because 10 > 9.
        String[] Version = version.split("\\.");
        String[] sVersion = currentVersion.split("\\.");
        int nVersionlength = Version.length;
        int sVersionlength = sVersion.length;
        int length = Math.min(nVersionlength, sVersionlength);

        try {
            for (int i = 0; i < length; i++) {
                if (Integer.valueOf(Version[i]) > Integer.valueOf(sVersion[i])) {
                    return true;
                } else if (Integer.valueOf(Version[i]) < Integer.valueOf(sVersion[i])) {
                    return false;
                }
            }
            // When all shared parts match, the longer name wins: "1.2.1" is newer than "1.2", but
            // "1.2" is not newer than "1.2.0".
            return nVersionlength > sVersionlength;

        } catch (Exception e) {
            // A part that isn't an integer, as in "1.2-beta", throws NumberFormatException; it is
            // logged and the answer is false.
            LogUtils.logException(VersionUtils.class.getSimpleName(), e);
        }
        return false;
    }


    public static UIData buildUIData(VersionModel versionModel) {
        // Passes title, download_url and description to h, g and f in turn.
        UIData uiData = UIData.create();
        uiData.h(versionModel.title);
        uiData.g(versionModel.download_url);
        uiData.f(versionModel.description);
        return uiData;
    }


    public static CustomVersionDialogListener versionDialog(boolean onlyForceUpgrade) {
        return (context, versionBundle) -> {
            Dialog dialog = new VersionDialog(context, R.style.VersionDialog, R.layout.dialog_version_update);
            // With onlyForceUpgrade the cancel view is set to GONE before the dialog is returned.
            if (onlyForceUpgrade) {
                dialog.findViewById(R.id.versionchecklib_version_dialog_cancel).setVisibility(View.GONE);
            }
            TextView textView = dialog.findViewById(R.id.message);
            // The message view gets versionBundle.b() and the title view gets versionBundle.d().
            textView.setText(versionBundle.b());
            TextView title = dialog.findViewById(R.id.title);
            title.setText(versionBundle.d());
            return dialog;
        };
    }

    public static CustomDownloadFailedListener downloadFailedDialog() {
        // Only inflates the failure layout; no view is filled from versionBundle.
        return (context, versionBundle) ->
                new VersionDialog(context, R.style.VersionDialog, R.layout.dialog_version_failed);
    }

    public static CustomDownloadingDialogListener downloadingDialog() {
        return new CustomDownloadingDialogListener() {
            @Override
            public Dialog getCustomDownloadingDialog(Context context, int progress, UIData versionBundle) {
                return new VersionDialog(context, R.style.VersionDialog, R.layout.dialog_version_download);
            }

            @Override
            public void updateUI(Dialog dialog, int progress, UIData versionBundle) {
                // Sets both the bar and the text from progress; e.g. 42 sets the bar to 42 and
                // fills the versionchecklib_progress format with 42.
                ProgressBar pb = (ProgressBar) dialog.findViewById(R.id.pb);
                TextView progressView = (TextView) dialog.findViewById(R.id.tv_progress);
                pb.setProgress(progress);
                progressView.setText(dialog.getContext().getResources().getString(R.string.versionchecklib_progress, progress));
            }
        };
    }

    /**
     * 是否满足弹框展示条件
     *
     * @param versionModel
     * @return
     */
    public static boolean shouldShowUpdate(final VersionModel versionModel, Context context) {
        // Without a show_strategy, this check never allows the prompt.
        VersionModel.TimesModel timesModel = versionModel.show_strategy;
        if (timesModel != null) {
            // Keys are prefixed with version_name, so each new version starts with no first-show
            // time and a count of zero.
            long firstShowTime = EcoSPHepler.getShareInstance().getLong3(versionModel.version_name + "apk_update_first_show_time", 0);
            if (firstShowTime > 0) {
                // 超过展示天数，那么清空已展示的次数
                long day = versionModel.show_strategy.day * 24 * 60 * 60 * 1000;
                // Once more than day days have passed since the first show, the count is reset to
                // 0 and showing is allowed; the first-show time itself stays as it was.
                long subTime = System.currentTimeMillis() - firstShowTime - day;
                if (subTime > 0) {
                    EcoSPHepler.getShareInstance().putInt2(versionModel.version_name + "apk_update_show_times", 0);
                    return true;
                }
                // 没有超过展示天数但是已经展示次数超过限制，那么不允许展示
                int hasShowTimes = EcoSPHepler.getShareInstance().getInt2(versionModel.version_name + "apk_update_show_times", 0);
                // Within the window, showing is allowed while the stored count is below times;
                // e.g. times 2 allows counts 0 and 1.
                return hasShowTimes < versionModel.show_strategy.times;
            } else {
                // 未记录首次展示时间，按已展示次数判断
                int hasShowTimes = EcoSPHepler.getShareInstance().getInt2(versionModel.version_name + "apk_update_show_times", 0);
                return hasShowTimes < versionModel.show_strategy.times;
            }
        }
        return false;
    }
}
