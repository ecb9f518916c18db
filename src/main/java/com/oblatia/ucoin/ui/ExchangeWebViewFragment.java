/*
 * Web view fragment that runs the base UI setup and then hides the custom title bar, if the base
 * created one.
 */
package com.oblatia.ucoin.ui;

import android.view.View;

import com.oblatia.ecobase.ui.EcoWebViewFragment;

public class ExchangeWebViewFragment extends EcoWebViewFragment {

    @Override
    protected void initUI(View view) {
        super.initUI(view);
        if (rl_custom_title_bar != null) {
            rl_custom_title_bar.setVisibility(View.GONE);
        }
    }

}
