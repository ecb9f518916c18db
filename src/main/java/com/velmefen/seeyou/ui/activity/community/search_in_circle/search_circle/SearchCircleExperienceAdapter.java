/*
 * Binds experience-type search results to list rows. getView reuses or inflates a row, caches its
 * child views in a ViewHolder and reapplies skin colors, then fills tags, title, content, image
 * grid, forum, time and comment count from one SearchResultItemModel. The model and id lists are
 * shared with whoever built the adapter, so changes made to those lists appear after
 * notifyDataSetChanged. Clicking a row opens the topic and reports the click with its overall and
 * per-page position, counted in pages of 20 rows.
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
import com.oblatia.sdk.core.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SearchCircleExperienceAdapter extends BaseAdapter {
    private final int screenWidth;
    private final float imageWidth;

    /**
     * Caches a row's child views so a recycled row skips findViewById; bindViews must run once per
     * inflated row before applySkin or any binding touches the fields.
     */
    static class ViewHolder {
        public LinearLayout topicContainer;
        public View topicLine;

        public LinearLayout userIconSet;
        public TextView title;
        public TextView content;

        public MeasureGridView imageGrid;

        public ImageView fromIcon;
        public TextView forum;
        public TextView time;
        public ImageView commentIcon;
        public TextView commentCount;
        public View bottomLine;

        private void bindViews(View root) {
            topicContainer = (LinearLayout) root.findViewById(R.id.linearTopicContainer);
            topicLine = (View) root.findViewById(R.id.topicLine);

            userIconSet = (LinearLayout) root.findViewById(R.id.llUserIconSet);
            title = (TextView) root.findViewById(R.id.title);
            content = (TextView) root.findViewById(R.id.content);

            imageGrid = (MeasureGridView) root.findViewById(R.id.gv_image);

            fromIcon = (ImageView) root.findViewById(R.id.ivFrom);
            forum = (TextView) root.findViewById(R.id.forum);
            time = (TextView) root.findViewById(R.id.time);
            commentIcon = (ImageView) root.findViewById(R.id.tvTataComment);
            commentCount = (TextView) root.findViewById(R.id.tvTopicCommentCount);
            bottomLine = (View) root.findViewById(R.id.BottomLine);

        }

        /**
         * Runs on every bind, so a recycled row picks up whatever skin is current rather than the
         * one it was created with.
         */
        @SuppressLint("ResourceAsColor")
        private void applySkin(Context context) {

            SkinEngine.getInstance().setTextColor(context, forum, R.color.black_b);
            SkinEngine.getInstance().setImageDrawable(context, fromIcon, R.drawable.apk_mine_quan);
            SkinEngine.getInstance().setTextColor(context, time, R.color.black_b);

            SkinEngine.getInstance().setBackgroundDrawable(context, topicContainer, R.drawable.apk_all_spread_kuang_top_selector);
            SkinEngine.getInstance().setBackgroundDrawable(context, bottomLine, R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setTextColor(context, commentCount, R.color.red_b);
            SkinEngine.getInstance().setImageDrawable(context, commentIcon, R.drawable.apk_tata_comment);

        }


    }

    Context context;
    public List<SearchResultItemModel> models;
    String keyword;
    /**
     * Result ids in the same order as models, passed unchanged to each click report.
     */
    List<Integer> ids;

    String cust;
    String searchKey;

    public SearchCircleExperienceAdapter(Context context, List<SearchResultItemModel> models, String keyword, List<Integer> ids, String cust, String searchKey) {
        this.context = context;
        this.models = models;
        this.keyword = keyword;
        this.ids = ids;
        this.cust = cust;
        this.searchKey = searchKey;
        screenWidth = DeviceUtils.getScreenWidth(context);
        // Computed once at construction: the screen width minus the list_icon_height_40 dimension,
        // split three ways, so a 1080 px screen and a 120 px dimension give 320 px per image.
        imageWidth = (screenWidth - context.getResources().getDimension(R.dimen.list_icon_height_40)) / 3.0f;
    }

    @Override
    public int getCount() {

        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A non-null convertView was inflated here earlier and carries its ViewHolder as its tag;
        // otherwise a new row is inflated against parent without attaching it, and the holder is
        // stored on it.
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_experience, parent, false);

            holder.bindViews(convertView);
            convertView.setTag(holder);
        }
        holder.applySkin(context);
        // The last row hides its bottom divider; the else branch is needed because a recycled row
        // may still have it hidden from an earlier position.
        if (position == models.size() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        final SearchResultItemModel model = models.get(position);
        addTags(holder, model, model.images != null && model.images.size() > 0 ? true : false);

        bindImages(holder, model);

        holder.forum.setText(model.forum_name);
        holder.time.setText(CalendarUtil.formatTime(model.published_date));
        holder.commentCount.setText(String.valueOf(model.total_review));
        // A new listener is set on each bind so the captured model and position always match the
        // item now shown in this row.
        holder.topicContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // id and forum_id are held as strings; forum_id is parsed here, so a non-numeric
                // value throws NumberFormatException inside the click handler.
                TopicDetailActivity.start(context, model.id, Integer.parseInt(model.forum_id), false, null);
                MobclickAgent.onEvent(context, "ss-jyxq");
                //上传点击点
                pageCount = (getCount() % 20 != 0) ? ((getCount() / 20) + 1) : (getCount() / 20);
                // Pages hold 20 results: with 45 results pageCount is 3, and a click at position
                // 23 reports page 2, slot 4 within that page (24 - 20) and 5 items on the last
                // page (45 - 40).
                int page = position / 20 + 1;
                // Sends the 1-based overall position and the parsed topic id along with the
                // page-relative figures computed just above.
                CommunityController.getInstance().uploadSearchClick(keyword, 2, position + 1, ids, cust, searchKey, Integer.parseInt(model.id),
                        position + 1 - (page - 1) * 20, page, getCount() - (pageCount - 1) * 20);
            }
        });

        return convertView;
    }

    /**
     * Recomputed from getCount() on each click right before it is used.
     */
    int pageCount;

    private void addTags(final ViewHolder holder, final SearchResultItemModel model, final boolean showImage) {
        // A recycled row still holds the previous item's tag views, so they are removed before new
        // tags are added.
        holder.userIconSet.removeAllViews();

        StringBuilder sb = new StringBuilder();
        sb.reverse();
        // Each set flag adds one tag view to userIconSet and pads the title text with five
        // non-breaking spaces, so the HTML title makes room for every tag; the flags are checked
        // in a fixed order.
        if (model.is_elite) {
            sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            Helper.addTagView(context, holder.userIconSet, "精",R.color.tag_jing);
        }
        if (model.is_recommended) {


            sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            Helper.addTagView(context, holder.userIconSet, "荐",R.color.tag_recommend);
        }
        if (model.for_help) {

            sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            Helper.addTagView(context, holder.userIconSet, "求",R.color.tag_help);
        }
        if (model.is_new) {
            sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            Helper.addTagView(context, holder.userIconSet,"新",R.color.tag_new);
        }
        if (model.is_hot) {
            sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            Helper.addTagView(context, holder.userIconSet,"热",R.color.tag_hot);
        }
        if (model.is_feeds) {
            sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            Helper.addTagView(context, holder.userIconSet,"首",R.color.tag_shou);
        }
        // The title goes after the padding and the whole string is rendered as HTML, so markup
        // inside model.title is interpreted as well.
        sb.append(model.title);
        holder.title.setText(Html.fromHtml(sb.toString()));

        //标题占两行时内容只显示一行，否则显示两行
        holder.title.post(new Runnable() {
            @Override
            public void run() {

                // getLineCount is only reliable once the title has been laid out, which is why
                // this runs in a posted task; a two-line title limits content to one line, and any
                // other count allows two.
                if (holder.title.getLineCount() == 2) {
                    holder.content.setMaxLines(1);
                } else {
                    holder.content.setMaxLines(2);
                }

                holder.content.setEllipsize(TextUtils.TruncateAt.END);
                // The content text is set only inside the posted task, after its line limit and
                // ellipsis, so the limit is already in place when the text is measured.
                holder.content.setText(Html.fromHtml(model.content));
            }
        });

    }

    private void addTagIcon(Context context, LinearLayout userIconSet, int ids) {
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(ids);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, (int) (context.getResources().getDimension(R.dimen.space_xxxs)), 0);
        imageView.setLayoutParams(params);
        userIconSet.addView(imageView);
    }

    private void bindImages(ViewHolder holder, SearchResultItemModel model) {
        // The grid is hidden when the image list is null, empty, or starts with an empty string;
        // otherwise a new grid adapter is built on every bind using the shared imageWidth.
        if (model.images == null || model.images.size() == 0 || model.images.get(0).equals("")) {
            holder.imageGrid.setVisibility(View.GONE);
        } else {
            holder.imageGrid.setVisibility(View.VISIBLE);
            SearchResultGridImageAdapter gridAdapter = new SearchResultGridImageAdapter(context, model.images, 3, imageWidth, true);
            holder.imageGrid.setAdapter(gridAdapter);
        }
    }
}
