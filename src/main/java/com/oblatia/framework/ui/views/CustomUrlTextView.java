/*
 * Each text setter builds a SpannableString, marks its web addresses with URLSpans (through
 * Html.fromHtml, Linkify or its own pattern), and passes it to showLinks. showLinks swaps every
 * URLSpan for a LinkSpan that colours the link and, when tapped, posts an event instead of opening
 * the address. setStringText skips all of this. linkClick is set on a tap and nothing here clears
 * it, so the caller resets it with setLinkClick.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.event.MyURLSpanClickEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text (post, comment, message) whose links can be tapped: a tap posts a
 * {@link MyURLSpanClickEvent} with the link and the circle (blockId), and marks the tap as a link
 * tap so that the item's own click can skip it ({@link #isLinkClick()}).
 */
public class CustomUrlTextView extends TextView {
    private static final Pattern WEB_URL = Pattern.compile("(https?://|www\\.)[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");
    private static final String LINK_TEXT = "网页链接";

    /**
     * The link colour used until setUrlColorId is called.
     */
    private int urlColor = Color.rgb(0x4A, 0x90, 0xE2);
    private int blockId;
    /**
     * Set when a link is tapped; it stays true until setLinkClick(false).
     */
    private boolean linkClick;

    public CustomUrlTextView(Context context) {
        super(context);
    }

    public CustomUrlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomUrlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUrlColorId(int colorResId) {
        urlColor = getResources().getColor(colorResId);
    }

    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    public boolean isLinkClick() {
        return linkClick;
    }

    public void setLinkClick(boolean linkClick) {
        this.linkClick = linkClick;
    }

    /** HTML; its links can be tapped. */
    public void setHtmlText(String html) {
        // Null gives empty text; links come only from the anchors in the HTML.
        showLinks(html == null ? new SpannableString("") : new SpannableString(Html.fromHtml(html)));
    }

    /** HTML whose plain web addresses are links too. */
    public void setHtmlUrlText(String html) {
        SpannableString text = html == null ? new SpannableString("") : new SpannableString(Html.fromHtml(html));
        Linkify.addLinks(text, Linkify.WEB_URLS);
        showLinks(text);
    }

    /** Plain text whose web addresses are links. */
    public void setUrlText(String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Linkify.addLinks(spannable, Linkify.WEB_URLS);
        showLinks(spannable);
    }

    /** Plain text, nothing to tap. */
    public void setStringText(String text) {
        setText(text);
    }

    /** Plain text in which each web address is shown as a tappable "网页链接". */
    public void setTextFilterUrl(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String source = text == null ? "" : text;
        Matcher matcher = WEB_URL.matcher(source);
        int last = 0;
        while (matcher.find()) {
            builder.append(source, last, matcher.start());
            int start = builder.length();
            builder.append(LINK_TEXT);
            // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text placed right next to it.
            builder.setSpan(new URLSpan(matcher.group()), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = matcher.end();
        }
        // The text after the last match, or the whole text if nothing matched.
        builder.append(source, last, source.length());
        showLinks(new SpannableString(builder));
    }

    private void showLinks(SpannableString text) {
        // getSpans returns an array made up front, so removing spans inside the loop does not skip
        // any of them.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            // The link keeps the same range; only what a tap does and how the link is drawn
            // change.
            text.setSpan(new LinkSpan(span.getURL()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
        // Without LinkMovementMethod, taps would not reach the ClickableSpans.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private class LinkSpan extends ClickableSpan {
        private final String url;

        LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // Set before the event is posted, so the item's own click handler can see that this
            // tap was on a link.
            linkClick = true;
            EventBus.getDefault().post(new MyURLSpanClickEvent(url, blockId));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(urlColor);
            // Links are shown in urlColor without an underline.
            ds.setUnderlineText(false);
        }
    }
}
