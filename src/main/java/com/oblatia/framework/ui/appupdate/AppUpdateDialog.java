package com.oblatia.framework.ui.appupdate;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;

/**
 * "Version x found" with what is new. Its button downloads (index 0), shows the download's
 * progress, and once the package is complete installs it (index 1). "Later" is the close view,
 * hidden for a forced update; the back key is reported as onClose.
 */
public class AppUpdateDialog extends XiuAlertDialog {

    public interface onDialogClickListener {
        void onButtonClick(int mCurrentIndex);

        void onCancle();

        void onClose();
    }

    private static final int INDEX_DOWNLOAD = 0;
    private static final int INDEX_INSTALL = 1;

    private onDialogClickListener clickListener;
    private int mCurrentIndex = INDEX_DOWNLOAD;
    private boolean downloading;

    public AppUpdateDialog(Activity activity, String title, String content) {
        super(activity, title, content);
        setButtonOkText("立即更新");
        setButtonCancleText("以后再说");
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (clickListener != null) {
                    clickListener.onClose();
                }
            }
        });
    }

    public View getCloseView() {
        return cancelButton;
    }

    public AppUpdateDialog setOnDialogClickListener(onDialogClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOK) {
            // the dialog stays while the package downloads; a tap during the download does nothing
            if (downloading) {
                return;
            }
            if (clickListener != null) {
                clickListener.onButtonClick(mCurrentIndex);
            }
        } else if (v.getId() == R.id.btnCancle) {
            dismissSafely();
            if (clickListener != null) {
                clickListener.onCancle();
            }
        }
    }

    public void onDownloadStart() {
        downloading = true;
        okButton.setText("下载中 0%");
    }

    public void updateProgress(int progress) {
        downloading = true;
        okButton.setText("下载中 " + progress + "%");
    }

    public void onDownloadComplete() {
        downloading = false;
        mCurrentIndex = INDEX_INSTALL;
        okButton.setText("立即安装");
    }
}
