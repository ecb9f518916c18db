/*
 * Horizontal row that shows a user's role badges, then up to three medal icons, then an expert
 * badge. All of them share one width budget and one limit of three items. bindContent binds the
 * role view first, then the medal slots, then the expert view. It passes along the running width
 * and item count, so each part adds only what still fits. Child views are created once in
 * initViews; each bind changes only their images and visibility.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.content.Context;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.TopicRankContent;
import com.velmefen.seeyou.ui.activity.community.model.TopicUserModel;
import com.velmefen.seeyou.ui.activity.community.views.IconTextSpan;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class TopicUserRankView extends LinearLayout {

    private TopicUserRankTextView roleView;
    private TopicUserRankTextView expertView;
    /**
     * 勋章控件，最大显示3个
     */
    private LoaderImageView[] medalIcons;
    /**
     * Sets both the number of medal slots and the shared cap on role badges, medals and expert
     * badges together.
     */
    private int maxIconCount = 3;

    private int iconSize;
    private int iconMargin;

    public TopicUserRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor reaches this one through this(...), so initViews runs exactly once per
        // instance.
        TopicUserRankView.this.initViews(context, attrs);
    }

    public TopicUserRankView(Context context) {
        this(context, null);
    }

    public TopicUserRankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initViews(Context context, AttributeSet attrs) {
        medalIcons = new LoaderImageView[maxIconCount];
        iconSize = DeviceUtils.dpToPx(context, 18);
        iconMargin = DeviceUtils.dpToPx(context, 2);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);

        roleView = new TopicUserRankTextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The order of addView calls fixes the display order: role badges, medals, expert badge.
        addView(roleView, params);
        // 初始化隐藏
        roleView.setVisibility(GONE);

        for (int i = 0; i < medalIcons.length; i++) {
            LoaderImageView iconView = new LoaderImageView(context);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            // The right margin is counted in the width budget checked when medals are bound.
            iconParams.rightMargin = iconMargin;
            addView(iconView, iconParams);
            iconView.setVisibility(GONE);
            medalIcons[i] = iconView;
        }
        expertView = new TopicUserRankTextView(context);
        LinearLayout.LayoutParams expertParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(expertView, expertParams);
        expertView.setVisibility(GONE);
    }

    /**
     * 绑定用户等级显示的内容
     *
     * @param rankContent 需要显示的内容
     * @param maxWidth    最大显示宽度
     */
    public void bindContent(TopicRankContent rankContent, float maxWidth) {
        // The budget starts empty on every bind, because roleView is always first.
        int currentWidth = 0;
        int currentSpanCount = 0;

        // Since usedWidth is 0 here, the returned value is just the role badges' width, or 0 when
        // there are none.
        currentWidth += roleView.bindRankContent(rankContent, maxWidth, TopicUserRankTextView.FLAG_ROLE_TAGS, currentWidth, currentSpanCount, maxIconCount);
        // The total count already includes the count passed in, so it replaces the running value
        // instead of adding to it.
        currentSpanCount = roleView.getCurrentSpanCount();

        // rankContent must be non-null here; roleView accepts null, but getMedalModels is called
        // on it directly.
        List<TopicUserModel.MedalModel> medals = rankContent.getMedalModels();
        for (int i = 0; i < medalIcons.length; i++) {

            // Slots beyond the number of medals, or all slots when the list is null or empty, are
            // hidden.
            if (medals == null || medals.size() <= 0 || i >= medals.size()) {
                medalIcons[i].setVisibility(GONE);
                continue;
            }
            TopicUserModel.MedalModel medalModel = medals.get(i);
            // 检测剩余可用长度，如果大于一个Span的长度，就添加勋章
            if (currentWidth + iconSize + iconMargin <= maxWidth && currentSpanCount < maxIconCount) {
                int defaultIcon = R.drawable.quavolix_icon_medal;
                ImageLoadParams loadParams = new ImageLoadParams();
                loadParams.f = iconSize;
                loadParams.g = iconSize;
                loadParams.a = defaultIcon;

                // A medal without an icon URL shows the local placeholder drawable.
                if (StringUtils.isEmpty(medalModel.icon)) {
                    // 使用本地占位icon
                    ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), medalIcons[i], defaultIcon, loadParams, null);
                } else {
                    ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), medalIcons[i], medalModel.icon, loadParams, null);
                }
                medalIcons[i].setVisibility(VISIBLE);
                // Each medal shown counts toward the shared cap, leaving less room for the expert
                // badge.
                currentSpanCount++;
                currentWidth += iconSize + iconMargin;
            } else {
                medalIcons[i].setVisibility(GONE);
            }
        }

        // The expert badge gets whatever width and item count remain after the role badges and
        // medals.
        expertView.bindRankContent(rankContent, maxWidth, TopicUserRankTextView.FLAG_EXPERT_TAG, currentWidth, currentSpanCount, maxIconCount);
        currentSpanCount = expertView.getCurrentSpanCount();
    }

    private int appendTagSpan(List<ReplacementSpan> spans, StringBuilder currentContent, int colorResInt, String text, float usedWidth, float maxWidth) {
        IconTextSpan tag = new IconTextSpan(getContext(), colorResInt, text);
        float textWidth = tag.getBadgeWidth() + usedWidth;
        if (textWidth <= maxWidth) {
            spans.add(tag);
            currentContent.append(" ");

            int width = (int) (tag.getBadgeWidth() + tag.getRightMargin());
            return width;
        }
        return 0;
    }
}
