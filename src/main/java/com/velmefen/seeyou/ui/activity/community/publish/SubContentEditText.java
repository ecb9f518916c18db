/*
 * Wraps one borderless EditText that holds a text run of the body. RichEditText reads and writes
 * the run through getText and setText and watches focus on getEditText. The ISubView pair hides
 * the run and later puts back whatever visibility it had.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/** A run of text in the publish form's body; the body alternates these with photos. */
public class SubContentEditText extends LinearLayout implements ISubView {

    private final EditText editText;
    private int visibilityBeforeHide = VISIBLE;

    public SubContentEditText(Context context) {
        this(context, null);
    }

    public SubContentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        // A color of 0 is fully transparent, so the run draws no box of its own inside the body.
        editText.setBackgroundColor(0);
        editText.setHint("Say something…");
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        // A null text clears the run instead of reaching the EditText.
        editText.setText(text == null ? "" : text);
    }

    @Override
    public void hide() {
        visibilityBeforeHide = getVisibility();
        setVisibility(GONE);
    }

    @Override
    public void restoreVisibility() {
        setVisibility(visibilityBeforeHide);
    }
}
