/*
 * Binds one SearchResultTopicModel into a SearchResultViewHolder: an image grid, a source label, a
 * reply count, a title prefixed with tag badges, and content text. bindItem is the entry point and
 * calls the image and tag helpers. It also installs a click handler that opens the topic detail,
 * sends click events, and posts search statistics. That handler derives the page and slot from the
 * row position at 20 rows per page.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_result;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.search.SearchResultGridImageAdapter;
import com.velmefen.seeyou.ui.activity.community.search.SearchStatisticsController;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultTopicModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchType;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.velmefen.seeyou.ui.activity.community.views.EmptySpaceSpan;
import com.velmefen.seeyou.ui.activity.community.views.IconTextSpan;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;

public class PicDataFormat {

    public static void bindItem(final Context context, final SearchResultViewHolder holder, final SearchResultTopicModel model, final int position, final SearchConfigModel searchConfig, float itemWidth, final String searchKeyword, final String sourceTag, final boolean isFeatured, final boolean trackClick) {
        bindImages(context, holder, model, itemWidth);
        // Forum-type searches, or pos_id 2, show the author's screen name; everything else shows
        // the forum name.
        if (searchConfig.getSearchType() == SearchType.SEARCH_RESULT_FORUM.value() || searchConfig.getPos_id() == 2) {//按圈子搜索结果
            holder.tvSource.setText(model.user_screen_name);
        } else {
            holder.tvSource.setText(model.forum_name);
        }
        holder.tvReviewCount.setVisibility(View.VISIBLE);
        holder.tvReviewCount.setText(model.total_review + "回复");
        bindTags(context, holder, model);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到话题详情
                TopicDetailActivity.enterActivity(context.getApplicationContext(), StringUtils.toInt(model.id));
                // Types 1 to 3 each send the same two events with a matching label; any other type
                // sends neither.
                switch (model.type) {
                    case 1://问题
                        YouMentEventUtils.getInstance().trackClickEvent(context, "ss-cktz", -323, "问题");
                        YouMentEventUtils.getInstance().trackClickEvent(context, "ss-ckjg", -323, "问题");
                        break;
                    case 2://经验
                        YouMentEventUtils.getInstance().trackClickEvent(context, "ss-cktz", -323, "经验");
                        YouMentEventUtils.getInstance().trackClickEvent(context, "ss-ckjg", -323, "经验");
                        break;
                    case 3://知识
                        YouMentEventUtils.getInstance().trackClickEvent(context, "ss-cktz", -323, "知识");
                        YouMentEventUtils.getInstance().trackClickEvent(context, "ss-ckjg", -323, "知识");
                        break;
                }
                if (trackClick) {
                    YouMentEventUtils.getInstance().trackClickEvent(context, "ss-djrttj", -334, null);
                }
                // For example, position 45 gives page 45 / 20 + 1 = 3 and slot 45 % 20 + 1 = 6,
                // with overall rank 46 sent as position + 1.
                int page = (position / 20) + 1;
                int pageIndex = (position % 20) + 1;
                // The statistics type is 1 for forum searches and 2 otherwise, and the featured
                // flag maps to 10 versus 1 below.
                int type = searchConfig.getSearchType() == SearchType.SEARCH_RESULT_FORUM.value() ? 1 : 2;
                SearchStatisticsController.getInstance().postSearchPageStatistic(20, page, searchKeyword, model.id,
                        searchConfig.getKeyword(),
                        model.type, pageIndex, position + 1, isFeatured ? 10 : 1,
                        searchConfig.getPos_id(), sourceTag, type);
            }
        });
    }

    /**
     * 加载图片
     */
    private static void bindImages(Context context, SearchResultViewHolder holder, SearchResultTopicModel model, float itemWidth) {
        // model.images must be non-null. Non-empty lists get a three-column grid sized by
        // itemWidth, and empty ones hide the grid.
        if (model.images.size() > 0) {
            holder.gridImages.setVisibility(View.VISIBLE);
            SearchResultGridImageAdapter gridImageAdapter = new SearchResultGridImageAdapter(context.getApplicationContext(), model.images, 3, itemWidth, true);
            holder.gridImages.setAdapter(gridImageAdapter);
        } else {
            holder.gridImages.setVisibility(View.GONE);
        }
    }

    /**
     * 添加标签
     */
    private static void bindTags(Context context, final SearchResultViewHolder holder, final SearchResultTopicModel model) {
        // Each set flag appends one '#' placeholder and one span, in the same order, so span i
        // covers character i. For example, elite and hot give "## " + title, with badge spans at 0
        // and 1 and the EmptySpaceSpan on the space at 2.
        ArrayList<Object> spanArrayList = new ArrayList<>();
        StringBuilder tag = new StringBuilder();
        if (model.is_elite) {
            tag.append("#");
            spanArrayList.add(new IconTextSpan(context, R.color.tag_elite, "精"));
        }
        if (model.is_recommended) {
            tag.append("#");
            spanArrayList.add(new IconTextSpan(context, R.color.tag_recommend, "荐"));
        }
        if (model.is_new) {
            tag.append("#");
            spanArrayList.add(new IconTextSpan(context, R.color.tag_new, "新"));
        }
        if (model.is_hot) {
            tag.append("#");
            spanArrayList.add(new IconTextSpan(context, R.color.tag_hot, "热"));
        }
        if (model.is_feeds) {
            tag.append("#");
            spanArrayList.add(new IconTextSpan(context, R.color.tag_shou, "首"));
        }

        if (spanArrayList.size() > 0) {
            tag.append(" ");
            spanArrayList.add(new EmptySpaceSpan(context, 3));
        }

        // The alignment relies on Html.fromHtml keeping the placeholder characters at the start of
        // the text, so the spans land on them and not on the title.
        SpannableString spanTitle = new SpannableString(Html.fromHtml(tag.toString() + model.title));
        for (int i = 0, size = spanArrayList.size(); i < size; i++) {
            spanTitle.setSpan(spanArrayList.get(i), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.tvTitle.setText(spanTitle);

        // Posted so that getLineCount reflects the laid-out title. A two-line title leaves one
        // content line, and any other count allows two.
        holder.tvTitle.post(new Runnable() {
            @Override
            public void run() {
                if (holder.tvTitle.getLineCount() == 2) {
                    holder.tvContent.setMaxLines(1);
                } else {
                    holder.tvContent.setMaxLines(2);
                }
                holder.tvContent.setEllipsize(TextUtils.TruncateAt.END);
                // Empty content leaves the text view as it was.
                if (!StringUtils.isEmpty(model.content)) {
                    holder.tvContent.setText(Html.fromHtml(model.content));
                }
            }
        });

    }
}
