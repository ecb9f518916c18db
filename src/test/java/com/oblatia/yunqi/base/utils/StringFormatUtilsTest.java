/*
 * Checks two helpers of StringFormatUtils on Robolectric. setStyledText puts a tag, the content
 * and a coloured end text into a TextView as one spanned text. appendEllipsis turns a single
 * trailing mark into three dots.
 */
package com.oblatia.yunqi.base.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.oblatia.pregnancy.plugin.ui.widget.RoundBackgroundSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringFormatUtilsTest {

    @Test
    public void signTextShowsTagContentAndColouredEndTag() {
        TextView textView = new TextView(RuntimeEnvironment.getApplication());
        // The end text " 全文" brings its own leading space, and only one space is placed between
        // the tag and the content, which gives "热 abc 全文".
        StringFormatUtils.INSTANCE.setStyledText(textView, "热", "abc", Color.BLUE, " 全文");

        Spanned text = (Spanned) textView.getText();
        assertEquals("热 abc 全文", text.toString());
        // The rounded tag span covers only the one tag character, from 0 to 1.
        RoundBackgroundSpan[] tags = text.getSpans(0, text.length(), RoundBackgroundSpan.class);
        assertEquals(1, tags.length);
        assertEquals(0, text.getSpanStart(tags[0]));
        assertEquals(1, text.getSpanEnd(tags[0]));
        ForegroundColorSpan[] ends = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, ends.length);
        // The characters run 热(0), space(1), a(2), b(3), c(4), space(5). The colour span therefore
        // starts at the end text's leading space.
        assertEquals(5, text.getSpanStart(ends[0]));
        assertEquals(Color.BLUE, ends[0].getForegroundColor());
    }

    @Test
    public void ellipsisReplacesOneTrailingMark() {
        // Only the last mark is replaced: a full-width question mark goes, and "好!!" loses just
        // one "!". A text already ending in "..." stays as it is, and a text with no trailing mark
        // is returned unchanged.
        assertEquals("好吗...", StringFormatUtils.INSTANCE.appendEllipsis("好吗？"));
        assertEquals("好!...", StringFormatUtils.INSTANCE.appendEllipsis("好!!"));
        assertEquals("已经...", StringFormatUtils.INSTANCE.appendEllipsis("已经..."));
        assertEquals("a", StringFormatUtils.INSTANCE.appendEllipsis("a"));
    }
}
