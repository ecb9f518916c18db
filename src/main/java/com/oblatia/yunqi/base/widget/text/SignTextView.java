/*
 * Shows a text block with an optional badge label overlaid at its top-left corner, and reserves
 * room for the badge by putting a run of spaces as wide as the badge in front of the content.
 * Construction reads Attrs, configures an inner MeasureLineTextView and picks one of two
 * ShowPolicy implementations; setContent then passes sign and content to that policy.
 * SmartCorrectionPolicy adds the badge view and a hidden sizing row, and when expand is requested
 * it shortens the text until the measured lines, ending in a highlighted suffix, fit within
 * maxLines. If the space padding cannot be built or trimming fails, a static flag switches this
 * instance and every one constructed later to DefaultPolicy, which hands the text to
 * StringFormatUtils instead.
 */
package com.oblatia.yunqi.base.widget.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmefen.seeyou.util_seeyou.FontUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.yunqi.base.utils.StringFormatUtils;
import com.oblatia.yunqi.base.utils.ViewUtils;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SignTextView extends FrameLayout {
    /**
     * Value of attrs.policy that selects SmartCorrectionPolicy; any other value selects
     * DefaultPolicy.
     */
    static final int POLICY_SMART = 0;

    /**
     * Shared by all instances: once set, views constructed afterwards use DefaultPolicy, and
     * nothing here resets it.
     */
    private static boolean degraded;
    static final String TAG = "SignTextView";
    private Attrs attrs;
    private ShowPolicy policy;
    private MeasureLineTextView measureTextView;
    /**
     * Last values passed to setContent, used to skip identical repeat calls and to re-show the
     * content after a fallback to DefaultPolicy.
     */
    private String sign, content;

    public SignTextView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public SignTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SignTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.attrs = new Attrs(context, attrs);
        measureTextView = new MeasureLineTextView(context);

        ViewUtils.INSTANCE.setLineHeight(measureTextView, (int) this.attrs.lineHeight);
        measureTextView.setTextColor(this.attrs.contentColor);
        measureTextView.setEllipsize(TextUtils.TruncateAt.END);
        measureTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.attrs.contentSize);
        measureTextView.setGravity(Gravity.CENTER_VERTICAL);
        // A non-negative fixed line count overrides maxLines; otherwise a negative maxLines means
        // unlimited, so after this block maxLines is never negative.
        if (this.attrs.lines >= 0) {
            this.attrs.maxLines = this.attrs.lines;
        } else if (this.attrs.maxLines < 0) {
            this.attrs.maxLines = Integer.MAX_VALUE;
        }
        measureTextView.setMaxLines(this.attrs.maxLines);
        Typeface typeface = FontUtil.getInstance().getRegularTypeface();
        if (typeface != null) {
            measureTextView.setTypeface(typeface);
        }
        addView(measureTextView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A null padding means a space could not be measured at this text size; because the flag
        // is static, one failure disables the smart policy for later instances too.
        if (!degraded && SpaceHoldHelper.calculatePadding(this.attrs.contentSize) == null) {
            degraded = true;
        }
        // With maxLines 0 there is no line to trim into, so the default policy is used. The second
        // calculatePadding call returns the string the first call cached, since every non-null
        // result is cached, so the smart policy never receives null here.
        if (degraded || this.attrs.policy != SignTextView.POLICY_SMART || this.attrs.maxLines == 0) {
            policy = new DefaultPolicy();
        } else {
            policy = new SmartCorrectionPolicy(SpaceHoldHelper.calculatePadding(this.attrs.contentSize));
        }
    }

    public String getText() {
        return content;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Exceptions from laying out the children are logged and swallowed rather than propagated
        // to the caller.
        try {
            super.onLayout(changed, left, top, right, bottom);
        } catch (Exception e) {
            LogUtils.error(TAG, "onLayout", e);
        }
    }

    public void setContent(final String sign, final String content) {
        setContent(sign, content, true);
    }

    public void setLineHeight(int lineHeight){
        ViewUtils.INSTANCE.setLineHeight(measureTextView, lineHeight);
    }

    public void setContentColor(int color) {
        // Only positive ints are applied; zero or negative values are ignored and the current
        // color stays.
        if (color > 0) {
            SkinManager.getInstance().setTextColor(measureTextView, color);
        }
    }

    public void setContent(final String sign, final String content, final boolean expand) {
        // TextUtils.equals treats two nulls as equal. If sign and content both match the last call
        // nothing is re-rendered, even when expand differs.
        if (!TextUtils.equals(this.sign, sign) || !TextUtils.equals(this.content, content)) {
            this.sign = sign;
            this.content = content;
            policy.show(sign, content, expand);
        }
    }

    private interface ShowPolicy {
        void show(String sign, String content, boolean expand);
    }

    private class DefaultPolicy implements ShowPolicy {
        DefaultPolicy() {
            // A fixed line count gives a fixed height through setLines; otherwise maxLines stays
            // as an upper bound.
            if (attrs.lines >= 0) {
                measureTextView.setLines(attrs.lines);
            } else if (attrs.maxLines >= 0) {
                measureTextView.setMaxLines(attrs.maxLines);
            }
        }

        @Override
        public void show(String sign, String content, boolean expand) {
            // With expand true the content gets an ellipsis and the suffix in endTagColor; with
            // false it gets an empty suffix.
            if (expand) {
                StringFormatUtils.INSTANCE.setStyledText(measureTextView,
                        sign,
                        StringFormatUtils.INSTANCE.appendEllipsis(content),
                        attrs.endTagColor,
                        " 全文");
            } else {
                StringFormatUtils.INSTANCE.setStyledText(measureTextView,
                        sign,
                        content,
                        attrs.endTagColor,
                        "");
            }
        }
    }

    /**
     * Overlays the badge and makes the text end, after an ellipsis, with a highlighted suffix on
     * the last allowed line, trimming characters until the measured line count fits.
     */
    private class SmartCorrectionPolicy implements ShowPolicy, MeasureLineTextView.OnMeasureActiveCallback {
        /**
         * Upper bound on the number of re-measures in one fitLines call before the policy gives
         * up.
         */
        private static final int MAX_ATTEMPTS = 10;
        private final String suffix = " 全文";
        /**
         * Null until the first show call, so that first call always sets maxLines and the measure
         * callback.
         */
        private Boolean expanded;

        /**
         * Space padding plus content; the padding takes up the badge's width on the first line.
         */
        private String fullText;
        private String spacePadding;
        private SignView signView;
        private TextView sizingView;

        SmartCorrectionPolicy(@NonNull String spacePadding) {
            this.spacePadding = spacePadding;
            signView = new SignView(getContext(), attrs);
            //inject text to get row height
            sizingView = new TextView(getContext());
            sizingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, attrs.contentSize);
            sizingView.setGravity(Gravity.CENTER_VERTICAL);
            sizingView.setSingleLine();
            ViewUtils.INSTANCE.setLineHeight(sizingView, (int) attrs.lineHeight);
            Typeface typeface = FontUtil.getInstance().getRegularTypeface();
            if (typeface != null) {
                sizingView.setTypeface(typeface);
            }
            // Invisible but still laid out, so its height gives the height of one row at the
            // content's text size and line height; the fixed sample string only gives that row
            // content.
            sizingView.setVisibility(View.INVISIBLE);
            sizingView.setText("我人有的和");

            addView(sizingView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Runs once: it waits until the sizing row has a height and the badge is not yet
            // attached, then attaches it.
            sizingView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (signView.getParent() == null && sizingView.getHeight() != 0) {
                        // Centers the badge on the first row: a 60 px row and a 54 px badge give
                        // padding 3, which becomes the badge's top margin.
                        int padding = (sizingView.getHeight() - signView.getRealHeight()) / 2;
                        if (padding > 0) {
                            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.topMargin = padding;
                            getSignTextView().addView(signView, lp);
                        } else {
                            // A badge as tall as or taller than the row goes at the top and the
                            // text moves down by -padding; a 48 px row and a 54 px badge give
                            // padding -3, adding 3 px to the text's top padding.
                            getSignTextView().addView(signView);
                            measureTextView.setPadding(
                                    measureTextView.getPaddingLeft(),
                                    measureTextView.getPaddingTop() - padding,
                                    measureTextView.getPaddingRight(),
                                    measureTextView.getPaddingBottom());
                        }
                        // The listener is removed so the placement happens only once, and
                        // returning false cancels this draw pass.
                        sizingView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    } else {
                        return true;
                    }
                }
            });
        }

        /**
         * Appends the suffix and colors it with endTagColor; when expand is positive it also adds
         * that many newline-plus-character lines colored transparent, so the view gets extra lines
         * with no visible text.
         */
        private CharSequence buildHighlightedText(String text, int expand) {
            StringBuilder tmp = new StringBuilder();
            tmp.append(text);
            tmp.append(suffix);
            //highlight suffix
            int position = tmp.length();
            SpannableString spannable;
            if (expand > 0) {
                for (int i = 0; i < expand; i++) {
                    tmp.append("\n").append("我");
                }
                spannable = new SpannableString(tmp.toString());
                //高亮 后缀
                spannable.setSpan(new ForegroundColorSpan(attrs.endTagColor),
                        position - suffix.length(),
                        position,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //隐藏 虚拟文本
                spannable.setSpan(new ForegroundColorSpan(Color.TRANSPARENT),
                        position,
                        tmp.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            } else {
                spannable = new SpannableString(tmp.toString());
                //高亮 后缀
                spannable.setSpan(new ForegroundColorSpan(attrs.endTagColor),
                        position - suffix.length(),
                        position,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannable;
        }

        /**
         * Text plus ellipsis and highlighted suffix, with no placeholder lines.
         */
        private CharSequence formatText(String text) {
            return formatTextWithLines(text, 0);
        }

        private CharSequence formatTextWithLines(String text, int lines) {
            String withEllipsis = StringFormatUtils.INSTANCE.appendEllipsis(text);
            return buildHighlightedText(withEllipsis, lines);
        }

        /**
         * Logs each line as a half-open character range, to diagnose a failed trim.
         */
        private void logLines(List<Pair<Integer, Integer>> lines) {
            StringBuilder result = new StringBuilder();
            result.append("{ ");
            for (Pair<Integer, Integer> pair : lines) {
                result.append("[" + pair.first + ", " + pair.second + ") ");
            }
            result.append("}");
            LogUtils.i(TAG, result.toString());
        }

        /**
         * lines is the result from the measure callback, or null when called from show, in which
         * case the lines are measured here.
         */
        private void fitLines(List<Pair<Integer, Integer>> lines) {
            // Nothing to fit for empty text or before show has set expanded.
            if (TextUtils.isEmpty(fullText) || expanded == null) {
                return;
            }
            // Records whether lines came from the measure callback; only then is a relayout posted
            // after trimming.
            boolean hasListener = lines != null;
            if (lines == null) {
                lines = measureTextView.measureLine();
            }
            String workingText = null;
            //trim origin text to fit desire lines
            //use LinkedHashMap to preserve insert order
            Map<String, List<Pair<Integer, Integer>>> results = new LinkedHashMap<>();
            // Every text tried is kept with its lines, in insertion order, so they can be logged
            // if trimming fails.
            results.put(fullText, lines);
            int count = 0;
            boolean abort = false;
            // Loops while the text runs past maxLines, with at most MAX_ATTEMPTS re-measures.
            while (lines.size() > attrs.maxLines && count < MAX_ATTEMPTS) {
                if (workingText == null) {
                    //get the char count when cut the last line.
                    int pos = lines.get(attrs.maxLines - 1).second - suffix.length();
                    // Example: maxLines 3, the third line ending at offset 60 and a 3-character
                    // suffix give pos 57, so the first cut keeps fullText[0, 57); a pos past the
                    // end is clamped so the cut drops at least the last character.
                    if (pos >= fullText.length()) {
                        pos = fullText.length() - 1;
                    }
                    workingText = fullText.substring(0, pos);
                } else {
                    if (workingText.length() == 0) {
                        //abort abnormal condition.
                        LogUtils.warn(TAG, "length is 0");
                        abort = true;
                        break;
                    }
                    // Later rounds drop one character at a time from the end.
                    workingText = workingText.substring(0, workingText.length() - 1);
                }
                measureTextView.setText(formatText(workingText));
                lines = measureTextView.measureLine();
                count++;
                results.put(workingText, new LinkedList<>(lines));
            }
            // Failure means there were still too many lines after all attempts, or the text was
            // trimmed to nothing.
            if ((count == MAX_ATTEMPTS && lines.size() > attrs.maxLines) || abort) {
                for (Map.Entry<String, List<Pair<Integer, Integer>>> entry: results.entrySet()) {
                    if (entry.getKey() != null) {
                        LogUtils.i(TAG, "origin：" + entry.getKey().length() + " "+ entry.getKey());
                        CharSequence charSequence = formatText(entry.getKey());
                        LogUtils.i(TAG, "format：" + charSequence.length() + " " + charSequence);
                    }
                    if (entry.getValue() != null) {
                        logLines(entry.getValue());
                    }
                }
                LogUtils.severe(TAG, "降级处理");
                //fail
                degraded = true;
                removeView(signView);
                measureTextView.setMeasureCallback(null);
                policy = new DefaultPolicy();
                policy.show(sign, content, expanded);
            } else {
                //if fewer lines than required, append hidden placeholder lines.
                if (lines.size() < attrs.lines) {
                    String text = workingText != null ? workingText : fullText;
                    measureTextView.setText(
                            formatTextWithLines(text, attrs.lines - lines.size()));
                }
                // The text was changed from inside a measure callback, so the relayout is posted
                // instead of being requested during that pass.
                if (workingText != null && hasListener) {
                    post(() -> requestLayout());
                }
            }
        }

        @Override
        public void onLinesMeasured(List<Pair<Integer, Integer>> lines) {
            LogUtils.i(TAG, "onMeasureActive：" + SignTextView.this);
            // Called by the measure view with the lines it computed; fitting reuses them instead
            // of measuring again.
            fitLines(lines);
        }

        @Override
        public void show(String sign, String content, boolean expand) {
            // Only a change of expand state reconfigures the view: unlimited maxLines plus the
            // callback, so the full text can be measured and trimmed, or the configured maxLines
            // without the callback.
            if (expanded == null || expanded != expand) {
                expanded = expand;
                if (expanded) {
                    measureTextView.setMaxLines(Integer.MAX_VALUE);
                    measureTextView.setMeasureCallback(this);
                } else {
                    measureTextView.setMaxLines(attrs.maxLines);
                    measureTextView.setMeasureCallback(null);
                }
            }
            // The badge is shown only for a non-empty sign, but the space padding is put in front
            // of the content either way.
            signView.setSign(sign);
            fullText = spacePadding + content;
            if (expand) {
                measureTextView.setText(formatText(fullText));
                // If the measure view is already active, fitting happens now; otherwise it waits
                // for onLinesMeasured.
                if (measureTextView.isActive()) {
                    fitLines(null);
                }
            } else {
                // Without expand, the padded text is shown with no suffix and is cut off by
                // maxLines.
                measureTextView.setText(fullText);
            }
        }

        /**
         * Lets the anonymous pre-draw listener reach the outer view so it can add the badge to it.
         */
        final SignTextView getSignTextView() {
            return SignTextView.this;
        }
    }
}
