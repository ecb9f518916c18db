package com.velmefen.seeyou.ui.activity.user.login.controller;

import android.content.DialogInterface;

/**
 * Cancel listener for progress dialogs that must be cancellable but whose task keeps running:
 * cancelling only closes the dialog, which the dialog itself does.
 */
public class OnCancelDummy implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
