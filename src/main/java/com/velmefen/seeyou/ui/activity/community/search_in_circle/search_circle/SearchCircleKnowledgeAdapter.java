/*
 * Binds knowledge-topic search results into rows showing a title with flag badges, a content
 * excerpt, an optional image grid, the author name and a read count. The search keyword, tag ids,
 * sort order and filter are kept from construction so that a tap can pass them to
 * CommunityController along with where the item sits in the 20-per-page result list. That call is
 * wrapped in a ThreadUtil task and made after TopicDetailActivity.a and an analytics event. Image
 * cell size is worked out once from the screen width, and rows are recycled through a ViewHolder.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.search.SearchResultGridImageAdapter;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.model.SearchResultItemModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SearchCircleKnowledgeAdapter extends BaseAdapter {
    String keyword;
    List<Integer> tagIds;
    String sortBy;
    String filter;
    /**
     * Only a scratch value: it is recomputed from getCount on every tap before it is used.
     */
    int pageCount;
    Context context;
    /**
     * Public and read live by getCount and getView, so edits made by the caller show on the next
     * redraw.
     */
    public List<SearchResultItemModel> items;
    private final int screenWidth;
    private final float imageSize;

    public SearchCircleKnowledgeAdapter(Context mContext,
                                        List<SearchResultItemModel> items,
                                        String keyword, List<Integer> tagIds,
                                        String sortBy, String filter) {
        super();
        this.context = mContext;
        this.items = items;
        this.keyword = keyword;
        this.tagIds = tagIds;
        this.sortBy = sortBy;
        this.filter = filter;
        screenWidth = DeviceUtils.getDisplayWidth(context);
        // Screen width minus a dimension resource, split into thirds; for example, a 1080 px
        // screen and a 120 px dimension give 320 px per image.
        imageSize = (screenWidth - context.getResources().getDimension(R.dimen.list_icon_height_40)) / 3;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_knowledge, parent, false);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }

        holder.applySkin(context);

        // The last row hides its bottom divider, and every other row shows it again, because a
        // recycled row may have hidden it before.
        if (position == items.size() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        final SearchResultItemModel model = items.get(position);
        boolean isHasImage = model.images != null && model.images.size() > 0;
        bindTags(holder, model, isHasImage);
        bindImages(holder, model);

        holder.forumView.setText(model.user_screen_name);
        holder.timeView.setText("阅读 " + model.view_users);

        // A new listener is set on every bind, so a recycled row always captures its current model
        // and position and not an earlier one.
        holder.topicContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // id and forum_id are strings parsed here, so a non-numeric value throws
                // NumberFormatException inside the click.
                TopicDetailActivity.a(context, model.id, Integer.parseInt(model.forum_id), false, null);
                MobclickAgent.onEvent(context, "ss-zsxq");
                ThreadUtil.addTaskIoMsg(context, false, "", new ThreadUtil.ITasker() {
                    @Override
                    public Object a() {
                        // 20 items per page
                        pageCount = getCount() % 20 != 0 ? getCount() / 20 + 1 : getCount() / 20;
                        // With 45 items, pageCount is 3; a tap at position 23 passes 24 (1-based
                        // overall), 4 (position within the page), 2 (page number) and 45 − 40 = 5
                        // (items on the last page). With exactly 40 items, pageCount is 2 and the
                        // last page holds 20.
                        CommunityController.getInstance().a(keyword, 3, position + 1, tagIds, sortBy,
                                filter, Integer.parseInt(model.id), position % 20 + 1,
                                position / 20 + 1, getCount() - (pageCount - 1) * 20);
                        return null;
                    }

                    @Override
                    public void a(Object o) {
                    }
                });
            }
        });

        return convertView;
    }

    private void bindTags(final ViewHolder holder, final SearchResultItemModel model, boolean isHasImage) {
        // The icon set is cleared first so that a recycled row starts empty before the current
        // item's flags are applied.
        holder.userIconSet.removeAllViews();
        StringBuilder title = new StringBuilder();
        title.reverse();
        // The flags are checked in the order elite, recommended, help, new, hot, feeds. Each set
        // flag adds five &nbsp; entities ahead of the title and calls Helper.a with a
        // one-character label and a color. With elite and hot both set, ten spaces come before the
        // title.
        if (model.is_elite) {
            title.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            Helper.a(context, holder.userIconSet, "精", R.color.tag_jing);
        }
        if (model.is_recommended) {
            title.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            Helper.a(context, holder.userIconSet, "荐", R.color.tag_recommend);
        }
        if (model.for_help) {
            title.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            Helper.a(context, holder.userIconSet, "求", R.color.tag_help);
        }
        if (model.is_new) {
            title.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            Helper.a(context, holder.userIconSet, "新", R.color.tag_new);
        }

        if (model.is_hot) {
            title.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            Helper.a(context, holder.userIconSet, "热", R.color.tag_hot);
        }

        if (model.is_feeds) {
            title.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            Helper.a(context, holder.userIconSet, "首", R.color.tag_shou);
        }

        // The title is appended as raw text and parsed by Html.fromHtml, so any markup in it is
        // read as HTML.
        title.append(model.title);
        holder.titleView.setText(Html.fromHtml(title.toString()));

        // getLineCount is only meaningful after layout, so the check is posted to run once the new
        // title has been measured.
        holder.titleView.post(new Runnable() {
            @Override
            public void run() {
                // A title that wraps to exactly two lines leaves one line for the content; one
                // line, or three or more, leaves two.
                if (holder.titleView.getLineCount() == 2) {
                    holder.contentView.setMaxLines(1);
                } else {
                    holder.contentView.setMaxLines(2);
                }
                holder.contentView.setEllipsize(TextUtils.TruncateAt.END);
                holder.contentView.setText(Html.fromHtml(model.content));
            }
        });
    }

    private void addTagIcon(Context context, LinearLayout iconSet, int resId) {
        ImageView imgTag = new ImageView(context);
        imgTag.setBackgroundResource(resId);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, (int) context.getResources().getDimension(R.dimen.space_xxxs), 0);
        imgTag.setLayoutParams(layoutParams);
        iconSet.addView(imgTag);
    }

    private void bindImages(final ViewHolder holder, final SearchResultItemModel model) {
        // The grid is shown only when the list is non-empty and its first entry is not the empty
        // string. A new grid adapter is built on each bind, given imageSize and the same count of
        // 3 that divides imageSize.
        if (model.images != null && model.images.size() != 0 && !model.images.get(0).equals("")) {
            holder.imageGrid.setVisibility(View.VISIBLE);
            SearchResultGridImageAdapter mGvImageAdapter = new SearchResultGridImageAdapter(
                    context, model.images, 3, imageSize, true);
            holder.imageGrid.setAdapter(mGvImageAdapter);
        } else {
            holder.imageGrid.setVisibility(View.GONE);
        }
    }

    static class ViewHolder {
        public ImageView fromIcon;
        public TextView contentView;
        public TextView forumView;
        public TextView timeView;
        public TextView tagView;
        public View topicLine;
        public TextView titleView;
        public MeasureGridView imageGrid;
        public LinearLayout userIconSet;
        public LinearLayout topicContainer;
        public View bottomLine;

        private void bindViews(View convertView) {
            topicContainer = (LinearLayout) convertView.findViewById(R.id.linearTopicContainer);
            topicLine = convertView.findViewById(R.id.topicLine);
            userIconSet = (LinearLayout) convertView.findViewById(R.id.llUserIconSet);
            titleView = (TextView) convertView.findViewById(R.id.title);
            contentView = (TextView) convertView.findViewById(R.id.content);
            imageGrid = ((MeasureGridView) convertView.findViewById(R.id.gv_image));
            fromIcon = (ImageView) convertView.findViewById(R.id.ivFrom);
            forumView = (TextView) convertView.findViewById(R.id.forum);
            timeView = (TextView) convertView.findViewById(R.id.time);
            bottomLine = convertView.findViewById(R.id.BottomLine);
        }

        /**
         * Called on every bind, so the current skin resources are applied to recycled rows as
         * well.
         */
        private void applySkin(Context context) {
            SkinEngine.getInstance().setTextColor(context, forumView, R.color.black_b);
            SkinEngine.getInstance().setImageDrawable(context, fromIcon, R.drawable.apk_tata_user);
            SkinEngine.getInstance().setTextColor(context, timeView, R.color.black_b);
            SkinEngine.getInstance().setViewBackground(context, topicContainer, R.drawable.apk_all_spread_kuang_top_selector);
            SkinEngine.getInstance().setViewBackground(context, bottomLine, R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setTextColor(context, tagView, R.color.red_b);
        }
    }
}
