package com.oblatia.framework.ui.views;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A tappable part of a text that keeps the text's look: link colour, no underline.
 */
public abstract class NoUnderlineClickableSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
