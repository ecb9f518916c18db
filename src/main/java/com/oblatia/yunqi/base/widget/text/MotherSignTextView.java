/*
 * Shows a short sign badge followed by body text, which may end in an ellipsis and an expand icon,
 * and keeps that text within a line limit. Every setContent overload ends in the four-argument
 * form, which stores the values and hands them to the active ShowPolicy. SmartCorrectionPolicy
 * lays a MotherSignView over the first line and prefixes the text with padding as wide as the
 * badge; after layout it trims the text until it fits. If trimming fails, or the padding can't be
 * computed, DefaultPolicy takes over and only styles the text, and the static degraded flag
 * carries that switch to later instances.
 */
package com.oblatia.yunqi.base.widget.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmefen.seeyou.util_seeyou.FontUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.yunqi.base.utils.StringFormatUtils;
import com.oblatia.yunqi.base.utils.ViewUtils;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MotherSignTextView extends FrameLayout {
    public static final int MORE_POLICY_ENABLE = 0;
    public static final int MORE_POLICY_DISABLE = 1;
    public static final int MORE_POLICY_AUTO = 2;
    static final String TAG = "SignTextView";

    /**
     * Equals MORE_POLICY_ENABLE and is used by the boolean setContent overload.
     */
    private static final int DEFAULT_FLAG = 0;
    private MeasureLineTextView contentView;

    private Attrs attrs;
    private String content;
    private String suffix;
    private String expandText;

    private int morePolicy = MORE_POLICY_ENABLE;

    /**
     * This flag is static, so once any instance falls back, every instance created afterwards
     * starts with DefaultPolicy.
     */
    private static boolean degraded = false;
    private ShowPolicy policy;

    public MotherSignTextView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public MotherSignTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MotherSignTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Returns the stored suffix, which SmartCorrectionPolicy shows as the body text after the
     * badge.
     */
    public String getText() {
        return suffix;
    }

    private void init(Context context, AttributeSet attrs) {
        this.attrs = new Attrs(context, attrs);
        addContentTextView(context);
        // A null padding string for this text size means no space can be reserved for the badge,
        // so the trimming policy is switched off for all instances.
        if (!degraded && SpaceHoldHelper.calculatePadding(this.attrs.contentSize) == null) {
            degraded = true;
        }
        // attrs.maxLines can't be negative here, because addContentTextView has already mapped
        // negative values to Integer.MAX_VALUE. A limit of 0 keeps the default policy.
        if (!degraded && this.attrs.policy == MORE_POLICY_ENABLE && this.attrs.maxLines != 0) {
            this.policy = new SmartCorrectionPolicy();
        } else {
            this.policy = new DefaultPolicy();
        }
    }

    public void addContentTextView(Context context) {
        contentView = new MeasureLineTextView(context);
        ViewUtils.INSTANCE.setLineHeight(contentView, DeviceUtils.dpToPx(context, 20.0f));
        contentView.setTextColor(this.attrs.contentColor);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.attrs.contentSize);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        // A negative value, including the -1 default, means no limit.
        if (this.attrs.maxLines < 0) {
            this.attrs.maxLines = Integer.MAX_VALUE;
        }
        contentView.setMaxLines(this.attrs.maxLines);
        Typeface typeface = FontUtil.getInstance().getRegularTypeface();
        if (typeface != null) {
            contentView.setTypeface(typeface);
        }
        LayoutParams contentP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(contentView, contentP);
    }

    @Deprecated
    public void setPaddingEnable(boolean isEnable) {
    }

    public void removeView() {
        // Clearing the cached values means the next setContent won't match them, so its early
        // return for unchanged input can't skip it.
        content = "";
        suffix = "";
        expandText = "";
        morePolicy = MORE_POLICY_ENABLE;
        removeView(contentView);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Exceptions thrown during child layout are logged instead of being passed on.
        try {
            super.onLayout(changed, left, top, right, bottom);
        } catch (Exception e) {
            LogUtils.logException(TAG, "onLayout", e);
        }
    }

    public void setContent(String title, String content) {
        setContent(title, content, true);
    }

    /**
     * 设置内容主题色
     */
    public void setContentColor(int content) {
        // Non-positive values are ignored. Any other value goes to SkinManager to set
        // contentView's text colour.
        if (content > 0) {
            SkinManager.getInstance().setTextColor(contentView, content);
        }
    }

    /**
     * 已废弃
     */
    @Deprecated
    public void setContentWithoutPadding(String title, String content, boolean isNeedPadding) {
        setContent(title, content, isNeedPadding);
    }

    public void setLineHeight(int lineHeight) {
        ViewUtils.INSTANCE.setLineHeight(contentView, lineHeight);
    }

    /**
     * Only stores the value; a negative value means no limit, as in init. contentView picks it up
     * when a policy next reads attrs.maxLines.
     */
    public void setMaxLines(int lines) {
        if (this.attrs != null) {
            this.attrs.maxLines = lines < 0 ? Integer.MAX_VALUE : lines;
        }
    }

    public void setContent(String title, String content, boolean isNeedPadding) {
        // The title becomes the sign text and content becomes the body. DEFAULT_FLAG asks for the
        // ellipsis, and a fixed expand label is passed only when padding is requested.
        setContent(title, content, DEFAULT_FLAG, isNeedPadding ? " 全文" : "");
    }

    public void setContent(String content, String suffix, int lineHeight, boolean isNeedPadding) {
        ViewUtils.INSTANCE.setLineHeight(contentView, lineHeight);
        setContent(content, suffix, isNeedPadding);
    }

    public void setContent(String content, String suffix, int morePolicy, String expandText) {
        // Skips re-applying when all four values equal the stored ones. TextUtils.equals treats
        // two nulls as equal.
        if (TextUtils.equals(this.content, content) && TextUtils.equals(this.suffix, suffix) && TextUtils.equals(this.expandText, expandText)) {
            if (this.morePolicy == morePolicy) {

                return;
            }
        }
        this.content = content;
        this.suffix = suffix;
        this.expandText = expandText;
        this.morePolicy = morePolicy;
        policy.apply(content, suffix, morePolicy, expandText);
    }

    private interface ShowPolicy {
        void apply(String content, String suffix, int expandId, String expandText);
    }

    private class DefaultPolicy implements ShowPolicy {
        DefaultPolicy() {
            // The limit is set when the object is built, so it holds even when this policy
            // replaces SmartCorrectionPolicy, which may have set an unlimited line count.
            contentView.setMaxLines(attrs.maxLines);
        }

        @Override
        public void apply(String content, String suffix, int morePolicy, String expandText) {
            // Only MORE_POLICY_DISABLE leaves the suffix without an ellipsis added.
            suffix = morePolicy == MORE_POLICY_ENABLE || morePolicy == MORE_POLICY_AUTO
                    ? StringFormatUtils.INSTANCE.appendEllipsis(suffix) : suffix;
            StringFormatUtils.INSTANCE.setStyledText(contentView, content, suffix, attrs.endTagColor, expandText);
        }
    }

    private class SmartCorrectionPolicy implements ShowPolicy, MeasureLineTextView.OnMeasureActiveCallback {
        /**
         * Caps the trim rounds in shrinkToFit. The first round cuts at the end of the last allowed
         * line, and each later round removes one character.
         */
        private static final int MAX_ATTEMPTS = 10;
        private final MotherSignView signView;
        private final TextView measureView;

        /**
         * Holds the padding plus the suffix as last applied, before any ellipsis or icon is added.
         * shrinkToFit trims copies of it.
         */
        private String sourceText;

        SmartCorrectionPolicy() {
            signView = new MotherSignView(getContext(), attrs);
            // A hidden single-line probe; its laid-out height is the height of one text line at
            // the content size and line height, and it is used to place the badge.
            measureView = new TextView(getContext());
            measureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, attrs.contentSize);
            measureView.setGravity(Gravity.CENTER_VERTICAL);
            measureView.setSingleLine();
            ViewUtils.INSTANCE.setLineHeight(measureView, (int)attrs.lineHeight);
            Typeface typeface = FontUtil.getInstance().getRegularTypeface();
            if (typeface != null) {
                measureView.setTypeface(typeface);
            }
            measureView.setVisibility(View.INVISIBLE);
            measureView.setText("我人有的和");

            // The probe has to be attached to this frame to be laid out and report a height.
            MotherSignTextView.this.addView(measureView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            // center the sign vertically on the first line once its height is known
            measureView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Waits until the probe has a height and the badge is not yet attached. For
                    // example, a 60px probe and a 36px badge give a topMargin of 12.
                    if (signView.getParent() == null && measureView.getHeight() != 0) {
                        int topMargin = (measureView.getHeight() - signView.getRealHeight()) / 2;
                        if (topMargin > 0) {
                            FrameLayout.LayoutParams signLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            signLayoutParams.topMargin = topMargin;
                            outerView().addView(signView, signLayoutParams);
                        } else {
                            outerView().addView(signView);
                            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop() - topMargin, contentView.getPaddingRight(), contentView.getPaddingBottom());
                        }
                        // The listener is removed after this one placement. Returning false
                        // cancels this frame's draw, so the next draw includes the badge.
                        measureView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                    return true;
                }
            });
        }

        final MotherSignTextView outerView() {
            return MotherSignTextView.this;
        }

        @Override
        public void onLinesMeasured(List<Pair<Integer, Integer>> linesPos) {
            LogUtils.i(TAG, "onMeasureActive：" + MotherSignTextView.this);
            // Called from contentView's first layout, with the line ranges already computed there.
            shrinkToFit(linesPos);
        }

        @Override
        public void apply(String content, String suffix, int morePolicy, String expandText) {

            // The content argument is the badge text. An empty value hides the badge, which makes
            // getRealWidth return 0.
            signView.setSignRequestWi(content);
            // A padding string as wide as the badge, so the first text line starts to its right.
            String contentOmit = TextUtils.isEmpty(content) ? "" : SpaceHoldHelper.calculatePaddingForWidth(attrs.contentSize, signView.getRealWidth());
            // With expand text, the line count is unlimited so the full text is laid out and the
            // callback can count its real lines before trimming. Without expand text, the plain
            // line limit and end ellipsis apply.
            if (!TextUtils.isEmpty(expandText)) {
                contentView.setMaxLines(Integer.MAX_VALUE);
                contentView.setMeasureCallback(this);
            } else {
                contentView.setMaxLines(attrs.maxLines);
                contentView.setMeasureCallback(null);
            }
            sourceText = contentOmit + suffix;

            if (!TextUtils.isEmpty(expandText)) {
                // Here the ellipsis is added only for MORE_POLICY_ENABLE.
                contentView.setText(formatText(sourceText, morePolicy == MORE_POLICY_ENABLE));
                // The callback fires only on the first layout, so a view that is already laid out
                // is trimmed now, using the replayed measure specs.
                if (contentView.isActive()) {
                    shrinkToFit(null);
                }
            } else {
                contentView.setText(sourceText);
            }
        }

        private CharSequence buildSpanned(String text) {
            if (TextUtils.isEmpty(expandText)) {
                return text;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(text);
            sb.append(expandText);

            SpannableString ss = new SpannableString(sb.toString());
            // The span covers only the added expand characters, which are drawn as the icon. For
            // example, 20 chars of text plus 2 expand chars gives a span of [20, 22).
            ss.setSpan(new ImageSpan(getContext(), R.drawable.icon_home_zhankai, DynamicDrawableSpan.ALIGN_BASELINE), sb.length() - expandText.length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return ss;
        }

        private CharSequence formatText(String text, boolean auto) {
            return buildSpanned(auto ? StringFormatUtils.INSTANCE.appendEllipsis(text) : text);
        }

        private void logLines(List<Pair<Integer, Integer>> lines) {
            StringBuilder txt = new StringBuilder();
            txt.append("{ ");
            for (Pair<Integer, Integer> s : lines) {
                // Produces output such as { [0, 12) [12, 25) }.
                txt.append("[").append(s.first).append(", ").append(s.second).append(") ");
            }
            txt.append("}");
            LogUtils.i(TAG, txt.toString());
        }

        private void shrinkToFit(List<Pair<Integer, Integer>> linesPos) {
            if (TextUtils.isEmpty(sourceText)) {
                return;
            }
            // Reads the outer morePolicy. A value of 1 keeps one more character back for the
            // ellipsis that formatText adds.
            int offset = (morePolicy != MORE_POLICY_DISABLE) ? 1 : 0;
            boolean callbackMode = linesPos != null;
            // In callback mode the ranges come from layout; otherwise the view is re-measured with
            // its stored specs.
            List<Pair<Integer, Integer>> lines = linesPos != null ? linesPos : contentView.measureLine();

            String modified = null;
            boolean failed = false;

            // Keeps each attempted text and its lines in insertion order. The record is logged
            // only on failure.
            Map<String, List<Pair<Integer, Integer>>> summary = new LinkedHashMap<>();
            summary.put(sourceText, lines);

            int retry;
            // Loops while a positive limit is exceeded and attempts remain, so a limit of 0 never
            // trims.
            for (retry = 0; attrs.maxLines > 0 && lines.size() > attrs.maxLines && retry < MAX_ATTEMPTS; retry++) {
                if (modified == null) {
                    // The first cut is at the end of the last allowed line, less half the expand
                    // text length and the offset. For example, maxLines 2, a second line ending at
                    // 40, an expand length of 4 and an offset of 1 give an end of 37.
                    int end = lines.get(attrs.maxLines - 1).second - (expandText.length() / 2 + offset);
                    // Clamped so that the cut removes at least one character.
                    if (end >= sourceText.length()) {
                        end = sourceText.length() - 1;
                    }
                    modified = sourceText.substring(0, end);
                } else {
                    if (modified.length() == 0) {
                        LogUtils.logMessage(TAG, "length is 0");
                        failed = true;
                        break;
                    }
                    // Each later round drops one trailing character.
                    modified = modified.substring(0, modified.length() - 1);
                }
                contentView.setText(formatText(modified, offset != 0));
                lines = contentView.measureLine();
                // Copied because measureLine returns the view's shared list, which is reused.
                summary.put(modified, new LinkedList<>(lines));
            }

            // && binds tighter than ||, so this degrades after ten rounds that are still over the
            // limit, or whenever the text ran out.
            if (retry == MAX_ATTEMPTS && lines.size() > attrs.maxLines || failed) {
                for (Map.Entry<String, List<Pair<Integer, Integer>>> entry : summary.entrySet()) {
                    if (entry.getKey() != null) {
                        LogUtils.i(TAG, "origin：" + entry.getKey().length() + " " + entry.getKey());
                        CharSequence format = formatText(entry.getKey(), offset != 0);
                        LogUtils.i(TAG, "format：" + format.length() + " " + format);
                    }
                    if (entry.getValue() != null) {
                        logLines(entry.getValue());
                    }
                }
                LogUtils.logNotice(TAG, "降级处理");
                // The flag is static, so every instance built later also starts with
                // DefaultPolicy.
                degraded = true;
                // This call is ViewGroup.removeView(View), which detaches the badge; it is not
                // this class's no-argument removeView.
                removeView(signView);
                policy = new DefaultPolicy();
                // Re-applies the stored outer values so the default styling replaces the trimmed
                // text.
                policy.apply(content, MotherSignTextView.this.suffix, MotherSignTextView.this.morePolicy, MotherSignTextView.this.expandText);
            } else if (modified != null) {
                // In callback mode this runs inside contentView's layout, so the relayout for the
                // trimmed text is posted to run afterwards.
                if (callbackMode) {
                    MotherSignTextView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            MotherSignTextView.this.requestLayout();
                        }
                    });
                }
            }
        }
    }
}
