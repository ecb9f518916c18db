/*
 * Renders each followed topic as a swipeable list row and turns clicks and swipes on it into calls
 * back to the owning fragment or straight to the topic controller. getView builds or reuses a
 * LeftScrollerView row whose left part holds the selection check layout and whose right part holds
 * the topic layout. It then applies the edit-mode look, fills the row from its
 * MyFollowupTopicModel in bindItemData, and rebinds every listener in bindListeners. The models
 * list is the one passed in by the caller, so changes the fragment makes to it show up here after
 * notifyDataSetChanged.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.MyFollowupTopicModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailController;
import com.velmefen.seeyou.ui.activity.community.views.IconTextSpan;
import com.velmefen.seeyou.ui.activity.community.views.MultiImageView;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.views.LeftScrollerView;
import com.oblatia.framework.ui.views.OverWidthSwipeView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注帖子列表
 */
public class FollowupTopicAdapter extends BatchEditBaseAdapter {
    /**
     * Width in pixels handed to the row as its left-part width; it is fixed at 50 dp when the
     * adapter is built.
     */
    private int leftWidth;
    private int imageWidth;
    private List<MyFollowupTopicModel> models;
    private BatchEditBaseFragment.OnItemClickListener itemClickListener;
    private static final String TAG = "FollowupTopicAdapter";

    public FollowupTopicAdapter(Activity activity,
                                List<MyFollowupTopicModel> models, BatchEditBaseFragment.OnItemClickListener listener) {
        super(activity, models);
        this.models = models;
        leftWidth = DeviceUtils.dp2px(activity, 50);
        // Side of each square thumbnail: the screen width minus 20 dp and 12 dp, split three ways.
        // For example, if the screen is 1080 px and dp2px gives 60 and 36, the result is (1080 -
        // 60 - 36) / 3 = 328 px.
        imageWidth = (DeviceUtils.getScreenWidth(activity.getApplicationContext()) - DeviceUtils.dp2px(activity, 20) - DeviceUtils.dp2px(activity, 12)) / 3;
        this.itemClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A new row is created only when the list has no recycled view to reuse. The two parts
            // are inflated from separate layouts, and the right width comes from the base
            // adapter's rightWidth field.
            convertView = new LeftScrollerView(activity) {
                @Override
                public View getLeftView() {
                    return ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.layout_community_check_item, null, false);
                }

                @Override
                public View getRightView() {
                    return ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.layout_my_followup_topic_list_item, null, false);
                }

                @Override
                public int getLeftWidth() {
                    return leftWidth;
                }

