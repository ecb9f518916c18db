package com.oblatia.ecobase.utils;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import org.xml.sax.XMLReader;

/**
 * Makes the text inside each custom tag of an Html text (for example
 * {@code <user_agreement>User agreement</user_agreement>}) a link: tapping it hands the tag's name
 * to the TagsSpanClickListener. Tags that Html knows itself never come here.
 */
public class HtmlTagHandler implements Html.TagHandler {

    /** Told the tag name of a tapped link. */
    public interface TagsSpanClickListener {
        void onTagsSpanClick(String tagString, View view);
    }

    private int spanColor;
    private boolean underline = true;
    private TagsSpanClickListener tagsSpanClickListener;

    /** The colour of the links (0 keeps the text's link colour). */
    public void setSpanColor(int spanColor) {
        this.spanColor = spanColor;
    }

    /** Whether the links are underlined. */
    public void setSpanFlag(boolean underline) {
        this.underline = underline;
    }

    public void setTagsSpanClickListener(TagsSpanClickListener listener) {
        this.tagsSpanClickListener = listener;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (opening) {
            // a zero-length mark where the tag's text starts
            output.setSpan(new TagStart(tag), output.length(), output.length(), Spanned.SPAN_MARK_MARK);
            return;
        }
        TagStart start = null;
        for (TagStart mark : output.getSpans(0, output.length(), TagStart.class)) {
            if (mark.tag.equalsIgnoreCase(tag)) {
                start = mark;
            }
        }
        if (start == null) {
            return;
        }
        int from = output.getSpanStart(start);
        output.removeSpan(start);
        if (from < output.length()) {
            output.setSpan(new TagClickSpan(tag), from, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static class TagStart {
        final String tag;

        TagStart(String tag) {
            this.tag = tag;
        }
    }

    private class TagClickSpan extends ClickableSpan {
        private final String tag;

        TagClickSpan(String tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View widget) {
            if (tagsSpanClickListener != null) {
                tagsSpanClickListener.onTagsSpanClick(tag, widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (spanColor != 0) {
                ds.setColor(spanColor);
            }
            ds.setUnderlineText(underline);
        }
    }
}
