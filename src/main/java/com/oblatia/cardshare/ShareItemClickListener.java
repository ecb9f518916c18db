/*
 * Handles a tap on one channel item. The tap is dropped when the dialog's source is "003" and
 * config disables forum_share. Otherwise a permission checker, when set and sharing is enabled,
 * may hold the share and resume it later through PermissionResultCallback; if nothing holds it,
 * the dialog shares at once.
 */
package com.oblatia.cardshare;

import android.view.View;

import com.oblatia.framework.share.ShareType;

class ShareItemClickListener implements View.OnClickListener {

    final PreviewShareDialog dialog;
    final ShareType shareType;

    ShareItemClickListener(PreviewShareDialog previewShareDialog, ShareType shareType1) {
        dialog = previewShareDialog;
        shareType = shareType1;
    }

    @Override
    public void onClick(View v) {
        if ("003".equals(dialog.source) && PreviewShareDialog.isOperationDisabled("forum_share")) {
            return;
        }

        boolean  interrupt = false;
        if (dialog.permissionChecker != null && dialog.isShareEnabled()) {
            interrupt = dialog.permissionChecker.checkPermission(new PermissionResultCallback(this, v));
        }

        if (!interrupt) {
            dialog.share(v, shareType);
        }
    }
}
