/*
 * Feeds a ListView with one row per fan entry: avatar, optional V badge, name, counts of dynamics
 * and fans, update time, an unread dot and a follow button. getView builds or reuses a
 * LeftScrollerView, then runs four binders in a fixed order: user info, follow state, edit state
 * and swipe actions. Follow clicks first ask DynamicFollowController.checkFollowStatus for a
 * status. Depending on that status the click then shows a dialog, asks the listener to delete the
 * row, or starts followUser or removeBlacklistAndFollow followed by refollowUser; these write the
 * new status back into the model and call notifyDataSetChanged. editMode, rangeStart/rangeEnd,
 * animEnabled, swipedPosition and progressDialog are adapter-wide state shared by every row.
 */
package com.oblatia.message.ui.msg.dynamicfollow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.app.common.util.BitmapUtil;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.common.App;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.framework.ui.listener.OnListViewItemListener;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LeftScrollerView;
import com.oblatia.framework.ui.views.OverWidthSwipeView;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.ColorUtils;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

/**
 * 消息中心 - 动态粉丝 adapter
 */
public class DynamicFollowAdapter extends BaseAdapter {
    /**
     * Used only as the log tag in the swipe state listener.
     */
    protected static final String TAG = "MyRelationAdapter";
    /**
     * The activity hosts the dialogs, toasts and background tasks; its application context is used
     * for inflation, sizes and the badge views.
     */
    public Activity activity;
    private LayoutInflater inflater;
    /**
     * The caller's list is read directly by getCount, getItem and getView, so any change to it
     * needs notifyDataSetChanged before the ListView sees it.
     */
    public List<MessageAdapterModel> models;
    /**
     * Read only when leaving edit mode, to choose between an animated and an instant close of rows
     * in range.
     */
    private boolean animEnabled;
    /**
     * Width of the left checkbox panel, read once from a dimension resource in the constructor.
     */
    private int leftWidth;
    /**
     * Width of the right panel, set to the display width measured once in the constructor.
     */
    private int screenWidth;

    /**
     * Created only by removeBlacklistAndFollow and closed through dismissProgress, either when the
     * unblock fails or when refollowUser finishes.
     */
    private ProgressDialog progressDialog;
    /**
     * rangeEnd and rangeStart form an inclusive range of positions whose open or close is animated
     * over 1000 ms; rows outside it move with duration 0.
     */
    private int rangeEnd;
    private int rangeStart;
    private boolean editMode;
    /**
     * Adapter position of the row last swiped open. It starts at 0, so row 0 counts as the tracked
     * row until another row opens.
     */
    private int swipedPosition = 0;
    /**
     * May be null; every use below checks it first.
     */
    private OnListViewItemListener listener;
    /**
     * Needed to map adapter positions to visible child views when closing the previously swiped
     * row.
     */
    private ListView listView;

