// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): puts message text into a TextView with its web
// links made tappable (SpanUtil). The SDK's emoticon art is not shipped, so emoticon tags stay text.
package com.qiyukf.nim.uikit.session.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

import com.qiyukf.nim.uikit.session.helper.SpanUtil;

import java.util.regex.Pattern;

public final class MoonUtil {
    /** A message that is one emoticon tag alone, such as "[smile]". */
    private static final Pattern LONE_EMOTICON = Pattern.compile("^\\[[^\\[\\]]+\\]$");

    private MoonUtil() {
    }

    public static boolean isCustomEmojiMessage(String content) {
        return content != null && LONE_EMOTICON.matcher(content.trim()).matches();
    }

    /** A lone emoticon message: its tag as text (see above). */
    public static SpannableString replaceEmojiEmoticons(Context context, String content, TextView textView) {
        return replaceEmoticons(context, content);
    }

    /** Text with emoticon and @ tags: the text as it is (see above). */
    public static SpannableString replaceEmoticonAndATags(Context context, String content, String sessionId) {
        return replaceEmoticons(context, content);
    }

    /** The text as it is: no emoticon art here (see above). */
    public static SpannableString replaceEmoticons(Context context, CharSequence text) {
        return new SpannableString(text == null ? "" : text);
    }

    public static void matchEmoticonAndATags(Context context, TextView textView, String text, String sessionId) {
        textView.setText(text == null ? "" : SpanUtil.replaceWebLinks(context, text));
    }
}
