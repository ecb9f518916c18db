/*
 * Trims text to fit a TextView and appends "...". getEllipsizedText and setEllipsizedPlainText
 * build a StaticLayout from the view's text size and the given width minus padding, then drop
 * trailing characters one at a time until the layout has exactly maxLines lines; the emoji variant
 * rebuilds emoji spans before every measurement. ellipsizeAfterLayout instead posts a Runnable
 * that reads the view's measured width later and trims by estimated width. The singleton keeps two
 * maps, view hash to pending runnable and runnable hash to view, and each public setter calls
 * cancelPending first, so a newer call replaces a trim still queued for the same view.
 */
package com.oblatia.framework.ui.text;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.TextView;

import com.oblatia.framework.ui.widgets.expression.EmojiConversionUtil;

import java.util.HashMap;

public class TextLineUtil {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile TextLineUtil instance;
    /**
     * Pending ellipsizeAfterLayout runnables keyed by the hash of the view they were posted to.
     */
    private HashMap<Integer, Runnable> runnables = new HashMap<Integer, Runnable>();
    /**
     * Reverse of runnables, keyed by the runnable's hash, so a runnable that has run can find and
     * clear its own view entry.
     */
    private HashMap<Integer, TextView> views = new HashMap<Integer, TextView>();

    private TextLineUtil() {
    }

