/*
 * Shows two kinds of dialog through static helpers: the item share dialog, built from the JSON
 * string that the web view's share link carries, and a fixed seckill dialog that closes itself.
 */
package com.quavolix.eco.ecotae;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import com.quavolix.eco.R;
import com.quavolix.eco.view.EcoTaeItemShareDialog;

public class EcoTaeShareDialog {
    private static final String LOGO_URL = "http://www.shop-assets.example/img/app-logo.png";

    public static void showItemShare(Activity activity, String jsonStr) {
        EcoTaeItemShareDialog itemShareDialog = new EcoTaeItemShareDialog(activity, jsonStr);
        itemShareDialog.show();
    }

    /**
     * Back presses cannot close this dialog, so the 2000 ms main-thread callback is what dismisses
     * it. The isShowing check skips a dialog that is already gone.
     */
    public static void showSeckillDialog(Activity act, String title, String imageUrl, final int layoutResId) {
        final Dialog dialog = new Dialog(act);
        dialog.setContentView(LayoutInflater.from(act.getBaseContext()).inflate(R.layout.dialog_eco_tae_seckill, null));
        dialog.setCancelable(false);
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 2000);
    }


}
