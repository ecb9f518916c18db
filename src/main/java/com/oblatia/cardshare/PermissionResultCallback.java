/*
 * Resumes a share held back by the permission checker. On grant it calls share on the listener's
 * dialog with the originally clicked view and that listener's channel, still subject to the
 * dialog's sharing guard.
 */
package com.oblatia.cardshare;

import android.view.View;

class PermissionResultCallback implements PreviewShareDialog.OnCheckPermissionCallBack {
    final ShareItemClickListener listener;
    final View v;

    PermissionResultCallback(ShareItemClickListener shareItemClickListener, View v1) {
        listener = shareItemClickListener;
        v = v1;
    }

    @Override
    public void onGranted() {
        listener.dialog.share(v, listener.shareType);
    }
}
