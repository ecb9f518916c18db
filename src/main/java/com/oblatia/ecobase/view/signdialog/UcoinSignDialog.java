/*
 * Shows the ucoin sign dialog, with a line giving the sign count passed in at construction and a
 * sign button. initViews finds the two views, and initListeners fills in the count text and wires
 * the button, so it relies on initViews having run first. A click passes through the AnnaReceiver
 * and PatchProxy hooks, then dismisses the dialog and calls showUcoinToast(1).
 */
package com.oblatia.ecobase.view.signdialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.R;

public class UcoinSignDialog extends BaseSignDialog {
    public static ChangeQuickRedirect quickRedirect;
    private Button signButton;
    private TextView signTimesView;
    /**
     * Set once by the constructor and used only to fill the count text.
     */
    private int signTimes;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_ucoin_sign;
    }

    public UcoinSignDialog(@NonNull Context context, int signTimes) {
        super(context);
        this.signTimes = signTimes;
    }

    @Override
    public void initViews() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2144, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.signButton = (Button) findViewById(R.id.btn_sign);
        this.signTimesView = (TextView) findViewById(R.id.tv_sign_times);
    }

    @Override
    public void initListeners() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2145, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The string resource must contain a string placeholder; a signTimes of 3 becomes "3"
        // before formatting.
        String format = getContext().getResources().getString(R.string.sign_times_text);
        // signTimesView is null unless initViews ran before this call, which would throw
        // NullPointerException.
        this.signTimesView.setText(String.format(format, new Object[]{String.valueOf(this.signTimes)}));
        this.signButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(View view) {
                // When onMethodEnter returns true, onIntercept handles the click, and neither the
                // patch nor onSignClicked runs.
                if (AnnaReceiver.onMethodEnter("com.oblatia.ecobase.view.signdialog.UcoinSignDialog$1", this, "onClick", new Object[]{view}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.ecobase.view.signdialog.UcoinSignDialog$1", this, "onClick", new Object[]{view}, "V");
                } else if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 2147, new Class[]{View.class}, Void.TYPE).isSupported) {
                    // A patched click still reports the exit to AnnaReceiver, as the normal path
                    // does.
                    AnnaReceiver.onMethodExit("com.oblatia.ecobase.view.signdialog.UcoinSignDialog$1", this, "onClick", null, "V");
                } else {
                    UcoinSignDialog.this.onSignClicked();
                    AnnaReceiver.onMethodExit("com.oblatia.ecobase.view.signdialog.UcoinSignDialog$1", this, "onClick", null, "V");
                }
            }
        });
    }

    private void onSignClicked() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2146, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Dismisses before the toast; the toast gets the fixed argument 1 whatever signTimes is.
        dismiss();
        showUcoinToast(1);
    }
}
