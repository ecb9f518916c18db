/*
 * Backs a list of the user's own topics, either published or replied to depending on the TopicType
 * given at construction, where each row is a LeftScrollerView with a checkbox column on the left
 * and the topic card on the right. getView fills a cached ViewHolder from the MyTopicModel at that
 * position, and slides the checkbox column open or closed when the editMode flag set by
 * setEditMode differs from the holder's animated flag. Taps toggle a model's isSelected flag in
 * edit mode and refresh the select-all icon, or navigate to the model's uri otherwise. The swipe
 * action opens a confirmation dialog whose OK button hands the deletion to CommunityController.
 * The startPosition and endPosition set from outside decide which rows animate and which snap into
 * place.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.common.CommunityExtraGetter;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicModel;
import com.velmefen.seeyou.ui.activity.community.views.EmptySpaceSpan;
import com.velmefen.seeyou.ui.activity.community.views.IconTextSpan;
import com.velmefen.seeyou.ui.activity.community.views.MultiImageView;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.views.LeftScrollerView;
import com.oblatia.framework.ui.views.OverWidthSwipeView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.core.ColorUtils;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTopicListAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so the caller's later changes to this list appear after
     * notifyDataSetChanged; getView also shortens a model's images list in place.
     */
    public List<MyTopicModel> topics;
    private TopicType topicType;
    private ListView listView;
    private Activity activity;
    private int screenWidth;
    /**
     * Side length in pixels of one square thumbnail, computed once in the constructor.
     */
    private int imageSize;

    /**
     * When true, rows show their checkbox column, taps toggle selection instead of navigating, and
     * move events on the swipe view are consumed by its touch listener.
     */
    private boolean editMode;
    /**
     * Only computed for TYPE_PUBLISH; it stays false for replies, and the reply delete path never
     * reads it.
     */
    private boolean canDelete;
    /**
     * May be null; updateSelectAllState skips all icon updates in that case.
     */
    private ImageView selectAllView;
    private int leftWidth;
    /**
     * startPosition and endPosition form an inclusive range of rows treated as on screen; both
     * start at 0, so until the setters are called only row 0 animates.
     */
    private int endPosition = 0;
    private int startPosition = 0;

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public MyTopicListAdapter(Activity activity, List<MyTopicModel> topics, TopicType topicType, ListView listView, ImageView ivSelectAll) {
        this.activity = activity;
        this.topics = topics;
        this.topicType = topicType;
        if (topicType == TopicType.TYPE_PUBLISH) {
            // Decides once, at construction, whether the publish delete action removes the topic
            // itself or only the user's record of it.
            canDelete = CommunityExtraGetter.getInstance().canDelTopic(activity);
        }
        this.listView = listView;
        this.selectAllView = ivSelectAll;
        screenWidth = DeviceUtils.getScreenWidth(this.activity.getApplicationContext());
        // Screen width minus 20dp and 12dp of margins, split into three; for example 1080px at
        // density 3 gives (1080 - 60 - 36) / 3 = 328px per thumbnail.
        imageSize = (screenWidth - DeviceUtils.dp2px(this.activity, 20.0F) - DeviceUtils.dp2px(this.activity, 12.0F)) / 3;
        // Width of the checkbox column reported to each LeftScrollerView.
        leftWidth = (int) this.activity.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_50);
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the topics' topic_id values rather than their positions.
        return topics.get(position).topic_id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Builds a new row only when there is nothing to recycle; the left part inflates the
            // checkbox layout and the right part the topic card, with widths leftWidth and the
            // full screen width.
            convertView = new LeftScrollerView(activity.getApplicationContext()) {
                @Override
                public View getLeftView() {
                    return ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.layout_community_check_item, null, false);
                }

                @Override
                public View getRightView() {
                    return ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.layout_my_topic_list_item, null, false);
                }

                @Override
                public int getLeftWidth() {
                    return leftWidth;
                }

                @Override
                public int getRightWidth() {
                    return screenWidth;
                }
            };
            // bindViews looks up ids under the whole row view, so the views of both inflated
            // layouts resolve through one holder.
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MyTopicModel model = topics.get(position);
        // The separator under the last row is hidden with INVISIBLE, so the row keeps the same
        // height as the others.
        if (position == getCount() - 1) {
            holder.publishLine.setVisibility(View.INVISIBLE);
        } else {
            holder.publishLine.setVisibility(View.VISIBLE);
        }

        if (model.images != null && model.images.size() > 0) {
            holder.imagesView.setVisibility(View.VISIBLE);
            // Replaces the model's list with a subList view of its first three entries, so later
            // binds of the same model see at most three images.
            if (model.images.size() > 3)
                model.images = model.images.subList(0, 3);
            ImageLoadParams params = new ImageLoadParams();
            params.height = imageSize;
            params.width = imageSize;
            params.placeholder = R.color.black_f;
            params.tag = activity.hashCode();
            holder.imagesView.displayImages(buildDisplayImages(model), imageSize, imageSize, 6, params);
        } else {
            holder.imagesView.setVisibility(View.GONE);
        }

        applyTitleSpans(holder, model);

        if (!StringUtils.isNullOrEmpty(model.forum_name)) {
            holder.tataUserLayout.setVisibility(View.VISIBLE);
            holder.circleNameView.setText(model.forum_name);
        } else {
            holder.tataUserLayout.setVisibility(View.GONE);
        }

        String publishTime = CalendarUtil.getDisplayTime(model.published_date);
        holder.timeView.setText(publishTime);
        holder.commentIconView.setImageResource(R.drawable.apk_tata_comment_gray);
        // The leading space separates the count from the comment icon.
        holder.commentCountView.setText(" " + model.total_review);
        holder.deleteView.setText("删除");

        final LeftScrollerView leftScrollerView = (LeftScrollerView) convertView;
        if (editMode) {
            // While editing, the content container loses its pressed selector background; the
            // non-edit branch restores it.
            holder.contentContainer.setBackgroundResource(0);
            if (model.isSelected) {
                SkinManager.getInstance().setImageDrawable(holder.checkIcon, R.drawable.apk_ic_all_vote_on);
                SkinManager.getInstance().setDrawableBackground((View) holder.checkIcon, R.drawable.apk_press_red_circular);
                // A selected row is tinted with red_b at 20% alpha over the whole row, checkbox
                // column included.
                holder.rootView.setBackgroundColor(ColorUtils.withAlpha(SkinManager.getInstance().getColor(R.color.red_b), 0.2f));
            } else {
                SkinManager.getInstance().setImageDrawable(holder.checkIcon, R.drawable.apk_white_hollow_circular);
                holder.checkIcon.setBackgroundResource(0);
                SkinManager.getInstance().setDrawableBackground(holder.rootView, R.drawable.apk_all_white);
            }
            // animated records whether this recycled row is already scrolled open, so the open
            // scroll runs once per entry into edit mode rather than on every rebind; with
            // startPosition 3 and endPosition 9, row 5 slides over 1000 ms while row 12 opens with
            // duration 0.
            if (!holder.animated) {
                // only rows currently on screen slide in with an animation
                if (position <= endPosition && position >= startPosition) {
                    leftScrollerView.scrollOpen(1000);
                } else {
                    leftScrollerView.scrollOpen(0);
                }
                holder.animated = true;
            }
        } else {
            SkinManager.getInstance().setDrawableBackground(holder.contentContainer, R.drawable.apk_all_white_selector);
            // Leaving edit mode closes only rows still marked animated; on-screen rows slide shut
            // over 1000 ms and drop their selection tint after 500 ms, while off-screen rows close
            // and clear at once.
            if (holder.animated) {
                if (position <= endPosition && position >= startPosition) {
                    leftScrollerView.scrollClose(1000);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.rootView.setBackgroundResource(0);
                        }
                    }, 500);
                } else {
                    leftScrollerView.scrollClose(0);
                    holder.rootView.setBackgroundResource(0);
                }
                holder.animated = false;
            }
        }

        // The checkbox and the card content share one behaviour, so tapping either toggles
        // selection in edit mode or opens the topic otherwise; if AnnaReceiver.onMethodEnter
        // returns true, onIntercept is called and the handler returns without its own work or
        // onMethodExit.
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply.MyTopicListAdapter$3",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply.MyTopicListAdapter$3",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                if (topicType == TopicType.TYPE_PUBLISH) {
                    onPublishItemClick(model);
                } else if (topicType == TopicType.TYPE_REPLY) {
                    onReplyItemClick(model);
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply.MyTopicListAdapter$3",
                        this, "onClick", null, "V");
            }
        });
        // Closing on every bind stops a recycled row from showing the delete action left open by
        // the item it displayed before.
        holder.swipeView.close();
        // Returning true for ACTION_MOVE in edit mode keeps move events from the swipe view's own
        // handling, so rows cannot be swiped while editing; other actions return false so taps
        // still reach the click listeners.
        holder.swipeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (editMode) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });
        holder.swipeView.setContentViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply.MyTopicListAdapter$5",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply.MyTopicListAdapter$5",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                if (topicType == TopicType.TYPE_PUBLISH) {
                    onPublishItemClick(model);
                } else if (topicType == TopicType.TYPE_REPLY) {
                    onReplyItemClick(model);
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply.MyTopicListAdapter$5",
                        this, "onClick", null, "V");
            }
        });
        // Picks the dialog by list type: published topics are deleted outright when canDelete is
        // true and otherwise only lose their record, while replies go through the reply dialog.
        holder.swipeView.setActionViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply.MyTopicListAdapter$6",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply.MyTopicListAdapter$6",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                if (topicType == TopicType.TYPE_PUBLISH) {
                    if (canDelete) {
                        showDeleteTopicDialog(model);
                    } else {
                        showDeleteRecordDialog(model);
                    }
                } else if (topicType == TopicType.TYPE_REPLY) {
                    showDeleteReplyDialog(model);
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply.MyTopicListAdapter$6",
                        this, "onClick", null, "V");
            }
        });
        holder.swipeView.setOnStateChangedListener(new OverWidthSwipeView.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean isOpen) {
                // Only an opening swipe needs to close others; a closing swipe returns at once.
                if (!isOpen)
                    return;
                // close every other visible row that is swiped open
                int count = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
                for (int i = 0; i <= count; i++) {
                    if (i == position - listView.getFirstVisiblePosition())
                        continue;
                    OverWidthSwipeView compareItem = (OverWidthSwipeView) listView.getChildAt(i).findViewById(R.id.swipeView);
                    if (compareItem != null && compareItem.isOpen()) {
                        compareItem.close();
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * The resource message gets a daily-limit clause only when getCanDelTopicTimes2 returns a
     * positive number; a limit of 3 inserts the text with 3 before the closing question.
     */
    private void showDeleteTopicDialog(final MyTopicModel model) {
        int maxDeleteToday = CommunityExtraGetter.getInstance().getCanDelTopicTimes2(activity);
        String msg = activity.getResources().getString(R.string.del_news_or_topic_tips);
        if (maxDeleteToday > 0) {
            msg = msg + "每天可以删除" + maxDeleteToday + "篇内容，";
        }
        msg = msg + "请确定是否删除？";
        XiuAlertDialog dialog = new XiuAlertDialog(activity, "提示", msg);
        dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                // The topic is identified to the controller as its type and id joined by a colon,
                // for example type 1 and id 42 give "1:42".
                CommunityController.getInstance().deleteTopic(activity, model.type + ":" + model.topic_id);
            }

            @Override
            public void onCancle() {

            }
        });
        dialog.setButtonCancleText("取消").setButtonOkText("删除");
        dialog.show();
    }

    private void showDeleteRecordDialog(final MyTopicModel model) {
        // Returns without showing a dialog on a null model, since the delete string is taken from
        // it.
        if (model == null)
            return;
        XiuAlertDialog dialog = new XiuAlertDialog(activity, "提示", activity.getResources().getString(R.string.delete_topic_records_tips));
        dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                // The request body comes from generateDeleteString on the model instead of the
                // type:id key used for topic deletion.
                CommunityController.getInstance().deleteTopicRecords(activity, model.generateDeleteString());
            }

            @Override
            public void onCancle() {

            }
        });
        dialog.setButtonCancleText("取消").setButtonOkText("删除");
        dialog.show();
    }

    private void showDeleteReplyDialog(final MyTopicModel model) {
        XiuAlertDialog dialog1 = new XiuAlertDialog(activity, "提示", activity.getResources().getString(R.string.is_delete_topic));
        dialog1.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                // deleteReplyRecords takes a list, so the single model is wrapped in a new
                // one-element list.
                List<MyTopicModel> list = new ArrayList<MyTopicModel>();
                list.add(model);
                CommunityController.getInstance().deleteReplyRecords(activity, list);
            }

            @Override
            public void onCancle() {

            }
        });
        dialog1.setButtonOkText("删除");
        dialog1.setButtonCancleText("取消");
        dialog1.show();
    }

    private void onReplyItemClick(MyTopicModel data) {
        if (editMode) {
            // Edit mode: flips the selection, redraws every row so the check icon and tint follow,
            // then re-checks whether all topics are now selected.
            data.isSelected = !data.isSelected;
            notifyDataSetChanged();
            updateSelectAllState(topics);
        } else {
            // Outside edit mode, logs a click event carrying the user identity, a login flag and
            // the source list, plus a second reply-list event, before navigating.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("身份", "" + BeanManager.getInstance().getUserIdentify(activity.getApplicationContext()));
            String idStr = "是";
            // The login flag is the negative value when the user id is zero or less and the
            // positive value otherwise.
            if (BeanManager.getInstance().getUserId(activity.getApplicationContext()) <= 0) {
                idStr = "否";
            }
            map.put("登录", idStr);
            map.put("来源", "我回复的话题");
            AnalysisClickAgent.onEvent((Context) activity, "ckzt", (Map) map);
            AnalysisClickAgent.onEvent(activity, "wdht-ckhf");
            QuavolixDilutions.getInstance().navigate(data.uri);
        }
    }

    private void onPublishItemClick(MyTopicModel data) {
        if (editMode) {
            // Same selection toggle as for replies, but opening a published topic sends no
            // analytics events.
            data.isSelected = !data.isSelected;
            notifyDataSetChanged();
            updateSelectAllState(topics);
        } else {
            QuavolixDilutions.getInstance().navigate(data.uri);
        }
    }

    /**
     * Prefixes the title with one space per badge plus a trailing spacer and attaches a span to
     * each space; with elite and feeds set the text is three spaces then the title, with the elite
     * badge at index 0, the feeds badge at 1 and EmptySpaceSpan at 2.
     */
    private void applyTitleSpans(ViewHolder holder, MyTopicModel topic) {
        try {
            StringBuilder tagContent = new StringBuilder();
            int index = 0;
            int length = 20;
            // Room for 20 spans, though at most four are ever filled: three badges and the spacer.
            CharacterStyle[] spans = new CharacterStyle[length];

            if (topic.is_elite) {
                tagContent.append(" ");
                spans[index] = new IconTextSpan(activity.getApplicationContext(), R.color.tag_elite, "\u7cbe");
                index++;
            }

            if (topic.is_recommended) {
                tagContent.append(" ");
                spans[index] = new IconTextSpan(activity.getApplicationContext(), R.color.tag_recommend, "\u8350");
                index++;
            }

            if (topic.is_feeds) {
                tagContent.append(" ");
                spans[index] = new IconTextSpan(activity.getApplicationContext(), R.color.tag_shou, "\u9996");
                index++;
            }

            // The spacer is added only after at least one badge, so a topic with no flags shows
            // its plain title with no leading space.
            if (index > 0) {
                tagContent.append(" ");
                spans[index] = new EmptySpaceSpan(activity.getApplicationContext(), 3);
                index++;
            }

            tagContent.append(topic.title);
            SpannableString text = new SpannableString(tagContent);
            // each leading space carries one tag span
            for (int i = 0; i <= index - 1; i++) {
                text.setSpan(spans[i], i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.titleView.setText(text);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * Mirrors the checkbox icons used in the rows: the filled red icon when every topic is
     * selected, the hollow one with no background otherwise.
     */
    private void updateSelectAllState(List<MyTopicModel> topics) {
        if (selectAllView != null) {
            if (isAllSelected(topics)) {
                SkinManager.getInstance().setImageDrawable(selectAllView, R.drawable.apk_ic_all_vote_on);
                SkinManager.getInstance().setDrawableBackground((View) selectAllView, R.drawable.apk_press_red_circular);
            } else {
                SkinManager.getInstance().setImageDrawable(selectAllView, R.drawable.apk_white_hollow_circular);
                selectAllView.setBackgroundResource(0);
            }
        }
    }

    private boolean isAllSelected(List<MyTopicModel> topics) {
        // A null or empty list counts as not all selected, so the select-all icon is not shown
        // checked when there are no rows.
        if (topics == null || topics.size() == 0)
            return false;
        for (MyTopicModel e : topics) {
            if (!e.isSelected)
                return false;
        }
        return true;
    }

    /**
     * One display entry per image url, each sharing the model's is_video flag and set to clickable
     * and auto-loading.
     */
    private List<MultiImageView.DisplayImageModel> buildDisplayImages(MyTopicModel model) {
        List<MultiImageView.DisplayImageModel> result = new ArrayList<MultiImageView.DisplayImageModel>();
        for (String image : model.images) {
            MultiImageView.DisplayImageModel dis = new MultiImageView.DisplayImageModel();
            dis.url = image;
            dis.isVideo = model.is_video;
            dis.clickable = true;
            dis.autoLoad = true;
            result.add(dis);
        }
        return result;
    }

    /**
     * Caches a row's view lookups across recycling, together with that row's open state.
     */
    private static class ViewHolder {
        private TextView titleView;
        private TextView timeView;
        private TextView circleNameView;
        private TextView commentCountView;
        private ImageView commentIconView;
        private MultiImageView imagesView;
        private TextView deleteView;
        private View publishLine;
        private RelativeLayout tataUserLayout;

        private View rootView;
        private LinearLayout contentContainer;
        private OverWidthSwipeView swipeView;
        private ImageView checkIcon;
        /**
         * True while the row's checkbox column is scrolled open; getView compares it with editMode
         * to decide whether to open or close.
         */
        private boolean animated = false;

        public void bindViews(View view) {
            rootView = view;
            swipeView = (OverWidthSwipeView) view.findViewById(R.id.swipeView);
            deleteView = (TextView) view.findViewById(R.id.tv_delete);
            publishLine = view.findViewById(R.id.publish_line);
            contentContainer = (LinearLayout) view.findViewById(R.id.llContainer);
            checkIcon = (ImageView) view.findViewById(R.id.ivCheck);

            imagesView = (MultiImageView) view.findViewById(R.id.iv_multi_image);
            circleNameView = (TextView) view.findViewById(R.id.tvCircleName);
            titleView = (TextView) view.findViewById(R.id.tvTopicTitle);
            timeView = (TextView) view.findViewById(R.id.tvTime);
            commentCountView = (TextView) view.findViewById(R.id.tvCommentCount);
            commentIconView = (ImageView) view.findViewById(R.id.iv_comment_icon);
            tataUserLayout = (RelativeLayout) view.findViewById(R.id.llTataUser);
        }
    }

    /**
     * Redraws every row so getView can compare the new flag with each holder's animated state;
     * startPosition and endPosition are read during that redraw, so set them before calling this
     * for the intended rows to animate.
     */
    void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Selects the click and delete behaviour; a value other than these two would make the click
     * handlers do nothing.
     */
    enum TopicType {
        TYPE_PUBLISH, TYPE_REPLY
    }

}
