/*
 * Builds a white, vertical menu of one or two centred text options in code and shows it as a
 * VelmefenDialog; each option's click closes the dialog and then calls the one registered
 * listener, picking onConfirm or onCancel by the flag the option was made with.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.ecomain.R;
import com.oblatia.framework.ui.base.VelmefenDialog;

/**
 * The long-press menu of a collected goods: "view the goods" (onConfirm) and "remove" (onCancel).
 * Either choice closes it. The delete-only form (a sale reminder's long-press) has just "remove",
 * reported as onConfirm.
 */
public class DeleteBaseItemDialog extends VelmefenDialog {

    public interface onDialogClickListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * May stay null; a click then only closes the dialog.
     */
    private onDialogClickListener clickListener;

    public DeleteBaseItemDialog(Context context) {
        this(context, false);
    }

    public DeleteBaseItemDialog(Context context, boolean deleteOnly) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // The single option is made with confirm true, so removal here reaches onConfirm.
        if (deleteOnly) {
            content.addView(option(context, R.string.collection_item_delete, true));
        } else {
            content.addView(option(context, R.string.collection_item_open, true));
            content.addView(option(context, R.string.collection_item_delete, false));
        }
        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A tap outside closes the menu without calling either listener method.
        setCanceledOnTouchOutside(true);
    }

    private TextView option(Context context, int text, final boolean confirm) {
        TextView option = new TextView(context);
        option.setText(text);
        option.setTextSize(16);
        option.setTextColor(Color.parseColor("#333333"));
        option.setGravity(Gravity.CENTER);
        // 16 dp in pixels, cast down: at density 2.75 this is 44.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        option.setPadding(padding, padding, padding, padding);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first means the menu is gone before the listener acts, and also when no
                // listener is set.
                dismiss();
                if (clickListener != null) {
                    if (confirm) {
                        clickListener.onConfirm();
                    } else {
                        clickListener.onCancel();
                    }
                }
            }
        });
        return option;
    }

    /**
     * Read at click time, so it may be set or replaced after construction.
     */
    public void setClickListener(onDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
