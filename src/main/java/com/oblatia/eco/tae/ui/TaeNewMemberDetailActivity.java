/*
 * Reuses the item detail screen under its own activity class and keeps the share button hidden.
 */
package com.oblatia.eco.tae.ui;

import android.content.Context;
import android.content.Intent;

import com.oblatia.eco.tae.entitys.EcoTaeWebViewDetailVO;

public class TaeNewMemberDetailActivity extends TaeDetailWebViewActivity {
    public static void entry(Context context, EcoTaeWebViewDetailVO vo) {
        if (context == null || vo == null) {
            return;
        }
        Intent intent = new Intent(context, TaeNewMemberDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(WEBVIEW_VO_KEY, vo);
        context.startActivity(intent);
    }

    /**
     * Hides the share button whenever the base class asks for it to be shown.
     */
    @Override
    public void showShareBtn() {
        hideShareBtn();
    }

}
