/*
 * Callbacks for when the sign dialog is shown and dismissed.
 */
package com.oblatia.ecobase.view.signdialog;

public interface OnNewSignDialogShowListener {

    void onSignDialogShow();
    void onSignDialogDismiss();
}
