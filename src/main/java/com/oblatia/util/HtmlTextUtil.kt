/*
 * Parses HTML and swaps each URLSpan for a URLNoUnderlineClickableSpan. That span forwards taps to
 * the callback and can recolor the link. setHtmlText then puts the result on a TextView with a
 * link movement method and a touch listener, so the spans react to taps.
 */
package com.oblatia.util

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.oblatia.framework.skin.SkinManager
import com.oblatia.framework.ui.views.OnClickableSpanTouchListener

object HtmlTextUtil {

    /**
     * 将 html 中的链接替换为无下划线的可点击 span
     */
    @JvmStatic
    fun getCharSequence(html: String?, color: Int, callback: URLNoUnderlineSpanClickCallback): CharSequence? {
        var spanned: Spanned = Html.fromHtml(html)
        val span = SpannableStringBuilder(spanned)
        val urlSpans = span.getSpans(0, spanned.length, URLSpan::class.java)
        for (url in urlSpans) {
            // Start and end are read before removing the span, because the span has no position
            // once it is removed.
            val start = span.getSpanStart(url)
            val end = span.getSpanEnd(url)
            span.removeSpan(url)
            span.setSpan(object : URLNoUnderlineClickableSpan(url.url) {
                override fun onClick(widget: View) {
                    callback.onUrlClick(this.url, widget)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // A color of 0 keeps the default link color. Any other value is passed through
                    // SkinManager's getColor.
                    if (color != 0) {
                        ds.color = SkinManager.getInstance().getColor(color)
                    }
                }
            }, start, end, 33)
        }
        // Html.fromHtml can leave trailing newlines after block tags, and at most two are
        // stripped. For example, "a\n\n\n" becomes "a\n".
        return span.removeSuffix("\n").removeSuffix("\n")
    }

    /**
     * 用于处理 url 富文本
     */
    @JvmStatic
    fun setHtmlText(tvContent: TextView?, text: String?, color: Int, callback: URLNoUnderlineSpanClickCallback) {
        if (tvContent == null) return
        tvContent.text = getCharSequence(text, color, callback)
        // LinkMovementMethod is what makes ClickableSpan.onClick fire when the text is tapped.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.setOnTouchListener(OnClickableSpanTouchListener())
    }
}
