/*
 * Renders community search results as list rows, each showing a tagged title, HTML content, an
 * optional three-column image grid, the author name and the publish time. getView reuses a
 * ViewHolder stored in the row's tag, then calls bindTags and bindImages to fill it. A tap on a
 * row opens the topic detail screen, logs an analytics event and queues a click report through
 * ThreadUtil. The report works out page numbers from the row position and the total row count, in
 * pages of 20. The items and resultIds lists are held by reference, so changes the caller makes to
 * them show up after notifyDataSetChanged.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.annotation.SuppressLint;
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
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SearchCircleQuestionAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so the owner can append results and then call
     * notifyDataSetChanged.
     */
    public List<SearchResultItemModel> items;
    Context context;
    private final int screenWidth;
    /**
     * Width of one cell in the three-column image grid, in pixels: the screen width minus the
     * list_icon_height_40 dimension, divided by 3. For example, (1080 - 40) / 3 ≈ 346.7.
     */
    private final float imageSize;

    String keyword;
    /**
     * IDs of every result loaded so far. The whole list is sent with each click report.
     */
    List<Integer> resultIds;
    String cust;
    String searchKey;
    /**
     * Number of 20-row pages the loaded rows fill. It is recomputed inside each click report and
     * is not read anywhere else.
     */
    int pageCount;

    public SearchCircleQuestionAdapter(Context context, List<SearchResultItemModel> items, String keyword, List<Integer> resultIds, String cust, String searchKey) {
        this.context = context;
        this.items = items;
        this.keyword = keyword;
        this.resultIds = resultIds;
        this.cust = cust;
        this.searchKey = searchKey;
        screenWidth = DeviceUtils.getScreenWidth(context);
        imageSize = (float) ((screenWidth - context.getResources().getDimension(R.dimen.list_icon_height_40)) / 3);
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as a tag. Only a new row is inflated and
        // bound.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_question, parent, false);
            holder.bindViews(view);
            view.setTag(holder);
        }
        // Skin resources are applied on every bind, so recycled rows also pick up the current
        // skin.
        holder.applySkin(context);

        // The last row hides its divider. Recycled rows must turn the divider back on, or it stays
        // hidden after scrolling.
        if (position == items.size() - 1) {  //最后一个位置
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        final SearchResultItemModel model = items.get(position);
        boolean hasImages = model.images != null && model.images.size() > 0;
        bindTags(holder, model, hasImages);
        bindImages(holder, model);

        holder.forum.setText(model.user_screen_name);
        holder.time.setText(CalendarUtil.formatTime(model.published_date));

        // The listener is set again on every bind so that it captures this row's model and
        // position rather than those of whatever row the view showed before.
        holder.topicContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // forum_id is parsed as a decimal int. A non-numeric value throws
                // NumberFormatException here.
                TopicDetailActivity.start(context, model.id, Integer.parseInt(model.forum_id), false, null);
                MobclickAgent.onEvent(context, "ss-wtxq");

                ThreadUtil.addTask(context, false, "", new ThreadUtil.ITasker() {
                    @Override
                    public Object onExecute() {
                        // Rounds the loaded count up to whole pages of 20. For example, 45 rows
                        // gives 45 % 20 = 5, which is not zero, so 45 / 20 + 1 = 3.
                        pageCount = getCount() % 20 != 0 ? getCount() / 20 + 1 : getCount() / 20;
                        int page = position / 20 + 1;
                        // With 45 rows and position 22 the report sends: rank 23, page 2, index
                        // within the page 23 - 20 = 3, and last-page size 45 - 2 * 20 = 5.
                        CommunityController.getInstance().reportSearchClick(keyword, 1, position+1, resultIds, cust, searchKey, Integer.parseInt(model.id), (position + 1) - (page - 1) * 20, page, getCount() - (pageCount - 1) * 20);
                        return null;
                    }

                    @Override
                    public void onFinish(Object o) {

                    }
                });
            }
        });

        return view;
    }

    /**
     * Rebuilds the tag views from scratch and writes the title. One run of five non-breaking
     * spaces is added to the title for each tag view added, so the blank lead-in grows with the
     * tag count.
     */
    private void bindTags(final ViewHolder holder, final SearchResultItemModel model, boolean hasImages) {
        // Clearing first keeps a recycled row from keeping the previous item's tags.
        holder.userIconSet.removeAllViews();

        StringBuilder builder = new StringBuilder();
        builder.reverse();
        if (model.is_elite) {
            builder.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            Helper.addTagView(context, holder.userIconSet, "精", R.color.tag_jing);
        }
        if (model.is_recommended) {
            builder.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            Helper.addTagView(context, holder.userIconSet, "荐", R.color.tag_recommend);
        }
        if (model.for_help) {
            builder.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            Helper.addTagView(context, holder.userIconSet, "求", R.color.tag_help);
        }
        if (model.is_new) {
            builder.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            Helper.addTagView(context, holder.userIconSet, "新", R.color.tag_new);
        }
        if (model.is_hot) {
            builder.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            Helper.addTagView(context, holder.userIconSet, "热", R.color.tag_hot);
        }
        if (model.is_feeds) {
            builder.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            Helper.addTagView(context, holder.userIconSet, "首", R.color.tag_shou);
        }
        // The title is appended raw into an HTML string, so any markup in it is interpreted by
        // Html.fromHtml.
        builder.append(model.title);
        holder.title.setText(Html.fromHtml(builder.toString()));

        // post queues the content update on the view's message queue, so the content text is set
        // on a later main-thread pass rather than during getView.
        holder.title.post(new Runnable() {
            @Override
            public void run() {
                holder.content.setEllipsize(TextUtils.TruncateAt.END);
                holder.content.setText(Html.fromHtml(model.content));
            }
        });

    }

    /**
     * Adds a plain background-image icon with a small right margin to the tag row.
     */
    private void addTagIcon(Context context, LinearLayout userIconSet, int resId) {
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(resId);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, (int) context.getResources().getDimension(R.dimen.space_xxxs), 0);
        imageView.setLayoutParams(params);
        userIconSet.addView(imageView);
    }

    private void bindImages(ViewHolder holder, SearchResultItemModel model) {
        // The grid is shown only when the list exists, is non-empty and its first entry is not an
        // empty string. Otherwise it is hidden, which also clears a recycled row.
        if (model.images != null && model.images.size() != 0 && !model.images.get(0).equals("")) {
            holder.imageGrid.setVisibility(View.VISIBLE);
            // A fresh grid adapter is created on each bind, with 3 columns and the cell size
            // computed in the constructor.
            SearchResultGridImageAdapter adapter = new SearchResultGridImageAdapter(context, model.images, 3, imageSize,true);
            holder.imageGrid.setAdapter(adapter);
        } else {
            holder.imageGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the row's child views so that findViewById runs once per inflated row.
     */
    static class ViewHolder {

        //话题信息显示
        public LinearLayout topicContainer;
        public View topicLine;
        public LinearLayout userIconSet;
        public TextView title;
        public TextView subtitle;
        public TextView content;
        public MeasureGridView imageGrid;
        public ImageView fromIcon;
        public TextView forum;
        public TextView time;
        public View bottomLine;

        /**
         * Looks up each view by ID in the item_question layout. subtitle is not assigned here.
         */
        private void bindViews(View convertView) {
            topicContainer = (LinearLayout) convertView.findViewById(R.id.linearTopicContainer);
            topicLine = convertView.findViewById(R.id.topicLine);
            userIconSet = (LinearLayout) convertView.findViewById(R.id.llUserIconSet);
            title = (TextView) convertView.findViewById(R.id.title);
            content = (TextView) convertView.findViewById(R.id.content);
            imageGrid = (MeasureGridView) convertView.findViewById(R.id.gv_image);
            fromIcon = (ImageView) convertView.findViewById(R.id.ivFrom);
            forum = (TextView) convertView.findViewById(R.id.forum);
            time = (TextView) convertView.findViewById(R.id.time);
            bottomLine = convertView.findViewById(R.id.BottomLine);
        }

        /**
         * Each skinned view is styled through SkinEngine using the passed Context.
         */
        @SuppressLint("ResourceAsColor")
        private void applySkin(Context context) {
            SkinEngine.getInstance().setTextColor(context, forum, R.color.black_b);
            SkinEngine.getInstance().setBackground(context, fromIcon, R.drawable.apk_tata_user);
            SkinEngine.getInstance().setTextColor(context, time, R.color.black_b);
            SkinEngine.getInstance().setBackground(context, topicContainer, R.drawable.apk_all_spread_kuang_top_selector);
            SkinEngine.getInstance().setBackground(context, bottomLine, R.drawable.apk_all_lineone);
        }
    }

}
