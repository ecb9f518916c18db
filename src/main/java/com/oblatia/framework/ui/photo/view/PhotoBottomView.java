/*
 * Builds a bottom bar in code from a preview button, a stretching text line and an ok button, and
 * passes taps on to an OnPhotoBottomListener. The ok button's text and the enabled state of both
 * buttons come from the selection count held by the PhotoController singleton. That count is read
 * only when resetOkButton runs.
 */
package com.oblatia.framework.ui.photo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.photo.controller.PhotoController;
import com.oblatia.framework.ui.photo.view.callback.OnPhotoBottomListener;

/**
 * The gallery's bottom bar: a preview button, a line of text and the button that ends the pick
 * with the number of pictures chosen.
 */
public class PhotoBottomView extends LinearLayout {
    private final Button previewButton;
    private final TextView chooseTextView;
    private final Button okButton;
    private OnPhotoBottomListener listener;

    public PhotoBottomView(Context context) {
        this(context, null);
    }

    public PhotoBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.rgb(245, 245, 245));
        previewButton = new Button(context);
        previewButton.setText("预览");
        chooseTextView = new TextView(context);
        chooseTextView.setTextColor(Color.DKGRAY);
        chooseTextView.setGravity(Gravity.CENTER);
        okButton = new Button(context);
        addView(previewButton);
        // Zero width with weight 1 lets the text take all the space the two buttons leave, which
        // keeps the ok button at the right edge.
        addView(chooseTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(okButton);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before a listener is set does nothing. The ok button reports
                // onBottomShown, and the preview button below reports onBottomHidden.
                if (listener != null) {
                    listener.onBottomShown();
                }
            }
        });
        previewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBottomHidden();
                }
            }
        });
        // Run once here so the bar starts out matching the current count. Nothing in this class
        // runs it again, so callers must refresh it after the selection changes.
        resetOkButton();
    }

    public void setOnPhotoBottomListener(OnPhotoBottomListener listener) {
        this.listener = listener;
    }

    public void setChooseText(String text) {
        chooseTextView.setText(text);
    }

    /** "完成(n)" with the number chosen; both buttons work only when something is chosen. */
    public void resetOkButton() {
        // For example, a count of 3 gives "完成(3)" with both buttons on, and 0 gives the bare text
        // with both off.
        int count = PhotoController.getInstance().getSelectCount();
        okButton.setText(count > 0 ? "完成(" + count + ")" : "完成");
        okButton.setEnabled(count > 0);
        previewButton.setEnabled(count > 0);
    }

    public Button getOkButton() {
        return okButton;
    }
}
