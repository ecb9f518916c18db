/*
 * Static entry points that show either the item share dialog or a plain seckill notice dialog,
 * which closes itself after two seconds.
 */
package com.oblatia.ecobase.ecotae;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.view.EcoTaeItemShareDialog;

public class EcoTaeShareDialog {
    public static final String logoUrl = "http://www.shop.example/img/logo.png";

    public static void showItemShareDialog(Activity activity, String itemId) {
        EcoTaeItemShareDialog dialog = new EcoTaeItemShareDialog(activity, itemId);
        dialog.show();
    }

    public static void showSeckillDialog(Activity activity, String itemId, String itemName, int itemTpye) {
        Dialog dialog = new Dialog(activity);
        // The layout is inflated with a null parent, so the dialog window supplies its layout
        // parameters.
        dialog.setContentView(LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.dialog_eco_tae_seckill, null));
        // Back and outside taps cannot dismiss it, so the delayed dismiss below is the only way it
        // closes.
        dialog.setCancelable(false);
        dialog.show();
        // 两秒后自动关闭
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dismiss is posted to the main looper 2000 ms after show, so it runs on the
                // UI thread even if the caller is not on it.
                dialog.dismiss();

            }
        }, 2000);
    }
}
