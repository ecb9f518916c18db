package com.oblatia.ecomain.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.view.EcoTaeItemShareDialog;
import com.oblatia.ecomain.R;

/**
 * The share sheet of a goods detail page (EcoTaeItemShareDialog) with one more entry in its
 * bottom row: with right button type 2 and a cart address, "cart" opens the shopping cart.
 */
public class EcoRecommendDetailDialog extends EcoTaeItemShareDialog {
    /** The right button of the detail's title bar is the cart. */
    public static final int RIGHT_BUTTON_CART = 2;

    private int rightButtonType;
    private String cartUrl;
    private TextView cartEntry;

    public EcoRecommendDetailDialog(Activity activity, String shareUrl, int rightButtonType) {
        super(activity, shareUrl);
        this.rightButtonType = rightButtonType;
    }

    public void setCartUrl(String cartUrl) {
        this.cartUrl = cartUrl;
    }

    public void setRightButtonType(int rightButtonType) {
        this.rightButtonType = rightButtonType;
    }

    @Override
    public void show() {
        super.show();
        LinearLayout bottom = (LinearLayout) findViewById(R.id.dialog_bottom_layout);
        if (bottom == null) {
            return;
        }
        if (cartEntry == null) {
            cartEntry = new TextView(getContext());
            cartEntry.setText(R.string.eco_detail_share_cart);
            cartEntry.setGravity(Gravity.CENTER);
            cartEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    EcoUriHelper.openUri(activity, cartUrl);
                }
            });
            bottom.addView(cartEntry);
        }
        boolean showCart = rightButtonType == RIGHT_BUTTON_CART && !TextUtils.isEmpty(cartUrl);
        cartEntry.setVisibility(showCart ? View.VISIBLE : View.GONE);
        if (showCart) {
            bottom.setVisibility(View.VISIBLE);
        }
    }
}
