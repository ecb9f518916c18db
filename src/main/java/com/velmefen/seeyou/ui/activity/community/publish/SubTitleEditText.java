/*
 * Wraps the single-line title EditText, which RichEditText places above the body. RichEditText
 * reads it through getText, both for the title and for hasContent, and watches focus on
 * getEditText. The ISubView pair hides the title and restores the visibility it had before.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/** The title line of the publish form: one line of at most 30 characters. */
public class SubTitleEditText extends LinearLayout implements ISubView {

    private final EditText editText;
    private int visibilityBeforeHide = VISIBLE;

    public SubTitleEditText(Context context) {
        this(context, null);
    }

    public SubTitleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint("Title");
        // The LengthFilter cuts typed or pasted text at 30 characters. TextView runs its filters
        // on setText too, so a longer title passed to setText is also cut to 30.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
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
