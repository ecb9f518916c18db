package com.oblatia.ecobase.utils;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Html.TagHandler for the custom tags of server-sent rich text (e.g. &lt;user_agreement&gt;...&lt;/user_agreement&gt;):
 * the text inside each such tag becomes a clickable span in the span colour, underlined when the span
 * flag is set, and a click reports the tag name to the TagsSpanClickListener.
 */
public class HtmlTagHandler implements Html.TagHandler {

    public interface TagsSpanClickListener {
        void onTagsSpanClick(String tagString, View view);
    }

    private final Deque<Integer> starts = new ArrayDeque<>();
    private int spanColor;
    private boolean spanFlag;
    private TagsSpanClickListener tagsSpanClickListener;

    public void setSpanColor(int spanColor) {
        this.spanColor = spanColor;
    }

    public void setSpanFlag(boolean spanFlag) {
        this.spanFlag = spanFlag;
    }

    public void setTagsSpanClickListener(TagsSpanClickListener listener) {
        this.tagsSpanClickListener = listener;
    }

    @Override
    public void handleTag(boolean opening, final String tag, Editable output, XMLReader xmlReader) {
        if (opening) {
            starts.push(output.length());
            return;
        }
        if (starts.isEmpty()) {
            return;
        }
        int start = starts.pop();
        int end = output.length();
        if (start >= end) {
            return;
        }
        output.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (tagsSpanClickListener != null) {
                    tagsSpanClickListener.onTagsSpanClick(tag, widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(spanColor);
                ds.setUnderlineText(spanFlag);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
