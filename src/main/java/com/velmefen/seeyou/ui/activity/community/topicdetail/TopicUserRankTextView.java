/*
 * Single-line text view that draws a user's role and expert badges as IconTextSpan images over
 * placeholder spaces. bindRankContent picks badges by flag bits, in a fixed order. It skips a
 * badge once the running span count, which includes spans already used by earlier views, reaches
 * maxSpanCount, or when the badge would not fit in maxWidth. It returns the width consumed
 * including usedWidth, or 0 when nothing is shown, and stores the total span count for
 * getCurrentSpanCount. A parent can therefore chain several of these views on one width and count
 * budget.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.Gravity;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.TopicRankContent;
import com.velmefen.seeyou.ui.activity.community.views.IconTextSpan;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 用户等级View，支持TextView所有属性，此控件主要用于对{@link com.velmefen.seeyou.ui.activity.community.model.TopicRankContent}
 * 匹配自定义样式显示
 */
public class TopicUserRankTextView extends AppCompatTextView {

    public static final int FLAG_ROLE_TAGS = 1;
    public static final int FLAG_EXPERT_TAG = 1 << 1;
    /**
     * -1 has every bit set, so both flag checks pass.
     */
    public static final int FLAG_ALL = -1;

    /**
     * Total count including the usedSpanCount passed in, not just this view's own spans; reset to
     * 0 when nothing is shown.
     */
    private int spanCount = 0;

    public TopicUserRankTextView(Context context) {
        super(context);
        init();
    }

    public TopicUserRankTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopicUserRankTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * 绑定对象到TextView，仅仅设置TextView中的，不包括勋章
     *
     * @return 加上已添加标签后的已用宽度，没有标签时返回0
     */
    public int bindRankContent(TopicRankContent rankContent, float maxWidth, int flag, int usedWidth, int usedSpanCount, int maxSpanCount) {
        // Null content hides the view and returns 0, not usedWidth.
        if (rankContent == null) {
            setText("", BufferType.NORMAL);
            spanCount = 0;
            setVisibility(GONE);
            return 0;
        }

        StringBuilder content = new StringBuilder();
        List<ReplacementSpan> spans = new ArrayList<>();
        int currentWidth = usedWidth;

        // Role badges are tried in this order: block manager, learn master, admin, floor host.
        if ((flag & FLAG_ROLE_TAGS) == FLAG_ROLE_TAGS) {

            // The limit counts the spans added in this call plus usedSpanCount. With usedSpanCount
            // 1 and maxSpanCount 3, at most two badges are added here.
            if (countSpansFrom(spans, usedSpanCount) < maxSpanCount && rankContent.isBlockManager()) {
                // A badge that does not fit adds nothing and returns 0, yet later, narrower badges
                // are still tried.
                currentWidth += appendTagSpan(spans, content, R.color.tag_quan, "圈", currentWidth, maxWidth);
            }

            if (countSpansFrom(spans, usedSpanCount) < maxSpanCount && !StringUtils.isEmpty(rankContent.getLearnMasterIcon())) {
                currentWidth += appendTagSpan(spans, content, R.color.tag_learn_quan, rankContent.getLearnMasterIcon(), currentWidth, maxWidth);
            }

            if (countSpansFrom(spans, usedSpanCount) < maxSpanCount && rankContent.isAdmin()) {
                currentWidth += appendTagSpan(spans, content, R.color.tag_manager, "圈", currentWidth, maxWidth);
            }

            if (countSpansFrom(spans, usedSpanCount) < maxSpanCount && rankContent.isFloorHost()) {
                currentWidth += appendTagSpan(spans, content, R.color.tag_floor_host, "楼", currentWidth, maxWidth);
            }
        }

        if ((flag & FLAG_EXPERT_TAG) == FLAG_EXPERT_TAG) {
            if (countSpansFrom(spans, usedSpanCount) < maxSpanCount && !StringUtils.isEmpty(rankContent.getExpertName())) {
                currentWidth += appendTagSpan(spans, content, R.color.tag_expert, rankContent.getExpertName(), currentWidth, maxWidth);
            }
        }

        if (spans.size() == 0) {
            setText("", BufferType.NORMAL);
            spanCount = 0;
            setVisibility(GONE);
            return 0;
        }

        // The content holds one space per span, so span i covers exactly character i.
        SpannableString spannableString = new SpannableString(content.toString());
        for (int i = 0; i < spans.size(); i++) {
            ReplacementSpan span = spans.get(i);
            spannableString.setSpan(span, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannableString, BufferType.SPANNABLE);
        // Stored for the parent, which passes it on as the next view's usedSpanCount.
        spanCount = countSpansFrom(spans, usedSpanCount);
        setVisibility(VISIBLE);
        return currentWidth;
    }

    private int countSpansFrom(List<ReplacementSpan> spans, int usedSpanCount) {
        return spans.size() + usedSpanCount;
    }

    private int appendTagSpan(List<ReplacementSpan> spans, StringBuilder currentContent, int colorResInt, String text, float usedWidth, float maxWidth) {
        IconTextSpan tag = new IconTextSpan(getContext(), colorResInt, text);
        // Fit is tested on tag.getBadgeWidth() alone, but the width consumed adds tag.getRightMargin() as well.
        float textWidth = tag.getBadgeWidth() + usedWidth;
        if (textWidth <= maxWidth) {
            spans.add(tag);
            // Exactly one placeholder character per tag keeps the span indices in line with the
            // list.
            currentContent.append(" ");

            // The consumed width includes the right margin and is truncated to int: a badge of
            // 40.6 with a margin of 5 gives 45.
            int width = (int) (tag.getBadgeWidth() + tag.getRightMargin());
            return width;
        }
        return 0;
    }

    public int getCurrentSpanCount() {
        return spanCount;
    }
}
