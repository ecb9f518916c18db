/*
 * Shows a text block with an optional leading sign label and an optional trailing suffix, either
 * text or an icon, limited to a line count. Two policies do the work: SmartCorrectionPolicy gives
 * the sign characters a span sized to the sign's width, overlays a SignView, and once the content
 * view reports its line offsets, cuts the content and then drops one character per round until the
 * formatted text fits. DefaultPolicy only sets the plain text with TextView line limits. When
 * cutting fails, the view logs its attempts and switches to DefaultPolicy, and a static flag makes
 * later instances start with it.
 */
package com.oblatia.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmefen.seeyou.util_seeyou.FontUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.yunqi.base.debug.YunqiDebug;
import com.oblatia.yunqi.base.utils.LogUtilYunqi;
import com.oblatia.yunqi.base.utils.StringFormatUtils;
import com.oblatia.yunqi.base.utils.ViewUtils;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SignTextView extends FrameLayout {
    /**
     * Ellipsis modes: ENABLE appends it to the full text and to every trimmed attempt, AUTO
     * appends it only while trimming, and DISABLE never appends it.
     */
    public static final int MORE_POLICY_ENABLE = 0;
    public static final int MORE_POLICY_DISABLE = 1;
    public static final int MORE_POLICY_AUTO = 2;
    static final String TAG = "SignTextView";
    /**
     * Static, so one failed fit in any instance makes every SignTextView created afterwards in the
     * process use DefaultPolicy; nothing here resets it.
     */
    private static boolean degraded;
    private SignAttrs attrs;
    private MeasureLineTextView contentView;
    /**
     * Text of the leading sign; endTag below holds the trailing suffix text, and endTagIconRes a
     * drawable resource for the icon suffix, where 0 means none.
     */
    private String endTagText;
    private String content;
    private String endTag;
    private int endTagIconRes;
    /**
     * Default for a view never given content; the two-argument setContent passes MORE_POLICY_AUTO.
     */
    private int moreMode = MORE_POLICY_ENABLE;
    private ShowPolicy policy;

    public SignTextView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public SignTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SignTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private MeasureLineTextView createContentView() {
        MeasureLineTextView textView = new MeasureLineTextView(getContext());
        // lineHeight wins over lineSpacing; the same settings serve the visible view and the
        // throwaway views used to probe heights, so probes match the display.
        if (attrs.lineHeight > 0) {
            ViewUtils.INSTANCE.setLineHeight(textView, (int) attrs.lineHeight);
        } else if (attrs.lineSpacing > 0) {
            textView.setLineSpacing(attrs.lineSpacing, 1F);
        }
        textView.setTextColor(attrs.contentColor);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, attrs.contentSize);
        Typeface typeface = FontUtil.getInstance().getRegularTypeface();
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
        return textView;
    }

    private void init(Context ctx, AttributeSet attrs) {
        this.attrs = new SignAttrs(ctx, attrs);
        // Negative means unlimited and becomes Integer.MAX_VALUE, the value later checks compare
        // against.
        if (this.attrs.maxLines < 0) {
            this.attrs.maxLines = Integer.MAX_VALUE;
        }
        // The content view must exist before a policy is built, because both policy constructors
        // call applyLines on it.
        contentView = createContentView();
        addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        boolean useDefault = degraded                                // 终端降级
                || this.attrs.maxLines == 0                         // 最大行数为0
                || this.attrs.fixedLines == 0;                      // 行数为0

        if (useDefault) {
            policy = new DefaultPolicy();
        } else {
            policy = new SmartCorrectionPolicy();
        }
    }

    static void printLog(String msg) {
        // Logging stays off unless the debug config sets log_SignTextView; MeasureLineTextView
        // logs through this too.
        if (YunqiDebug.INSTANCE.getConfig().getBool("log_SignTextView", false)) {
            LogUtilYunqi.log(TAG, msg);
        }
    }

    public String getText() {
        // Returns the full content as set, not the trimmed text on screen.
        return content;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        try {
            // Exceptions from child layout are logged and swallowed so a layout pass does not
            // crash the app.
            super.onLayout(changed, left, top, right, bottom);
        } catch (Exception e) {
            LogUtilYunqi.e(TAG, "onLayout", e);
        }
    }

    public void setContent(String endTag, String content) {
        setContent(endTag, content, MORE_POLICY_AUTO);
    }

    public void setContent(String endTag, String content, int morePolicy) {
        setContent(endTag, content, morePolicy, "");
    }

    public void setContent(String endTag, String content, int morePolicy, String fullSuffix) {
        this.endTagText = endTag;
        // Null content becomes empty so the policies can call isEmpty, length and substring on it.
        this.content = content == null ? "" : content;
        this.moreMode = morePolicy;
        this.endTag = fullSuffix;
        // Resetting the icon makes the text suffix apply; these fields are read only inside
        // policy.updateContent.
        this.endTagIconRes = 0;
        policy.updateContent();
    }

    public void setContent(String endTag, String content, int morePolicy,
                           int drawableRes) {
        this.endTagText = endTag;
        this.content = content == null ? "" : content;
        this.moreMode = morePolicy;
        this.endTagIconRes = drawableRes;
        // With an icon, endTag is cleared and SmartCorrectionPolicy uses placeholder characters as
        // the span the icon replaces.
        this.endTag = null;
        policy.updateContent();
    }

    public void setContentColor(int colorRes) {
        // colorRes is a color resource id applied through the skin manager; zero or negative
        // leaves the color unchanged.
        if (colorRes > 0) {
            SkinManager.getInstance().setTextColor(contentView, colorRes);
        }
    }

    public void setContentTextSize(int contentSize, int signSize) {
        if (attrs != null) {
            // Sizes are pixels and only positive values replace the current ones; onSizeChanged
            // then resizes the sign and reprobes the one-line height.
            if (contentSize > 0) {
                attrs.contentSize = contentSize;
            }
            if (signSize > 0) {
                attrs.signSize = signSize;
            }
        }
        if (contentView != null && contentSize > 0) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        }
        if (policy != null) {
            policy.applyLines();
            policy.onSizeChanged();
        }
    }

    public void setLineHeight(int height) {
        attrs.lineHeight = height;
        ViewUtils.INSTANCE.setLineHeight(contentView, height);
        policy.applyLines();
    }

    public void setLineSpacing(int spacing) {
        attrs.lineSpacing = spacing;
        contentView.setLineSpacing(spacing, 1F);
        policy.applyLines();
    }

    public void setLines(int lines) {
        setLines(lines, true);
    }

    /**
     * With notify false only the stored count changes; it takes effect at the next applyLines, or
     * for SmartCorrectionPolicy also at its next updateContent.
     */
    public void setLines(int lines, boolean notify) {
        if (attrs != null) {
            attrs.fixedLines = lines;
            if (notify) {
                policy.applyLines();
            }
        }
    }

    public void setMaxLines(int maxLines) {
        setMaxLines(maxLines, true);
    }

    public void setMaxLines(int maxLines, boolean notify) {
        if (attrs != null) {
            attrs.maxLines = maxLines < 0 ? Integer.MAX_VALUE : maxLines;
            if (notify) {
                policy.applyLines();
            }
        }
    }

    /**
     * Strategy behind the view; init picks one, and degrade later replaces the smart one with
     * DefaultPolicy.
     */
    private interface ShowPolicy {
        void updateContent();

        void applyLines();

        void onSizeChanged();
    }

    private class SmartCorrectionPolicy implements ShowPolicy, MeasureLineTextView.OnMeasureActiveCallback {
        /**
         * Upper bound on trimming rounds, each of which sets the text and remeasures the content
         * view once.
         */
        private static final int maxAttempts = 100;
        private final int measuredWidthSpec;
        private int oneLineHeight;
        private final int paddingTop;
        private final SignView signView;
        private String suffix;
        private int maxLineCount;

        @SuppressLint("SetTextI18n")
        SmartCorrectionPolicy() {
            // AT_MOST with a huge size lets each probe line lay out unwrapped, so probe height
            // depends only on the line count.
            measuredWidthSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, MeasureSpec.AT_MOST);
            // Original top padding, restored by updateSignView before it adds any extra padding.
            paddingTop = contentView.getPaddingTop();
            signView = new SignView(getContext(), attrs);
            // Height of one probe line with no lineHeight floor; used to center the sign and as
            // the per-line height for line limits.
            oneLineHeight = measureTextHeight(1, 0);
            printLog("oneLineHeight=" + oneLineHeight);
            applyLines();
        }

        private void updateSignView() {
            // Removed and re-added so repeated calls never attach the sign twice, and the padding
            // is reset to the original first.
            removeView(signView);
            contentView.setPadding(contentView.getPaddingLeft(), paddingTop,
                    contentView.getPaddingRight(), contentView.getPaddingBottom());
            if (!TextUtils.isEmpty(endTagText)) {
                int signHeight = signView.getSignHeight();
                printLog("signHeight=" + signHeight);
                // Centers the sign on the first line: oneLineHeight 40 and signHeight 24 give a
                // top margin of 8, while a 48-pixel sign gives -4, so the text is pushed down by 4
                // instead. A result of 0 leaves both unchanged.
                int padding = (oneLineHeight - signHeight) / 2;
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                if (padding > 0) {
                    lp.topMargin = padding;
                } else {
                    contentView.setPadding(contentView.getPaddingLeft(), paddingTop - padding,
                            contentView.getPaddingRight(), contentView.getPaddingBottom());
                }
                addView(signView, lp);
            }
        }

        private int measureTextHeight(int line, int lineHeight) {
            if (line <= 0) {
                return 0;
            }
            // The sample is repeated on line lines joined by newlines; since width is unbounded,
            // each copy takes exactly one line.
            String text = getResources().getString(R.string.app_name) + "我1,fg";
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < line; i++) {
                if (i > 0) {
                    sb.append("\n");
                }
                sb.append(text);
            }
            TextView tv = createContentView();
            tv.setLayoutParams(new ViewGroup.LayoutParams(measuredWidthSpec, measuredWidthSpec));
            tv.setText(sb.toString());
            tv.measure(measuredWidthSpec, measuredWidthSpec);
            int measuredHeight = tv.getMeasuredHeight();
            // When lineHeight is given and the probe comes out shorter than lineHeight per line,
            // each line is counted as lineHeight plus 1dp: for lineHeight 40, 3 lines and 1dp of
            // 2px, a result of 110 becomes 126.
            if (lineHeight > 0
                    && measuredHeight < lineHeight * line) {
                measuredHeight = (lineHeight + DeviceUtils.dpToPx(getContext(), 1)) * line;
            }
            return measuredHeight;
        }

        private void degrade(Map<String, List<Pair<Integer, Integer>>> tryingPairs) {
            // Every attempt's text, its formatted form and its line offsets are logged before
            // switching.
            for (Map.Entry<String, List<Pair<Integer, Integer>>> entry : tryingPairs.entrySet()) {
                if (entry.getKey() != null) {
                    String origin = entry.getKey();
                    printLog("origin：" + origin.length() + " " + origin);
                    CharSequence formatted = formatText(origin,
                            moreMode != MORE_POLICY_DISABLE);
                    printLog("format：" + formatted.length() + " " + formatted);
                }
                if (entry.getValue() != null) {
                    List<Pair<Integer, Integer>> pairs = entry.getValue();
                    logLinePositions(pairs);
                }
            }
            LogUtilYunqi.d(TAG, "降级处理");
            // The sign is removed and the measure callback detached so later layouts no longer
            // call back into this policy; then the new policy shows the plain content.
            degraded = true;
            removeView(signView);
            contentView.setMeasureCallback(null);
            policy = new DefaultPolicy();
            policy.updateContent();
        }

        private CharSequence formatText(String text, boolean needAppendEllipsis) {
            if (needAppendEllipsis) {
                text = StringFormatUtils.INSTANCE.appendEllipsis(text);
            }
            return formatSpannable(text);
        }

        /**
         * Builds the sign text, then the body, then the suffix. For sign AB, body hello and suffix
         * more, the string is ABhellomore, the width span covers [0,2) and the suffix span [7,11).
         */
        private CharSequence formatSpannable(String text) {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(endTagText)) {
                sb.append(endTagText);
            }
            sb.append(text);
            if (!TextUtils.isEmpty(suffix)) {
                sb.append(suffix);
            }
            SpannableString spanText = new SpannableString(sb.toString());
            CharSequence result = spanText;
            // The sign characters get a WidthSpan sized to SignView's width, while the SignView
            // itself is added over the start of the first line.
            if (!TextUtils.isEmpty(endTagText)) {
                // 缩进标签
                spanText.setSpan(new WidthSpan(signView.getSignWidth()), 0,
                        endTagText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(suffix)) {
                // 后缀标签
                if (endTagIconRes > 0) {
                    // 后缀图标
                    Drawable t = SkinManager.getInstance().getDrawable(endTagIconRes);
                    // Bounds are set to the intrinsic size before the drawable goes into the span,
                    // which covers the placeholder suffix characters.
                    t.setBounds(0, 0, t.getIntrinsicWidth(), t.getIntrinsicHeight());
                    spanText.setSpan(new VerticalAlignImageSpan(t, 3, oneLineHeight, (int) attrs.endTagPadding, false),
                            sb.length() - suffix.length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // 后缀文字
                    spanText.setSpan(new ForegroundColorSpan(attrs.endTagColor),
                            sb.length() - suffix.length(), sb.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // applyHiSpace, given the one-line height, is applied only on API levels above M.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                result = SignTextViewUtil.applyHiSpace(oneLineHeight, result);
            }
            return result;
        }

        private void logLinePositions(List<Pair<Integer, Integer>> testPositions) {
            if (YunqiDebug.INSTANCE.getConfig().getBool("log_SignTextView", false)) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("{ ");
                for (Pair<Integer, Integer> item : testPositions) {
                    stringBuilder.append("[").append(item.first).append(", ").append(item.second).append(") ");
                }
                printLog(stringBuilder.append("}").toString());
            }
        }

        /**
         * Trims content until the formatted text lays out in at most maxLineCount lines; null
         * testPositions means measure now.
         */
        private void fitLines(List<Pair<Integer, Integer>> testPositions) {
            if (TextUtils.isEmpty(content)) {
                return;
            }
            boolean appendEllipsis = moreMode != MORE_POLICY_DISABLE;
            if (testPositions == null) {
                testPositions = contentView.measureLine();
            }
            logLinePositions(testPositions);

            Map<String, List<Pair<Integer, Integer>>> tryingPairs = new LinkedHashMap<>();
            // Every attempt is kept in insertion order so degrade can log them.
            tryingPairs.put(content, testPositions);

            // No limit, or a text already within it, needs no trimming. Because the content view
            // allows maxLineCount + 1 lines, an overflow shows up here as an extra line.
            if (maxLineCount <= 0 || testPositions.size() <= maxLineCount) {
                return;
            }
            String tryingText = null;
            boolean invokeBadCase = false;
            int round = 0;
            while (testPositions.size() > maxLineCount && round < maxAttempts) {
                if (tryingText == null) {
                    int suffixLength = suffix == null ? 0 : suffix.length();
                    // The first cut ends at the last allowed line's end offset, minus half the
                    // suffix length and one for the ellipsis: end 30, suffix length 4 and ellipsis
                    // on give 30 - 3 = 27.
                    int endIndex = testPositions.get(maxLineCount - 1).second - (suffixLength / 2 + (appendEllipsis ? 1 : 0));
                    // Clamped so the first attempt drops at least one character of the content.
                    if (endIndex >= content.length()) {
                        endIndex = content.length() - 1;
                    }
                    tryingText = content.substring(0, endIndex);
                } else if (tryingText.length() == 0) {
                    LogUtilYunqi.d(TAG, "length is 0");
                    invokeBadCase = true;
                    break;
                } else {
                    tryingText = tryingText.substring(0, tryingText.length() - 1);
                }
                // Each attempt is formatted exactly like the real display, so the measured lines
                // match what will be shown.
                contentView.setText(formatText(tryingText, appendEllipsis));
                testPositions = contentView.measureLine();
                round++;
                // Copied because measureLine returns the shared list that the next round clears.
                tryingPairs.put(tryingText, new LinkedList<>(testPositions));
                printLog("tryingText=" + tryingText + ", lines=" + testPositions);
            }
            // Failure means 100 rounds that still overflow, or text trimmed to empty; a fit ends
            // the loop with the last attempt left on screen.
            if ((round == maxAttempts && testPositions.size() > maxLineCount)
                    || invokeBadCase) { // 矫正失败
                degrade(tryingPairs);
            }
        }

        @Override
        public void onMeasureActive(List<Pair<Integer, Integer>> positions) {
            printLog("onMeasureActive：" + SignTextView.this);
            // Called on the first positive width, with the offsets of the text already set.
            fitLines(positions);
        }

        @Override
        public void updateContent() {
            printLog("updateContent: " + content);
            // The sign text and view are updated first, since formatting reads SignView's width
            // and centering reads its height.
            signView.setSignText(endTagText);
            updateSignView();
            applyLines();
            // A fixed line count takes precedence over maxLines.
            if (attrs.fixedLines > 0) {
                maxLineCount = attrs.fixedLines;
            } else {
                maxLineCount = attrs.maxLines;
            }
            printLog("maxLines=" + maxLineCount);
            contentView.setMinLines(0);
            // One line beyond the limit is allowed so fitLines can see the overflow; an unlimited
            // count stays unlimited.
            contentView.setMaxLines(maxLineCount != Integer.MAX_VALUE ? maxLineCount + 1 : maxLineCount);
            contentView.setMeasureCallback(this);
            // suffix must be set before formatText, which appends it; for an icon, >> is the
            // placeholder the image span replaces.
            if (endTagIconRes > 0) {
                suffix = ">>";
            } else {
                suffix = endTag;
            }
            // Empty content is shown raw; otherwise the full text gets an ellipsis only in
            // MORE_POLICY_ENABLE.
            if (content.isEmpty()) {
                contentView.setText(content);
            } else {
                contentView.setText(formatText(content, moreMode == MORE_POLICY_ENABLE));
            }
            // Before the first positive width there are no line offsets, so a layout is forced and
            // MeasureLineTextView.layout then calls onMeasureActive.
            if (contentView.isActive()) {
                fitLines(null);
            } else {
                printLog("requestLayout");
                contentView.forceLayout();
                contentView.requestLayout();
            }
        }

        @Override
        public void applyLines() {
            // A fixed count sets the view's exact height to that many probe lines; otherwise a
            // finite maxLines sets a height cap that MeasureLineTextView enforces in onMeasure.
            if (attrs.fixedLines > 0) {
                int height = measureTextHeight(attrs.fixedLines, oneLineHeight);
                if (height != contentView.getLayoutParams().height) {
                    printLog("content height=" + height + ", oneLineHeight=" + oneLineHeight);
                    ViewUtils.setViewSize(contentView, contentView.getLayoutParams().width, height);
                }
            } else if (attrs.maxLines != Integer.MAX_VALUE) {
                int height = measureTextHeight(attrs.maxLines, oneLineHeight);
                if (height != contentView.getMaxHeight()) {
                    printLog("content max height=" + height + ", oneLineHeight=" + oneLineHeight);
                    contentView.setMaxHeight(height);
                }
            }
        }

        @Override
        public void onSizeChanged() {
            if (signView != null) {
                signView.setTextSize(TypedValue.COMPLEX_UNIT_PX, attrs.signSize);
            }
            // The font size may have changed, so the one-line height is reprobed before heights
            // and the sign position are recomputed.
            oneLineHeight = measureTextHeight(1, 0);
            applyLines();
            updateSignView();
        }

        @Override
        public void onRelayout() {
            // A width change reruns updateContent, which restores the untrimmed content and fits
            // it again at the new width.
            updateContent();
        }
    }

    /**
     * Fallback that shows plain content with TextView's own line limits and end ellipsis, with no
     * sign, suffix or trimming.
     */
    private class DefaultPolicy implements ShowPolicy {
        DefaultPolicy() {
            applyLines();
        }

        @Override
        public void updateContent() {
            contentView.setText(content);
        }

        @Override
        public void applyLines() {
            contentView.setMaxLines(attrs.maxLines);
            // The unset value -1 is skipped; 0 is applied as zero lines.
            if (attrs.fixedLines >= 0) {
                contentView.setLines(attrs.fixedLines);
            }
        }

        @Override
        public void onSizeChanged() {
        }
    }
}
