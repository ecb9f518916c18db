/*
 * Finds the ok button, cancel button and title text under a given root view and passes button
 * clicks to listeners that can be set or replaced at any time after construction. Each click
 * handler reads the listener field when the click happens, so setOkListener and setCancelListener
 * take effect whether they are called before or after the dialog is shown. In the alternate style,
 * the cancel text gets an orange color loaded through the framework context's resources.
 */
package com.oblatia.framework.ui.widgets.wheel;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.R;

/**
 * 功能描述: wheel dialog title bar with ok and cancel buttons
 */
public class BottomDialogTitleBarManager {

    private TextView cancelButton;
    private TextView okButton;
    private TextView titleView;
    private View.OnClickListener cancelListener;
    private View.OnClickListener okListener;

    /**
     * The root must hold TextViews with the ids dialog_btnOk, dialog_btnCancel and dialog_title. A
     * missing view makes the calls below throw a NullPointerException.
     */
    public BottomDialogTitleBarManager(View root) {
        okButton = (TextView) root.findViewById(R.id.dialog_btnOk);
        // The wrapper checks okListener when the click happens, so a click with no listener set
        // does nothing.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });

        cancelButton = (TextView) root.findViewById(R.id.dialog_btnCancel);
        if (App.usesAlternateStyle()) {
            Resources resources = QuavolixFramework.getContext().getResources();
            cancelButton.setTextColor(resources.getColor(R.color.orange_a));
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        titleView = (TextView) root.findViewById(R.id.dialog_title);
        // The title is made visible every time, even if no text is set later.
        titleView.setVisibility(View.VISIBLE);

    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setOkText(String text) {
        okButton.setText(text);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setOkListener(View.OnClickListener listener) {
        okListener = listener;
    }

    public void setTitle(String title) {
        try {
            // A null title clears the text and returns early, without the invalidate below.
            if (title == null) {
                titleView.setText("");;
                return;
            }
            titleView.setText(title);
            titleView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitleSize(float size) {
        try {
            // The size is in scaled pixels. A value of 16 gives 16sp, which follows the user's
            // font scale. Any exception is printed and ignored.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        } catch (Exception e) {
            e.printStackTrace();;
        }
    }
}
