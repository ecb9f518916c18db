/*
 * Copies text into a SpannableStringBuilder and puts a CustomURLSpan, which carries the context
 * and a link color, over each web URL found in it. Both public overloads end in the private
 * helper.
 */
package com.qiyukf.nim.uikit.session.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.qiyukf.basesdk.utils.string.LinkifyUtil;

import java.util.List;

public class SpanUtil {

    private static final int DEFAULT_COLOR = 0;

    /**
     * Spans run from link.start to link.end and are exclusive at both ends, so text inserted at a
     * link's edge does not join the link. Text without URLs comes back as a plain copy.
     */
    private static void addWebLinks(Context context, SpannableStringBuilder stringBuilder, int color) {
        List<LinkifyUtil.LinkSpec> webLinks = LinkifyUtil.extractWebUrls(stringBuilder.toString(), true);
        if (webLinks == null || webLinks.size() == 0) {
            return;
        }
        for (LinkifyUtil.LinkSpec link : webLinks) {
            stringBuilder.setSpan(new CustomURLSpan(context, link.url, color), link.start, link.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Passes DEFAULT_COLOR as the link color.
     */
    public static SpannableStringBuilder replaceWebLinks(Context context, CharSequence text) {
        return replaceWebLinks(context, text, DEFAULT_COLOR);
    }

    public static SpannableStringBuilder replaceWebLinks(Context context, CharSequence text, int color) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        addWebLinks(context, sb, color);
        return sb;
    }
}
