/*
 * Shows the star-rating dialog for a tag. When App allows it, checkStarComment asks a
 * StarCommentManager to fetch data, and its listener queues a StarCommentDialog with DialogManger
 * at the star-comment level. The dialog is queued only if the requesting context is still the
 * current one.
 */
package com.oblatia.ecobase.manager;

import android.app.Dialog;
import android.content.Context;

import com.oblatia.ecobase.interaction.EcoProtocolHelper;
import com.oblatia.ecobase.model.StarCommentModel;
import com.oblatia.ecobase.view.StarCommentDialog;
import com.oblatia.framework.common.App;
import com.oblatia.sdk.core.LogUtils;

public class DialogHelper {
    private StarCommentDialog dialog;

    private void showStarCommentDialog(Context context, StarCommentManager manager, StarCommentModel.DataBean starModel) {
        Context activityOrContext = EcoProtocolHelper.getCurrentActivityOrContext();
        LogUtils.i("checkStarComment", "context: " + context + " activityOrContext: " + activityOrContext);
        // This is a reference comparison: a result that arrives after the current activity or
        // context has changed is dropped and not shown on the old one.
        if (activityOrContext == null || activityOrContext != context) {
            return;
        }
        // Each helper holds only one star dialog, and an older one is dismissed and forgotten
        // before the new one is queued.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        dialog = new StarCommentDialog(context, starModel, manager);
        DialogManger.getInstance().addDialog(dialog, DialogManger.LEVEL_STAR_COMMENT);
        // requestShow also counts down DialogManger's gate, so the dialog may wait until the gate
        // reaches zero.
        DialogManger.getInstance().requestShow();
    }

    public void checkStarComment(Context context, String tag) {
        if (App.isEnabled()) {
            StarCommentManager manager = new StarCommentManager(tag);
            manager.setListener(starModel -> showStarCommentDialog(context, manager, starModel));
            manager.requestStarComment(context);
        }

    }
}
