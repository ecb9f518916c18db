/*
 * Keeps emoji pictures in step with the text: after every text change, and whenever the emoji size
 * is set, applyEmojiSpans removes every ImageSpan and has EmojiConversionUtil lay new ones over
 * the whole text at the chosen size. init loads the emoji mappings before the first pass. The
 * applying flag stops a nested call from starting a second pass while one is still running.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.oblatia.framework.ui.widgets.expression.EmojiConversionUtil;

/**
 * An EditText that draws the emoji codes in its text (e.g. "[微笑]") as their pictures, typed or
 * pasted or set, at the size given by setEmojiWidth/setEmojiHeight (the text size by default).
 */
public class CustomEditText extends EditText {
    private int emojiWidth;
    private int emojiHeight;
    /**
     * True only while applyEmojiSpans is working on the text.
     */
    private boolean applying;

    public CustomEditText(Context context) {
        super(context);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The mappings have to be loaded before any spans are applied, including the pass at the
        // end of init.
        EmojiConversionUtil.getInstance().loadEmojiMappings(getContext());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                applyEmojiSpans(s);
            }
        });
        // The super constructor has already set any text given in the layout attributes, so this
        // first pass turns those codes into pictures too.
        applyEmojiSpans(getText());
    }

    public void setEmojiWidth(int emojiWidth) {
        this.emojiWidth = emojiWidth;
        applyEmojiSpans(getText());
    }

    public void setEmojiHeight(int emojiHeight) {
        this.emojiHeight = emojiHeight;
        applyEmojiSpans(getText());
    }

    private void applyEmojiSpans(Editable text) {
        // The conversion utility needs a SpannableStringBuilder, so text of any other Editable
        // type is left as it is.
        if (applying || !(text instanceof SpannableStringBuilder)) {
            return;
        }
        applying = true;
        try {
            // Every ImageSpan is removed, not only emoji ones, so spans from an earlier pass or an
            // earlier size never stack up.
            for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
                text.removeSpan(span);
            }
            // Width wins, then height, then the text size. For example, with width 0 and height 40
            // the size is 40; with neither set and a text size of 42.0 it is 42.
            int size = emojiWidth > 0 ? emojiWidth : (emojiHeight > 0 ? emojiHeight : (int) getTextSize());
            EmojiConversionUtil.getInstance().applyEmojiSpansToBuilder(getContext(), (SpannableStringBuilder) text, size);
        } finally {
            // The flag is cleared even if the conversion throws; otherwise no later edit would
            // ever get spans again.
            applying = false;
        }
    }
}