    public DynamicFollowAdapter(Activity activity, ListView listView, List<MessageAdapterModel> models) {
        this.models = models;
        this.activity = activity;
        // One inflater from ViewFactory is shared by every row's left and right panels.
        inflater = ViewFactory.from(activity.getApplicationContext()).getLayoutInflater();
        this.listView = listView;
        screenWidth = DeviceUtils.getDisplayWidth(activity.getApplicationContext());
        leftWidth = (int) activity.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_50);
    }

    public int getCount() {
        return models.size();
    }

    public Object getItem(int position) {
        return models.get(position);
    }

    /**
     * Ids are plain positions, so they are not stable when items are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null convertView gets a new two-panel row and a holder stored in its tag; a recycled row
     * reuses its holder. Every field is then bound again, because recycled rows carry the previous
     * item's state.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            // Each row is a LeftScrollerView. The left panel (checkbox layout) is leftWidth wide
            // and the right panel (swipe item layout) is screenWidth wide.
            view = new LeftScrollerView(activity.getApplicationContext()) {

                public View getLeftView() {
                    return inflater.inflate(R.layout.layout_community_check_item, null, false);
                }

                public View getRightView() {
                    return inflater.inflate(R.layout.layout_relation_swipe_list_item, null, false);
                }

                public int getLeftWidth() {
                    return leftWidth;
                }

                public int getRightWidth() {
                    return screenWidth;
                }
            };
            // bindViews searches the whole row, so it finds views in both panels with one holder.
            holder.bindViews(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // applyEditState runs after bindFollowState so edit-mode backgrounds are applied last.
        // bindSwipeActions runs last because it closes the swipe view. Any exception is printed
        // and the row is still returned, possibly only partly bound.
        try {
            final MessageAdapterModel model = models.get(position);
            bindUserInfo(holder, model, position);
            bindFollowState(model, holder, position);
            applyEditState(holder, position, model, view);
            bindSwipeActions(holder, position, model);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return view;
    }

    /**
     * 绑定头像、昵称、动态数、粉丝数及时间、V 标
     *
     * @param holder
     * @param model
     * @param position
     */
    private void bindUserInfo(ViewHolder holder, MessageAdapterModel model, int position) {
        //最后一个不分割线
        if(position == getCount()-1){
            // Both branches set visibility, because a recycled last row may later be bound to a
            // middle position.
            holder.divider.setVisibility(View.GONE);
        }else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        //用户头像
        BitmapUtil.loadAvatar(activity, holder.avatar, R.drawable.apk_mine_photo, model.getMessageItemDynamicFollow().getMessageItemDynamicFollowFans().getAvatar());

        //是否有 V 标
        if (model.getMessageItemDynamicFollow().getMessageItemDynamicFollowFans().getIsvip() == 1) {
            // The badge is created lazily once per holder and then reused. Rows whose user is not
            // a vip hide it.
            if(holder.vipBadge == null) {
                holder.vipBadge = new BadgeImageView(activity.getApplicationContext(), holder.avatar);
                holder.vipBadge.setBadgePosition(4);
                holder.vipBadge.setImageResource(R.drawable.apk_personal_v);
            }
            holder.vipBadge.show();
        } else {
            if (holder.vipBadge != null) {
                holder.vipBadge.hide();
            }
        }

        //昵称
        holder.nameText.setText(model.getMessageItemDynamicFollow().getMessageItemDynamicFollowFans().getScreen_name());


        // The raw counts are concatenated with a label, so a count of 0 displays as "0 动态".
        holder.dynamicNumText.setText(model.getMessageItemDynamicFollow().getMessageItemDynamicFollowFans()
                .getDynamicnum() + " 动态");
        holder.fansNumText.setText(model.getMessageItemDynamicFollow().getMessageItemDynamicFollowFans()
                .getFansnum() + " 粉丝");

        //更新时间
        String time = CalendarUtil.formatTimeText(CalendarUtil.parseCalendar(model.getMessageItemDynamicFollow().
                getMessageItemDynamicFollowFans().getUpdate_time()));
        // The update time string is parsed into a Calendar and then formatted for display.
        holder.timeText.setText(time);

        //有更新时显示提示
        if (model.getMessageDO().getUpdates() > 0) {
            // The dot shows only while the message's update count is above 0. followUser and
            // refollowUser reset the count to 0 on success and then rebind.
            holder.showPromotion();
            holder.promotionText.setText("");
            holder.promotionText.setVisibility(View.VISIBLE);
        } else {
            holder.promotionText.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定关注状态
     *
     * @param model
     * @param holder
     * @param position
     */
    private void bindFollowState(final MessageAdapterModel model, final ViewHolder holder, final int position) {
        // Cases 0 and 2 share one path and case 3 has its own. Cases 1 and 4 only show a disabled
        // button with a different hint.
        switch (model.getMessageItemDynamicFollow().getMessageItemDynamicFollowFans().getIsfollow()) {

            case 1://已关注对方，互相关注后才可以开始聊天哦！
                // setClickable(false) inside setFollowButton keeps a click listener left over from
                // a recycled row from firing here.
                setFollowButton(holder, true, "已关注对方，互相关注后才可以开始聊天哦！");
                break;

            case 0://互相关注后就可以聊天哦！
            case 2://互相关注后就可以聊天哦！
                setFollowButton(holder, false, "互相关注后就可以聊天哦！");
                // The listener is replaced on every bind so it captures this row's model and
                // position, not those of the item the recycled view showed before.
                holder.followButton.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        //点击关注
                        AnalysisClickAgent.onEvent(activity, "xdhy-gz");

                        // The network check, then the login check, each return before any request
                        // or analytics-driven work is started.
                        if (!NetWorkStatusUtils.isNetworkAvailable(activity.getApplicationContext())) {
                            ToastUtils.showToast(activity.getApplicationContext(), "咦？网络不见了，请检查网络后重新申请");
                            return;
                        }
                        if (!MessageController.getInstance().isLogin()) {
                            ToastUtils.showToast(activity, activity.getResources().getString(R.string.login_if_youwant_something));
                            return;
                        }

                        //获取关注状态并决策下一步动作
                        DynamicFollowController.getInstance().checkFollowStatus(activity, model.getMessageItemDynamicFollow().
                                getMessageItemDynamicFollowFans().getUser_id() + "",
                                model.getMessageItemDynamicFollow().
                                        getMessageItemDynamicFollowFans().getIsfollow(),
                                new OnCallBackListener() {
                                    // The callback's object is read as an Integer status. 0 asks
                                    // for confirmation before following, 3 offers to unblock and
                                    // follow, 5 shows a failure toast and asks the listener to
                                    // drop the row, and any other value follows at once.
                                    public void onCallBack(Object object) {
                                        int isfollow = (Integer) object;

                                        //对方已将我取关
                                        if (isfollow == 0) {
                                            // The dialog is dismissed right after followUser only
                                            // queues its task, so the request continues after the
                                            // dialog closes.
                                            final XiuAlertDialog dialog = new XiuAlertDialog(activity, "提示", "对方已取消对您的关注，还要继续关注吗？");
                                            dialog.setButtonCancleText("取消").setButtonOkText("确定").setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
                                                @Override
                                                public void onOk() {
                                                    followUser(model);
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onCancle() {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        }
                                        //对方在我的黑名单中
                                        else if (isfollow == 3) {
                                            final XiuAlertDialog dialog = new XiuAlertDialog(activity, "提示", "她在你的黑名单中,是否解除她的黑名单并关注她?");
                                            dialog.setButtonCancleText("算了不解除").setButtonOkText("解除并关注").setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
                                                @Override
                                                public void onOk() {
                                                    // removeBlacklistAndFollow opens its own progress
                                                    // dialog before this confirmation dialog is
                                                    // dismissed.
                                                    removeBlacklistAndFollow(activity, model, model.getMessageItemDynamicFollow()
                                                            .getMessageItemDynamicFollowFans().getUser_id());
                                                    dialog.dismiss();

                                                }

                                                @Override
                                                public void onCancle() {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        }
                                        else if (isfollow == 5) {
                                            ToastUtils.showToast(activity.getApplicationContext(), "关注失败，不好意思对方太害羞，她想静静呢~");

                                            if (null != listener) {
                                                // position is the one captured when this row was
                                                // bound, so the listener receives that index.
                                                listener.onItemDelete(position);
                                            }
                                        }
                                        else {
                                            followUser(model);
                                        }

                                    }
                                });
                    }
                });
                break;

            case 3://互相关注后就可以聊天哦！：黑名单中
                // This branch's callback has no special case for status 0, so a 0 follows directly
                // without the confirmation dialog used in cases 0 and 2.
                setFollowButton(holder, false, "互相关注后就可以聊天哦！");
                holder.followButton.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        //点击关注
                        AnalysisClickAgent.onEvent(activity, "xdhy-gz");

                        if (!NetWorkStatusUtils.isNetworkAvailable(activity.getApplicationContext())) {
                            ToastUtils.showToast(activity.getApplicationContext(), "咦？网络不见了，请检查网络后重新申请");
                            return;
                        }
                        if (!MessageController.getInstance().isLogin()) {
                            ToastUtils.showToast(activity, activity.getResources().getString(R.string.login_if_youwant_something));
                            return;
                        }
                        DynamicFollowController.getInstance().checkFollowStatus(activity, model.getMessageItemDynamicFollow().
                                        getMessageItemDynamicFollowFans().getUser_id() + "",
                                model.getMessageItemDynamicFollow().
                                        getMessageItemDynamicFollowFans().getIsfollow(),
                                new OnCallBackListener() {

                                    public void onCallBack(Object arg0) {
                                        // Same dispatch as above: 3 offers to unblock, 5 fails and
                                        // asks for a delete, and anything else calls followUser.
                                        int isBlack = (Integer) arg0;
                                        //对方在我的黑名单中
                                        if (isBlack == 3) {
                                            final XiuAlertDialog dialog = new XiuAlertDialog(activity, "提示", "她在你的黑名单中,是否解除她的黑名单并关注她?");
                                            dialog.setButtonCancleText("算了不解除").setButtonOkText("解除并关注").setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
                                                @Override
                                                public void onOk() {
                                                    removeBlacklistAndFollow(activity, model, model.getMessageItemDynamicFollow()
                                                            .getMessageItemDynamicFollowFans().getUser_id());
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onCancle() {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        }
                                        else if (isBlack == 5) {
                                            ToastUtils.showToast(activity.getApplicationContext(), "关注失败，不好意思对方太害羞，她想静静呢~");

                                            if (null != listener) {
                                                listener.onItemDelete(position);
                                            }
                                        }
                                        else {
                                            followUser(model);
                                        }

                                    }
                                });

                    }
                });
                break;

            case 4://可以开始聊天了
                // Shown disabled with a hint that chatting is now possible.
                setFollowButton(holder, true, "可以开始聊天咯~");
                break;
        }
    }

    /**
     * holder.animated records whether this row's left panel is scrolled open. That way the open or
     * close scroll runs once per mode change rather than on every rebind.
     */
    public void applyEditState(ViewHolder holder, int position, MessageAdapterModel model, View view) {
        final ViewHolder finalHolder = holder;
        LeftScrollerView leftScrollerView = (LeftScrollerView) view;
        if (editMode) {
            // Resource 0 removes the base layout's press selector while in edit mode; it is
            // restored when edit mode ends.
            holder.baseLayout.setBackgroundResource(0);
            if (model.isSelect()) {
                SkinManager.getInstance().setImageDrawable(holder.checkBox, R.drawable.apk_ic_all_vote_on);
                SkinManager.getInstance().setBackground((View) holder.checkBox, R.drawable.apk_press_red_circular);
                // A selected row gets the skin's red_b color at 20% alpha, from the 0.2f factor.
                holder.root.setBackgroundColor(ColorUtils.applyAlpha(SkinManager.getInstance().getColor(R.color.red_b), 0.2f));//选中高亮颜色
            } else {
                SkinManager.getInstance().setImageDrawable(holder.checkBox, R.drawable.apk_white_hollow_circular);
                holder.checkBox.setBackgroundResource(0);
                SkinManager.getInstance().setBackground(holder.root, R.drawable.apk_all_white);
            }
            // Example: with rangeStart 2 and rangeEnd 8, row 5 opens over 1000 ms and row 12 opens
            // instantly with 0. Rows already marked animated are skipped.
            if (leftScrollerView != null && !finalHolder.animated) {
                if (position <= rangeEnd && position >= rangeStart) {
                    leftScrollerView.scrollOpen(1000);
                } else {
                    leftScrollerView.scrollOpen(0);
                }
                finalHolder.animated = true;
            }
        } else {
            SkinManager.getInstance().setBackground(holder.baseLayout, R.drawable.apk_all_white_selector);
            // Only rows opened during edit mode are closed. With animEnabled and the row in range,
            // the close takes 1000 ms and the highlight is cleared after 500 ms; otherwise both
            // happen at once.
            if (leftScrollerView != null && finalHolder.animated) {
                if (animEnabled && position <= rangeEnd && position >= rangeStart) {
                    leftScrollerView.scrollClose(1000);
                    // The Handler is created on the thread running getView and posts the
                    // background reset there after 500 ms.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            finalHolder.root.setBackgroundResource(0);
                        }
                    }, 500);
                } else {
                    leftScrollerView.scrollClose(0);
                    finalHolder.root.setBackgroundResource(0);
                }
                // Clearing the flag lets the next entry into edit mode open this row again.
                finalHolder.animated = false;
            }
        }
    }

    /**
     * 绑定右侧区域的 Swipe 效果
     *
     * @param holder
     * @param position
     * @param model
     */
    private void bindSwipeActions(final ViewHolder holder, final int position, final MessageAdapterModel model) {
        // Returning true consumes every touch in edit mode, so the row cannot be swiped. Returning
        // false lets the swipe view handle touches normally.
        holder.swipeView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if(editMode) {
                    return true;
                }else {
                    return false;
                }
            }
        });
        // The action view deletes only outside edit mode, and only when a listener is set.
        holder.swipeView.setActionViewListener(new View.OnClickListener() {

            public void onClick(View paramView) {
                if(!editMode && listener != null){
                    listener.onItemDelete(position);
                }
            }
        });
        // Content clicks are reported as onItemClick in both modes. The exception catch keeps a
        // failing listener from propagating out of the click.
        holder.swipeView.setContentViewListener(new View.OnClickListener() {

            public void onClick(View v) {

                //点击条目内容
                try {
                    if (null != listener) {
                        listener.onItemClick(position);
                    }

                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });

        //点击复选框
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            // The checkbox reports the same onItemClick(position) as a content click.
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }

            }
        });

        // Every bind closes this row's swipe view, so a recycled row never shows as open for the
        // item it is now bound to. swipedPosition is reset to 0 only when the tracked row itself
        // is rebound, and so closed.
        if (swipedPosition == position) {
            swipedPosition = 0;
        }
        holder.swipeView.closeImmediately();
        // The listener is replaced on each bind, so position always refers to the item now bound
        // to this view.
        holder.swipeView.setOnStateChangedListener(new OverWidthSwipeView.OnStateChangeListener() {

            public void onStateChanged(boolean isOpen) {

                try {

                    LogUtils.d(TAG, "----->onChanged:" + swipedPosition);
                    // swipedPosition is a position in the adapter, so it is converted to an index
                    // among the currently visible children before calling getChildAt. When that
                    // row is not visible there is nothing to close.
                    View lastSwipedRow = listView.getChildAt(swipedPosition + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
                    // Example: with one header and first visible position 3, swipedPosition 5 maps
                    // to child index 5 + 1 - 3 = 3. A row without a swipeView yields null and is
                    // skipped.
                    OverWidthSwipeView lastSwipedView = lastSwipedRow == null ? null : (OverWidthSwipeView) lastSwipedRow.findViewById(R.id.swipeView);
                    // The earlier row is closed only when a different row opens while the earlier
                    // one is still open. Close events leave swipedPosition unchanged.
                    if (lastSwipedView != null && lastSwipedView.isOpen() && swipedPosition != position && isOpen) {
                        lastSwipedView.closeImmediately();
                    }
                    if (isOpen) {
                        swipedPosition = position;
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

    /**
     * 重新关注用户
     *
     * @param model
     */
    private void refollowUser(final MessageAdapterModel model) {
        // This runs only after a successful unblock in removeBlacklistAndFollow. The follow
        // request runs in onExcute, and onFinish handles the HttpResult.
        ThreadUtil.addTaskMsg(activity, "", new ThreadUtil.ITasker() {

            public Object onExcute() {
                return DynamicFollowController.getInstance().getManager().
                        requestFollow(activity, model.getMessageItemDynamicFollow().
                                getMessageItemDynamicFollowFans().getUser_id(), 5);
            }

            public void onFinish(Object object) {
                HttpResult result = (HttpResult) object;
                // The progress dialog opened by removeBlacklistAndFollow is dismissed first,
                // whatever the outcome.
                dismissProgress();
                if (result.isSuccess()) {//关注成功
                    ToastUtils.showToast(activity, "关注成功");
                    //更新关注状态
                    model.getMessageItemDynamicFollow().getMessageItemDynamicFollowFans().setIsfollow(
                            DynamicFollowController.getInstance().getManager().parseFollowStatus(result.getResult().toString()));
                    // The status parsed from the result text is written both into the model and
                    // through MessageController, so the two stay in step.
                    MessageController.getInstance().updateFollowStatus(model,
                            DynamicFollowController.getInstance().getManager().parseFollowStatus(result.getResult().toString()));
                    //重置未读标识
                    model.getMessageDO().setUpdates(0);
                    // The rebind redraws the follow button for the new status and hides the unread
                    // dot.
                    notifyDataSetChanged();

                } else {//关注失败
                    // On failure, an empty error message gives a generic toast, and the server
                    // message is shown only when the code is 403. Any other failure shows nothing.
                    String next_tip = result.getErrorMessage();
                    if (StringUtils.isEmpty(next_tip)) {
                        ToastUtils.showToast(activity, "关注失败");
                    } else if (result.getCode() == 403) {
                        ToastUtils.showToast(activity, next_tip);
                    }
                }
            }
        });
    }

    /**
     * It can be called when no dialog was ever created or when the dialog is already closed.
     */
    private void dismissProgress() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 直接点击关注
     *
     * @param model
     */
    public void followUser(final MessageAdapterModel model) {
        // Called from the confirmation dialogs and from direct follow decisions. It follows the
        // same success path as refollowUser, but it does not touch progressDialog and on failure
        // shows a toast only when the error message is empty.
        ThreadUtil.addTaskMsg(activity, "正在关注", new ThreadUtil.ITasker() {

            public Object onExcute() {
                return DynamicFollowController.getInstance().getManager().
                        requestFollow(activity, model.getMessageItemDynamicFollow().
                                getMessageItemDynamicFollowFans().getUser_id(), 5);
            }

            public void onFinish(Object object) {
                HttpResult result = (HttpResult) object;
                if (result.isSuccess()) {//关注成功
                    ToastUtils.showToast(activity, "关注成功");
                    //更新关注状态
                    model.getMessageItemDynamicFollow().getMessageItemDynamicFollowFans().setIsfollow(
                            DynamicFollowController.getInstance().getManager().parseFollowStatus(result.getResult().toString()));
                    MessageController.getInstance().updateFollowStatus(model,
                            DynamicFollowController.getInstance().getManager().parseFollowStatus(result.getResult().toString()));
                    //重置未读标识
                    model.getMessageDO().setUpdates(0);
                    // The rebind shows the parsed status on the button; for example, a parsed
                    // status of 1 draws it as disabled and followed.
                    notifyDataSetChanged();

                } else {//关注失败
                    String next_tip = result.getErrorMessage();
                    if (StringUtils.isEmpty(next_tip)) {
                        ToastUtils.showToast(activity, "关注失败");
                    }
                }
            }
        });
    }

    /**
     * 将关注按钮设置成可点、不可点的不同状态
     *
     * @param holder
     * @param isFollowed
     * @param fromTextHint
     */
    private void setFollowButton(ViewHolder holder, boolean isFollowed, String fromTextHint) {
        // 可点击
        if (!isFollowed) {
            // When a click listener is set afterwards, Android makes the view clickable again
            // anyway, so this call mainly restores focusability and the styling.
            holder.followButton.setClickable(true);
            holder.followButton.setFocusable(true);
            SkinManager.getInstance().setBackground((View) holder.followButton, R.drawable.apk_check_redbg_selector);
            SkinManager.getInstance().setTextColor(holder.followButton, R.color.apk_topic_ask_avail_color_selector);
            holder.followButton.setText("关注");

        }
        // 不可点击
        else {
            // Disabling clicks also blocks any listener set on this recycled TextView for an
            // earlier item.
            holder.followButton.setClickable(false);
            holder.followButton.setFocusable(false);
            SkinManager.getInstance().setBackground((View) holder.followButton, R.drawable.apk_check_graybg_selector);
            SkinManager.getInstance().setTextColor(holder.followButton, R.color.item_search_tags_text_color_selector);
            holder.followButton.setText("已关注");

        }
        // The hint is not shown as-is; resolveHint may replace it.
        holder.fromText.setText(resolveHint(fromTextHint));
    }

    /**
     * When App.d() returns true, every row shows the same fixed text instead of the state-specific
     * hint.
     */
    private String resolveHint(String hint) {
        if (App.d()) {
            return "关注你了";
        }
        return hint;
    }

    /**
     * 移除黑名单，然后关注, 由后续重新关注方法根据重新关注响应结果改变关注状态
     *
     * @param context
     * @param model
     * @param id
     */
    private void removeBlacklistAndFollow(final Context context, final MessageAdapterModel model, final int id) {
        // The dialog is shown before the task is queued and is stored in the shared field,
        // replacing any earlier reference.
        progressDialog = ProgressDialog.show(context, "", "正在关注");
        ThreadUtil.addTask(context, false, "", new ThreadUtil.ITasker() {

            public void onFinish(Object object) {
                HttpResult result = (HttpResult) object;
                // On success the dialog stays open until refollowUser finishes. On failure it is
                // dismissed here, and the error toast is shown only when the server message is
                // empty.
                if (result.isSuccess()) {//移除黑名单成功后再关注
                    refollowUser(model);
                } else {//移除失败
                    dismissProgress();
                    String errorMessage = result.getErrorMessage();
                    if (StringUtils.isEmpty(errorMessage)) {
                        ToastUtils.showToast(context, context.getResources().getString(R.string.personal_removebacklist_fail));
                    }
                }
            }

            public Object onExcute() {
                // The blacklist change runs in the background task; only its HttpResult reaches
                // onFinish.
                return DynamicFollowController.getInstance().getManager().toggleBlacklist(context, id, 1);
            }
        });
    }

    /**
     * The full rebind makes applyEditState run for every visible row, which opens or closes their
     * left panels.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Only read when edit mode is switched off, so set it before calling setEditMode(false).
     */
    public void setAnimEnabled(boolean animEnabled) {
        this.animEnabled = animEnabled;
    }

    /**
     * Set rangeStart and rangeEnd before setEditMode, because the rebind it triggers reads them.
     */
    public void setRangeEnd(int rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public void setRangeStart(int rangeStart) {
        this.rangeStart = rangeStart;
    }

	/**
	 * Receives item clicks, checkbox clicks and delete requests; without it those actions do
	 * nothing.
	 */
	public void setOnListViewItemListener(OnListViewItemListener listener) {
        this.listener = listener;
    }

    /**
     * A non-static inner class, so showPromotion can reach the adapter's activity.
     */
    class ViewHolder {
        private OverWidthSwipeView swipeView;

        public View root;
        private RelativeLayout baseLayout;

        //来源说明
        private TextView fromText;
        private TextView promotionText;
        private ImageView checkBox;
        /**
         * True while this row's left panel is open for edit mode; applyEditState keeps it in step
         * with editMode.
         */
        public boolean animated;

        /**
         * 用户基本信息
         */
        private RoundedImageView avatar;
        private TextView nameText;
        private TextView dynamicNumText;
        private TextView fansNumText;
        /**
         * Stays null until the holder first binds a vip user, then is reused and shown or hidden.
         */
        private BadgeImageView vipBadge;

        private TextView followButton;
        private TextView timeText;
        private View divider;


        /**
         * Must run once before any binder uses the holder; every other binder relies on these
         * fields.
         */
        public void bindViews(View root) {
            this.root = root;
            checkBox = (ImageView) root.findViewById(R.id.ivCheck);
            baseLayout = (RelativeLayout) root.findViewById(R.id.rlBase);
            fromText = (TextView) root.findViewById(R.id.tvComefrom);
            avatar = (RoundedImageView) root.findViewById(R.id.ivHeadPic);
            nameText = (TextView) root.findViewById(R.id.tvName);
            dynamicNumText = (TextView) root.findViewById(R.id.tvDynamicnum);
            fansNumText = (TextView) root.findViewById(R.id.tvFans);
            followButton = (TextView) root.findViewById(R.id.tvFollow);
            promotionText = (TextView) root.findViewById(R.id.tvPromotion);

            swipeView = (OverWidthSwipeView) root.findViewById(R.id.swipeView);

            timeText = (TextView) root.findViewById(R.id.tvTime);
            divider = root.findViewById(R.id.divider);

        }

        /**
         * Applies the small-dot badge style to promotionText; bindUserInfo then clears its text so
         * only the dot shows.
         */
        public void showPromotion() {
            ViewUtilController.getInstance().setSmallDotBadge(activity.getApplicationContext(), promotionText, 0);
        }
    }
}
