// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): puts message text into a TextView with its web
// links made tappable (SpanUtil). The SDK's emoticon art is not shipped, so emoticon tags stay text.
package com.qiyukf.nim.uikit.session.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

import com.qiyukf.nim.uikit.session.helper.SpanUtil;

public final class MoonUtil {
    private MoonUtil() {
    }

    /** The text as it is: no emoticon art here (see above). */
    public static SpannableString replaceEmoticons(Context context, CharSequence text) {
        return new SpannableString(text == null ? "" : text);
    }

    public static void matchEmoticonAndATags(Context context, TextView textView, String text, String sessionId) {
        textView.setText(text == null ? "" : SpanUtil.replaceWebLinks(context, text));
    }
}
