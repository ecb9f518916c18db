/*
 * Renders the browsing-history list, where day-header rows (type TYPE_HEADER) and topic rows share
 * one flat list and one row layout, and keeps each header's multi-select state in step with the
 * rows of its day. Every row is a LeftScrollerView: a check pane as wide as iconHeight on the left
 * and the history item as wide as the screen on the right. getView shows either the header title
 * bar or the topic content, then binds text, images and selection style. setItemSelected changes
 * selection flags on the models and rebinds only the affected visible rows through refreshItem,
 * falling back to notifyDataSetChanged when a single row flips its header.
 * ReadHistoryChooseHelper's singleton supplies a day's header model and the all-selected check, so
 * its maps must be built from the same models this list shows.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic.collect;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicModel;
import com.velmefen.seeyou.ui.activity.community.views.MultiImageView;
import com.velmefen.seeyou.ui.activity.community.views.TextSpanUtil;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.views.CustomUrlTextView;
import com.oblatia.framework.ui.views.LeftScrollerView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览历史页，时间item adapter
 *
 */
public class ReadHistoryChildItemAdapter extends CollectTopicBaseAdapter {

    /**
     * Receives row taps; while it is null, taps do nothing.
     */
    private OnReadHistoryClickListener clickListener;
    /**
     * The same list reference passed to the base constructor, so this adapter and its base read
     * one list.
     */
    private List<ReadHistoyModel> items;
    private int screenWidth;
    /**
     * Pixel size of the list_icon_height_50 dimension, used as the width of the left check pane.
     */
    private int iconHeight;
    public int maxDisplayLines = 2;
    public ReadHistoryChildItemAdapter(Activity activity, List<ReadHistoyModel> items) {
        super(activity, items);
        this.items = items;
        screenWidth = DeviceUtils.getScreenWidth(this.activity.getApplicationContext());
        iconHeight = (int) this.activity.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_50);

