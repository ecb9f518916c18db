package com.oblatia.ecobase.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.data.ISignView;
import com.oblatia.ecobase.view.signdialog.EcoSignHelper;
import com.oblatia.ecobase.view.signdialog.OnUcoinDataListener;

/**
 * The sign-in line at the top of the older coin mall: whether the user signed in today and the
 * U-coins the sign-in earned. The page that shows it is told the coin count (ISignView) and hears
 * the sign data (OnUcoinDataListener). Set up with setSignView(..).setActivity(..).setType(..).build().
 */
public class SignView extends LinearLayout {
    private ISignView signView;
    private OnUcoinDataListener ucoinDataListener;
    private Activity activity;
    /** 0: the coin mall header. */
    private int type;
    private TextView stateText;
    private TextView coinText;

    public SignView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setOnUcoinDataListener(OnUcoinDataListener listener) {
        this.ucoinDataListener = listener;
    }

    public SignView setSignView(ISignView signView) {
        this.signView = signView;
        return this;
    }

    public SignView setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public SignView setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Creates the two texts once and shows the saved sign state.
     */
    public SignView build() {
        if (stateText == null) {
            int padding = (int) (getResources().getDisplayMetrics().density * 12);
            setPadding(padding, padding, padding, padding);
            stateText = new TextView(getContext());
            coinText = new TextView(getContext());
            coinText.setGravity(Gravity.END);
            addView(stateText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addView(coinText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        refresh();
        return this;
    }

    /**
     * Shows the sign state saved for the current user today and hands the coin count to the page.
     */
    public void refresh() {
        if (stateText == null) {
            return;
        }
        boolean signed = EcoSignHelper.isSignedToday();
        stateText.setText(signed ? R.string.eco_sign_view_signed : R.string.eco_sign_view_unsigned);
        String coins = String.valueOf(EcoSignHelper.getCoin());
        coinText.setText(signed ? "+" + coins : "");
        if (signView != null) {
            signView.updateCoinNumber(coins);
        }
    }
}