    //返回处理后的字符串，这里带处理省略号
    private String ellipsize(int textViewWidth, float textSize, String msg) {
        // Measures msg with a fresh paint of the given size. If it is wider than textViewWidth,
        // count_ characters are cut from the end and "..." is added. Any exception is printed and
        // the text is returned as it was.
        try {
            TextPaint paint = new TextPaint();
            paint.setTextSize(textSize);
            float length = Layout.getDesiredWidth(msg, paint);
            if (length > textViewWidth) {
                float endEllipseseLength = Layout.getDesiredWidth("...", paint);
                // How far the full text plus "..." overshoots the available width.
                float tempLength = length + endEllipseseLength - textViewWidth;
                float overFlow = Layout.getDesiredWidth("我", paint);
                // Characters to drop, estimated from the width of one wide glyph. Example: text
                // 300, "..." 30, view 200, "我" 14 gives (300+30-200)/14 = 9.
                int count_ = (int) (tempLength / overFlow);
                if (count_ == 0) {
                    count_ = 1;// 当要必须省略1个才能显示下的时候
                }
                // The cut is a character count derived from one glyph's width rather than a
                // re-measurement, so the result only approximates the width.
                msg = msg.substring(0, msg.length() - count_);
                msg += "...";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return msg;
    }

    //对要显示的字符串进行表情化处理
    private SpannableString buildEmojiText(Context ctx, String txt, int emojiSize, int emojiTextSize) {
        // The emoji conversion is always given the application context, not the caller's context.
        SpannableString spannableString = EmojiConversionUtil.getInstance().createSizedEmojiText(ctx.getApplicationContext(), txt, emojiSize, emojiTextSize);
        return spannableString;
    }


    public static TextLineUtil getInstance() {
        if (null == instance) {
            synchronized (TextLineUtil.class) {
                if (null == instance) {
                    instance = new TextLineUtil();
                }
            }
        }
        return instance;
    }

    private StaticLayout createStaticLayout(CharSequence text, TextPaint paint, int textViewWidth) {
        // Alignment is normal, the spacing multiplier is 1 with no extra spacing, and font padding
        // is off, so the line count depends only on the text, the paint's size and the width.
        StaticLayout l = new StaticLayout(text, paint, textViewWidth, Layout.Alignment.ALIGN_NORMAL,
                1.0F, 0, false);
        return l;
    }

    private void removeCallback(TextView view, Runnable r) {
        if (view != null && r != null) {
            view.removeCallbacks(r);
        }
    }

    /**
     * Runs from a finished runnable. It removes any queued copy from its view and the view's
     * entry, then drops the runnable's own entry even when no view was recorded.
     */
    private void removeCallbackForRunnable(Runnable r) {
        if (r != null) {
            int runnableKey = r.hashCode();
            TextView view = views.get(runnableKey);
            if (view != null) {
                removeCallback(view, r);
                runnables.remove(view.hashCode());

            }
            views.remove(runnableKey);
        }
    }

    //通过TextView的最大行数和给出的总宽度计算得出文本要显示的内容
    public SpannableString getEllipsizedText(TextView view, int toatalWidth, String msg, int maxLines, int emojiTextSize, int emojiSize) {
        // Stays empty, and is returned empty, when no shortened candidate lays out in exactly
        // maxLines lines.
        SpannableString txtSpan = new SpannableString("");
        Context ctx = view.getContext();
        // Stops a queued ellipsizeAfterLayout trim from overwriting the text set from this result
        // later.
        cancelPending(view);
        int width = 0;
        // 设置最大行数
        view.setMaxLines(maxLines);
        //去除左右padding留到下真实的显示区域，totalWidth需要由调用处给出
        width = toatalWidth - (view.getPaddingLeft() + view.getPaddingRight());
        //textPaint中就带有view的字号的设定
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(view.getTextSize());
        //带表情化处理之后的显示内容
        SpannableString txt = buildEmojiText(ctx, msg, emojiTextSize, emojiSize);
        //通过txt, textPaint, width计算静态的StaticLayout
        StaticLayout l = createStaticLayout(txt, textPaint, width);
        //若超过了最大行数则需要做截断处理
        if (l.getLineCount() > maxLines) {
            int firstLineStart = l.getLineStart(0);
            int lastLineEnd = l.getLineEnd(maxLines - 1);
            //所占显示区域中的文本全当成subtext
            CharSequence subText = txt.subSequence(firstLineStart, lastLineEnd);
            int length = subText.length();
            //尝试着逐个省略末尾字符，直到截取出的文本显示的行数等于所期望的最大行数
            for (int i = 1; i < length; i++) {
                // Emoji spans are rebuilt for each candidate string, so emoji widths are counted
                // in the re-measurement.
                SpannableString ellipseText = buildEmojiText(ctx, subText.subSequence(firstLineStart, lastLineEnd - i) + "...", emojiTextSize, emojiSize);
                //截取之后再次计算行数
                if (createStaticLayout(ellipseText, textPaint, width).getLineCount() == maxLines) {
                    txtSpan = ellipseText;
                    break;
                }
            }
            return txtSpan;
        } else {
            // 不需要做处理
            return txt;
        }
    }

    /**
     * Cancels one view's queued trim: removes it from the view's queue and clears both map
     * entries. A null view is ignored.
     */
    public void cancelPending(TextView view) {
        if (view != null) {
            int key = view.hashCode();
            Runnable r = runnables.get(key);
            if (r != null) {
                // remove pending
                removeCallback(view, r);
                views.remove(r.hashCode());
            }
            runnables.remove(key);
        }
    }

    //对给出的TextView设置其横向省略和其它效果
    public void setEllipsizedText(TextView view, int toatalWidth, String msg, int maxLines, int emojiTextSize, int emojiSize) {
        // Sets an empty text when getEllipsizedText finds no candidate that fits.
        view.setText(getEllipsizedText(view, toatalWidth, msg, maxLines, emojiTextSize, emojiSize));
    }

    /**
     * 适用于普通的文本内容的截断处理
     */
    public void setEllipsizedPlainText(TextView view, int toatalWidth, String msg, int maxLines) {
        // Same search as getEllipsizedText on a plain String. The view's text is changed only when
        // the text fits untouched or a shortened candidate fits.
        cancelPending(view);
        int width = 0;
        // 设置最大行数
        view.setMaxLines(maxLines);
        width = toatalWidth - (view.getPaddingLeft() + view.getPaddingRight());
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(view.getTextSize());
        StaticLayout l = createStaticLayout(msg, textPaint, width);
        String textstr = msg;
        // 需要处理
        if (l.getLineCount() > maxLines) {
            int firstLineStart = l.getLineStart(0);
            int lastLineEnd = l.getLineEnd(maxLines - 1);
            String txt = textstr.substring(firstLineStart, lastLineEnd);
            int length = txt.length();
            for (int i = 1; i < length; i++) {
                String ellipseText = txt.substring(firstLineStart, lastLineEnd - i) + "...";
                if (createStaticLayout(ellipseText, textPaint, width).getLineCount() == maxLines) {
                    // 截断处理
                    view.setText(ellipseText);
                    return;
                }
            }
        } else {
            // 不需要做处理
            view.setText(textstr);
        }
    }

    /**
     * 对于TextView在绘制之后对文本进行横向省略
     */
    public void ellipsizeAfterLayout(final TextView view, final String msg, int maxLines) {
        cancelPending(view);
        view.setMaxLines(maxLines);
        // The width is read when the runnable runs, not now, so the view's measured size is used
        // instead of a value taken before measurement.
        Runnable r = new Runnable() {

            @Override
            public void run() {
                int width = view.getMeasuredWidth() - (view.getPaddingLeft() + view.getPaddingRight());
                // add the ellipsize
                view.setText(ellipsize(width, view.getTextSize(), msg));
                // Clears this runnable's entries from both maps once the text is set.
                removeCallbackForRunnable(this);
            }
        };
        // Both maps are filled before posting, so cancelPending can find and remove the runnable
        // while it is still queued.
        runnables.put(view.hashCode(), r);
        views.put(r.hashCode(), view);
        view.post(r);
    }
}