        // 根据屏幕大小重新设置图片展示信息
        screenWidth = DeviceUtils.getScreenWidth(this.activity.getApplicationContext());
        // thumbWidth, contentWidth and imageRightMargin are base-class fields. Three thumbnails
        // fit after subtracting 20dp and 12dp from the screen width: a 1080px screen at density 3
        // gives (1080 - 60 - 36) / 3 = 328px each.
        thumbWidth = (screenWidth - DeviceUtils.dip2px(this.activity, 20) - DeviceUtils.dip2px(this.activity, 12)) / 3;
        // 默认图片显示时候的宽度
        contentWidth = screenWidth - DeviceUtils.dip2px(this.activity, 24);
        // 12dp, which is 36px at density 3.
        imageRightMargin = DeviceUtils.dip2px(getActivity(), 12);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (items == null ? 0 : items.size());
    }


    @Override
    public Object getItem(int position) {
        return getModelAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the model's topic_id, read the same way for header rows and topic rows.
        return items.get(position).topic_id;
    }

    /**
     * No bounds check: an index outside the list throws IndexOutOfBoundsException.
     */
    public ReadHistoyModel getModelAt(int position) {
        return items.get(position);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LeftScrollerView rootView = null;
        // A new row gets an anonymous LeftScrollerView whose panes are inflated from layouts. The
        // holder is stored as the view's tag so a recycled convertView can be rebound without
        // looking its views up again.
        if (convertView == null) {
            holder = new ViewHolder();

            rootView = new LeftScrollerView(activity.getApplicationContext()) {
                @Override
                public View getLeftView() {

                    return ViewFactory.from(activity).getLayoutInflater()
                            .inflate(R.layout.layout_community_check_item, null, false);
                }

                @Override
                public View getRightView() {

                    return ViewFactory.from(activity).getLayoutInflater()
                            .inflate(R.layout.layout_read_history_item, null, false);
                }

                @Override
                public int getLeftWidth() {
                    // 多选模块宽度
                    return iconHeight;
                }

                @Override
                public int getRightWidth() {
                    // The right pane always takes the full screen width, whatever the width of the
                    // parent.
                    return screenWidth;
                }
            };
            holder.bindViews(rootView);
            rootView.setTag(holder);
        } else {
            // A recycled view is assumed to be a row built here, since its tag is cast to
            // ViewHolder and the view to LeftScrollerView.
            holder = (ViewHolder) convertView.getTag();
            rootView = (LeftScrollerView) convertView;
        }
        final ReadHistoyModel model = items.get(position);
        // Headers show only the title bar and topic rows only the content block. Both visibilities
        // are set on every bind because a recycled view may have held the other type.
        if (model.type == ReadHistoryChooseHelper.TYPE_HEADER) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);
        }
        // With no date the text is empty, so the tips string still formats.
        String date = "";
        if (!StringUtils.isNull(model.getDate())) {
            date = formatDate(model.getDate());
        }
        // Filled in for every row but visible only on headers: the formatted date first, then the
        // model's count.
        String tips = String.format(activity.getResources().getString(R.string.read_history_count_tips),date,model.getCount());
        holder.titleView.setText(tips);
        bindBaseItem(holder, model);

        // A fresh listener on every bind captures this row's model and position, replacing the one
        // left from the view's earlier use.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that a CustomUrlTextView has flagged as a link tap is used up once: the
                // flag is reset and the listener is not called.
                if (v instanceof CustomUrlTextView) {
                    CustomUrlTextView tv = (CustomUrlTextView) v;
                    if (tv.isLinkClick()) {
                        // 如果有url需要处理,那么点击事件不生效
                        tv.setLinkClick(false);
                        return;
                    }
                }
                if (clickListener != null) {
                    clickListener.onItemClick(model,position);
                }
            }
        });
        bindItem(holder, model);
        bindScroller(rootView);
        // The cast needs ReadHistoyModel to be a MyTopicModel; the checked or unchecked look is
        // applied by the base class.
        applySelectionStyle(holder, (MyTopicModel) model);
        return rootView;
    }

    /**
     * Fills in the title, author, reply count and images. Any exception is printed and leaves the
     * row partly bound rather than failing getView.
     */
    private void bindItem(ViewHolder holder, ReadHistoyModel item) {
        try {
            holder.titleText.setText(item.title);
            bindAuthor(holder,item);

            // 回复数
            int reviewCount = item.type == 1 ? item.total_review : item.getReview_count();
            // Type 1 rows count total_review and other rows getReview_count(). Zero hides both the
            // count label and its icon; otherwise the count is formatted by StringUtil.formatCount
            // and given the "回复" suffix.
            if (reviewCount == 0) {
                holder.commentCountText.setVisibility(View.GONE);
                holder.commentIcon.setVisibility(View.GONE);
            } else {
                holder.commentCountText.setText(StringUtil.formatCount(reviewCount) + "回复");
                holder.commentCountText.setVisibility(View.VISIBLE);
                holder.commentIcon.setVisibility(View.VISIBLE);
            }
            // History rows never show the time label.
            holder.timeText.setVisibility(View.GONE);
            bindImages(activity, item, holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The author text depends on type: type 1 uses the publisher's screen name, or stays empty
     * without a publisher; type 4 uses category; every other type uses getAuthor().
     */
    private void bindAuthor(ViewHolder holder, ReadHistoyModel model) {
        String author = "";
        if (model.type == 1) {
            if (model.getPublisher() != null) {
                author = (model.getPublisher() == null ? ""
                        : model.getPublisher().getScreen_name());
            }
        } else if(model.type == 2){
            author = model.getAuthor();
        } else if(model.type == 4){
            author = model.category;
        } else  {
            author = model.getAuthor();
        }
        holder.blockIcon.setVisibility(View.GONE);
        // 品牌作者显示品牌标识
        if (model.author_type == 2) {
            // author_type 2 puts the feed_icon_pinpai drawable to the right of the name. Other
            // types clear it, which matters on recycled rows.
            Drawable drawableRight = getActivity().getResources().getDrawable(R.drawable.feed_icon_pinpai);
            holder.blockName.setCompoundDrawablesWithIntrinsicBounds(null,null,drawableRight,null);
        } else {
            holder.blockName.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }

        // Type 3 puts the "小说  " prefix before the author and passes range 0 to 2 with redColor to
        // TextSpanUtil.colorText.
        if(model.type == 3) {
            String prefix = "小说  ";
            holder.blockName.setText(TextSpanUtil.colorText(prefix + author,0,2,redColor));
        }else {
            holder.blockName.setText(author);
        }
    }


    /**
     * Lays the text out in a StaticLayout lineWidth pixels wide with the view's paint, no extra
     * line spacing and no padding, then returns its line count. Returns 0 if the layout throws.
     */
    public int calculateLineCount(TextView view, CharSequence text, int lineWidth) {
        try {
            TextPaint textPaint = view.getPaint();
            StaticLayout staticLayout = new StaticLayout(text,textPaint,
                    lineWidth, Layout.Alignment.ALIGN_NORMAL,1.0F,0.0F,false);

            return staticLayout.getLineCount();

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private String formatDate(String className) {
        return ReadHistoryCalendarUtil.formatRelativeTime(className);
    }

    /**
     * Makes one display model per image URL. Each one carries the topic's is_video flag and is set
     * to load a default image and use custom display.
     */
    @Override
    public List<MultiImageView.DisplayImageModel> buildImageModels(MyTopicModel item) {
        ArrayList<MultiImageView.DisplayImageModel> sImageModels = new ArrayList<>();
        for (String imageStr : item.images) {
            MultiImageView.DisplayImageModel displayImageModel = new MultiImageView.DisplayImageModel();
            displayImageModel.url = imageStr;
            displayImageModel.isVideo = item.is_video;
            displayImageModel.loadDefaultImage = true;
            displayImageModel.customDisplay = true;
            sImageModels.add(displayImageModel);
        }
        return sImageModels;
    }


    /**
     * 刷新可见区域的Item
     *
     * @param listView
     */
    public void refreshVisibleItems(ListView listView) {
        // Rebinds each visible row in place by passing getView the child already on screen, at
        // child index position minus first visible. For example, positions 5 to 8 rebind children
        // 0 to 3. A single visible row uses child 0, and nothing happens when the last position is
        // below the first.
        if (listView == null) {
            return;
        }
        int firstVisibleItem = listView.getFirstVisiblePosition();
        int lastViableItem = listView.getLastVisiblePosition();
        Log.e("notifyDataSetChanged", "firstVisiblePosition:" + firstVisibleItem
                + ",lastVisiblePosition:" + lastViableItem);
        if (lastViableItem > firstVisibleItem) {
            for (int i = firstVisibleItem; i <= lastViableItem; i++) {
                getView(i, listView.getChildAt(i - firstVisibleItem), listView);
            }
        } else if (firstVisibleItem == lastViableItem) {
            getView(firstVisibleItem, listView.getChildAt(0),
                    listView);
        }
    }

    /**
     * Rebinds a row in place only when pos is on screen; off-screen rows take up the new state
     * when they are next bound. listView must not be null here.
     */
    public void refreshItem(ListView listView, int pos) {
        int firstVisibleItem = listView.getFirstVisiblePosition();
        int lastViableItem = listView.getLastVisiblePosition();
        if (pos >= firstVisibleItem && pos <= lastViableItem) {
            getView(pos, listView.getChildAt(pos - firstVisibleItem), listView);
        }
    }


    public void setItemSelected(ListView listView, int pos, boolean selected) {
        if (items == null) {
            return;
        }
        // Indexes outside 0 to count-1 are ignored.
        int count = items.size();
        if (pos >= 0 && pos < count) {
            ReadHistoyModel model = items.get(pos);
            Log.e("notifyDataSetChanged", "pos:" + pos);
            final String date = model.getDate();

            if (model.type == ReadHistoryChooseHelper.TYPE_HEADER) {
                model.setSelected(selected);
                // A header covers itself plus count rows, capped at the list size. For example, a
                // header at 3 with count 4 spans indexes 3 to 7; in an 8-item list with count 10
                // it stops at 7.
                int newPos = pos + model.getCount() + 1;
                if (newPos > count) {
                    newPos = count;
                }
                // After capping, newPos can't exceed count, so this only stops a count negative
                // enough to put newPos before pos.
                if (newPos > count || newPos < pos) {
                    // 异常情况直接不操作
                    return;
                }
                // The loop includes the header itself. It stops at the first item with another
                // date, and items before that stay changed; this limits the run when fewer rows
                // are loaded than the header counts.
                for(int i = pos; i < newPos; i++) {
                    ReadHistoyModel child = items.get(i);
                    if(!child.getDate().equals(date)) {
                        // 如果不是一个片段，直接返回
                        return;
                    }
                    child.setSelected(selected);
                    refreshItem(listView, i);
                }
            } else {
                // A single row changes, then its day's header is brought in line with it.
                model.setSelected(selected);
                // The header is found by date in the helper singleton, so buildReadHistoryItems
                // must have registered this date.
                ReadHistoyModel headModel = ReadHistoryChooseHelper.getInstance().getModelByDate(date);
                boolean headSelected = headModel.getSelected();
                // True only when the helper holds at least the header's count of rows for this day
                // and all of them are selected.
                if (ReadHistoryChooseHelper.getInstance().isCountSelected(headModel.getCount(), date)) {
                    // 全选时,判断当前头部状态是否选中，如果未选中，那么首先要使头部状态变为选中状态
                    // 如果已往选中的话，只刷新
                    if(!headSelected) {
                        headModel.setSelected(true);
                        // The header's position isn't known here, so the whole list is redrawn to
                        // show its new state.
                        notifyDataSetChanged();
                    } else {
                        refreshItem(listView, pos);
                    }
                } else {
                    // 如果头部之前是选中的话，需要变为非选中状态
                    // 如果已经是非选中状态，则只刷新
                    if(headSelected) {
                        headModel.setSelected(false);
                        notifyDataSetChanged();
                    } else {
                        refreshItem(listView, pos);
                    }
                }
            }
        }


    }

    public void setOnReadHistoryClickListener(OnReadHistoryClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Adds the header's title text and its layout to the base holder's views.
     */
    public static class ViewHolder extends CollectTopicBaseViewHolder {
        TextView titleView;
        LinearLayout titleLayout;
        /** The topic part of the row (the base holder's container), hidden on a day header. */
        View contentView;

        @Override
        public void bindViews(View convertView) {
            super.bindViews(convertView);
            this.rootView = convertView;
            titleView = (TextView) convertView.findViewById(R.id.title);
            titleLayout = (LinearLayout) convertView
                    .findViewById(R.id.title_ly);
            contentView = container;
        }
    }
    private void bindBaseItem(ViewHolder holder, MyTopicModel item) {
    }

    /**
     * Called with the tapped model and its adapter position; header rows are reported too.
     */
    interface OnReadHistoryClickListener {
        void onItemClick(ReadHistoyModel model, int position);
    }
}