                @Override
                public int getRightWidth() {
                    return rightWidth;
                }
            };
            holder = new ViewHolder();
            holder.bindViews(convertView);
            // The holder is stored as the row's tag so that a reused row skips the findViewById
            // calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MyFollowupTopicModel model = models.get(position);
        // A reused row may still be swiped open from its last position, so it is reset before it
        // shows new data.
        holder.swipeView.resetState();

        // In edit mode the row background is cleared and then chosen by model.isSelected: a filled
        // check on a red circle for a selected row, and a hollow white circle with no icon for one
        // that is not selected.
        if (isEditMode) {
            holder.contentView.setBackgroundResource(0);
            if (model.isSelected) {
                SkinManager.getInstance().setImageDrawable(holder.checkView, R.drawable.apk_ic_all_vote_on);
                SkinManager.getInstance().setDrawableBackground((View) holder.checkView, R.drawable.apk_press_red_circular);
                convertView.setBackgroundResource(R.drawable.layer_list_community_selected_bg);
            } else {
                holder.checkView.setImageResource(android.R.color.transparent);
                SkinManager.getInstance().setDrawableBackground((View) holder.checkView, R
                        .drawable.apk_white_hollow_circular);
                SkinManager.getInstance().setDrawableBackground(convertView, R.drawable.apk_all_white);
            }
        } else {
            SkinManager.getInstance().setDrawableBackground(holder.contentView, R.drawable.apk_all_white_selector);
        }

        // Passed on to the base adapter so the row's left check part matches the current edit
        // mode.
        updateEditState((LeftScrollerView) convertView);

        bindItemData(position, model, holder);

        // Listeners are set again on every bind, even on a reused row, because each one captures
        // this call's position and model; keeping the old listeners would act on the item the row
        // showed before.
        bindListeners(position, model, holder, parent);

        return convertView;
    }

    private void bindListeners(final int position, final MyFollowupTopicModel model,
                               ViewHolder holder, final ViewGroup parent) {
        // Opening one row's swipe asks the base adapter to close the swipe views of the other rows
        // in the parent ListView, so that only one row stays open at a time.
        holder.swipeView.setOnStateChangedListener(new OverWidthSwipeView
                .OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean isOpen) {
                if (isOpen) {
                    closeOtherSwipeViews((ListView) parent, position, R.id.swipeView);
                }
            }
        });

        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the onMethodEnter hook returns true, the click goes to onIntercept and the
                // normal handling is skipped. Otherwise the handler runs and onMethodExit is
                // called after it. The other click handlers follow the same pattern.
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.mytopic.FollowupTopicAdapter$3",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.mytopic.FollowupTopicAdapter$3",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                // The check icon and the row content both report the same position, so in edit
                // mode tapping either one toggles the selection.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.mytopic.FollowupTopicAdapter$3",
                        this, "onClick", null, "V");
            }
        });

        holder.swipeView.setContentViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.mytopic.FollowupTopicAdapter$4",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.mytopic.FollowupTopicAdapter$4",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.mytopic.FollowupTopicAdapter$4",
                        this, "onClick", null, "V");
            }
        });
        // Handles the action revealed by swiping the row. The click is logged, and then the topic
        // is unfollowed through TopicDetailController, with false passed as the last argument.
        holder.swipeView.setActionViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.mytopic.FollowupTopicAdapter$5",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.mytopic.FollowupTopicAdapter$5",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                YouMentEventUtils.getInstance().trackClickEvent(activity.getApplicationContext(),
                        "xx-qxzt", -334, null);

                // A topic flagged is_new gets a confirmation dialog first, and the request is sent
                // only from onOk. Cancelling does nothing, and a topic that is not new is
                // unfollowed at once.
                if (model.is_new) {
                    XiuAlertDialog dialog = new XiuAlertDialog(activity, "提示", activity.getResources()
                            .getString(R.string.has_update_followup_dialog_tips));
                    dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
                        @Override
                        public void onOk() {
                            TopicDetailController.getInstance().followupTopic(activity,
                                    model.topic_id, false);
                        }

                        @Override
                        public void onCancle() {

                        }
                    });
                    dialog.show();
                } else {
                    TopicDetailController.getInstance().followupTopic(activity, model.topic_id, false);
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.mytopic.FollowupTopicAdapter$5",
                        this, "onClick", null, "V");
            }
        });

        // Returning true for ACTION_MOVE in edit mode consumes the drag, so the row cannot be
        // swiped while items are being selected. Every other event, and every move outside edit
        // mode, returns false and is handled normally.
        holder.swipeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (isEditMode) {
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });
    }

    private void bindItemData(int position, MyFollowupTopicModel model, ViewHolder holder) {
        holder.userNameView.setText(model.user_screen_name);
        holder.commentIconView.setImageResource(R.drawable.tata_icon_commentthick);
        // The leading space separates the count from the comment icon.
        holder.commentCountView.setText(" " + model.total_review);

        // The time line is hidden when published_date is null or empty, so an empty string is
        // never passed to formatTopicTime.
        if (!StringUtils.isEmpty(model.published_date)) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(CalendarUtil.formatTopicTime(model.published_date));
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        if (model.images != null && model.images.size() != 0) {
            holder.imagesView.setVisibility(View.VISIBLE);
            ImageLoadParams params = new ImageLoadParams();
            params.width = imageWidth;
            params.height = imageWidth;
            params.defaultHolder = R.color.black_f;
            // The activity's hash is used as the load tag, which groups every image request from
            // this screen under one value.
            params.tag = activity.hashCode();

            // The thumbnails are drawn imageWidth by imageWidth, and 6 is passed as the image
            // limit. When the model has no images, or a null list, the whole view is hidden.
            holder.imagesView.displayImages(buildImageList(model), imageWidth,
                    imageWidth, 6, params);
        } else {
            holder.imagesView.setVisibility(View.GONE);
        }

        // For an updated topic a space is put before the title and the icon span covers only that
        // one character at [0, 1). For example, a title "Hello" becomes " Hello", and the badge
        // replaces the space while the title text stays whole.
        if (model.is_new) {
            StringBuilder builder = new StringBuilder();
            builder.append(" ").append(model.title);
            SpannableString spannableString = new SpannableString(builder);

            IconTextSpan span = new IconTextSpan(activity.getApplicationContext(),
                    R.color.tag_update, "更新");
            span.setPadding(5);
            spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.titleView.setText(spannableString);
        } else {
            holder.titleView.setText(model.title);
        }

        // The last row's divider is made INVISIBLE rather than GONE, so it keeps its height. With
        // 5 items, only position 4 hides it.
        if (position == getCount() - 1) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one clickable display model per image URL, in the same order as model.images. The
     * caller calls this only when the list is non-null and not empty.
     */
    private List<MultiImageView.DisplayImageModel> buildImageList(MyFollowupTopicModel model) {
        List<MultiImageView.DisplayImageModel> models = new ArrayList<>();

        for (String image: model.images) {
            MultiImageView.DisplayImageModel imageModel = new MultiImageView.DisplayImageModel();
            imageModel.url = image;
            imageModel.clickable = true;
            models.add(imageModel);
        }

        return models;
    }

    /**
     * Holds the views of one row. Lookups search the whole row, which contains both the left and
     * the right inflated layouts.
     */
    private static class ViewHolder {
        OverWidthSwipeView swipeView;
        View contentView;

        TextView titleView;
        TextView userNameView;
        ImageView commentIconView;
        TextView commentCountView;
        TextView timeView;

        MultiImageView imagesView;
        View dividerView;

        ImageView checkView;

        public void bindViews(View convertView) {
            swipeView = (OverWidthSwipeView) convertView.findViewById(R.id.swipeView);
            // contentView is taken from the swipe view itself, not by id; getView changes its
            // background when the edit mode changes.
            contentView = swipeView.getContentView();

            titleView = (TextView) convertView.findViewById(R.id.tv_topic_title);
            userNameView = (TextView) convertView.findViewById(R.id.tv_user_name);
            commentCountView = (TextView) convertView.findViewById(R.id.tv_comment_count);
            timeView = (TextView) convertView.findViewById(R.id.tv_time);

            imagesView = (MultiImageView) convertView.findViewById(R.id.iv_multi_image);
            dividerView = convertView.findViewById(R.id.topic_list_line);

            checkView = (ImageView) convertView.findViewById(R.id.ivCheck);

            commentIconView = (ImageView) convertView.findViewById(R.id.iv_comment_icon);
        }
    }
}
