/*
 * Backs a list of community message rows, each a LeftScrollerView with a left pane iconHeight wide
 * and a right content pane as wide as the screen, showing an avatar, name, content, time and an
 * update dot. The adapter owns its own copy of the message list; setMessages, removeItem,
 * removeModels and the delete menu change that copy and then call notifyDataSetChanged. editMode
 * decides what a tap does. In edit mode a tap toggles the row's select flag and the left pane
 * slides open. Otherwise a tap marks the message read through a queued task and opens
 * MsgCommunityDetailActivity. startPosition, endPosition and highlightEnabled choose which rows
 * slide over 1000 ms instead of jumping.
 */
package com.oblatia.message.ui.community;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.CustomUrlTextView;
import com.oblatia.framework.ui.views.LeftScrollerView;
import com.oblatia.framework.ui.views.OverWidthSwipeView;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.event.UpdateMessageEvent;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.ColorUtils;
import com.oblatia.sdk.core.DeviceUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MsgCommunityAdapter extends BaseAdapter {
    private static final String TAG = "MsgCommunityAdapter";
    /**
     * 上下文
     */
    private Context context;
    /**
     * 数据源
     */
    private List<MessageAdapterModel> messages;
    /**
     * LayoutInflater
     */
    private LayoutInflater inflater;
    /**
     * 屏幕宽度
     */
    private int screenWidth;
    /**
     * 左侧选择区域宽度
     */
    private int iconHeight;
    /**
     * 是否编辑模式
     */
    private boolean editMode;
    /**
     * 动画范围的开始位置
     */
    private int startPosition;
    /**
     * 动画范围的结束位置
     */
    private int endPosition;
    /**
     * 是否开启动画
     */
    private boolean highlightEnabled;
    /**
     * 当前已经打开的swipe
     */
    private OverWidthSwipeView swipeView;
    /**
     * 选中状态回调
     */
    private OnSelectClickListener selectListener;

    /**
     * 构造函数
     *
     * @param context
     */
    public MsgCommunityAdapter(Context context) {
        // The given context is kept for toasts, dp conversion and starting the detail page, while
        // the inflater, screen width and icon dimension are taken from the application context.
        this.context = context;
        messages = new ArrayList<>();
        inflater = ViewFactory.from(this.context.getApplicationContext()).getLayoutInflater();
        screenWidth = DeviceUtils.getScreenWidth(this.context.getApplicationContext());
        // The dimension is truncated to int and becomes the left pane width returned by
        // getLeftWidth in getView.
        iconHeight = (int) this.context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_50);
    }

    /**
     * 设置数据源
     *
     * @param messages
     */
    public void setMessages(List<MessageAdapterModel> messages) {
        // The caller's list is copied into the adapter's own list, so later changes to the
        // caller's list do not reach the rows until setMessages is called again.
        this.messages.clear();
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    public MessageAdapterModel getModel(int position) {
        // Returns null instead of throwing for an empty list or an out-of-range index, e.g.
        // position 3 when the count is 3, or position -1.
        int count = getCount();
        if (count > 0 && position < count && position >= 0) {
            return messages.get(position);
        }
        return null;
    }

    /**
     * 数据源
     *
     * @return
     */
    public List<MessageAdapterModel> getMessages() {
        // Returns the live backing list, not a copy, so changes made through it show only after
        // the next notifyDataSetChanged.
        return messages;
    }

    /**
     * 设置编辑模式
     *
     * @param editMode
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // The redraw lets updateItemState slide every visible row's left pane open or closed for
        // the new mode.
        notifyDataSetChanged();
    }

    /**
     * 设置高亮控制
     *
     * @param highlightEnabled
     */
    public void setHighlightEnabled(boolean highlightEnabled) {
        // Read only when leaving edit mode; entering edit mode animates by the position range
        // alone.
        this.highlightEnabled = highlightEnabled;
    }

    /**
     * 设置动画范围结束的position
     *
     * @param endPosition
     */
    public void setEndPosition(int endPosition) {
        // Inclusive bound. Together with startPosition it picks the rows that slide over 1000 ms,
        // e.g. start 2 and end 5 animate rows 2 to 5 and snap all others at once.
        this.endPosition = endPosition;
    }

    /**
     * 设置动画范围开始的position
     *
     * @param startPosition
     */
    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * 切换全选状态
     *
     * @param v
     */
    public void toggleSelectAll(ImageView v) {
        // With an empty list neither the icon nor any selection changes.
        if (messages.size() > 0) {
            // If every row is already selected the tap clears them all; otherwise it selects them
            // all, so a partly selected list becomes fully selected.
            if (isAllSelected()) {
                //全反选
                MessageController.getInstance().setAllSelect(messages, false);
                SkinManager.getInstance().setImageDrawable(v, R.drawable.apk_white_hollow_circular);
                // Drops the red circle background that the select-all branch sets on the same
                // icon.
                v.setBackgroundResource(0);
            } else {
                //全选
                MessageController.getInstance().setAllSelect(messages, true);
                SkinManager.getInstance().setImageDrawable(v, R.drawable.apk_ic_all_vote_on);
                SkinManager.getInstance().setBackgroundDrawable((View) v, R.drawable.apk_press_red_circular);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 是否全选
     *
     * @return
     */
    public boolean isAllSelected() {
        return MessageController.getInstance().isAllSelect(messages);
    }

    /**
     * 关闭已经Open的Swipe
     */
    public boolean closeOpenSwipe() {
        // Reports whether the remembered swipe was open just before it is closed, then forgets it.
        // Returns false when none is remembered.
        boolean close = false;
        if (swipeView != null) {
            close = swipeView.isOpen();
            swipeView.close();
            swipeView = null;
        }

        return close;
    }

    /**
     * 获得当前选中model
     *
     * @return List
     */
    public List<MessageAdapterModel> getSelectedModels() {
        // Builds a new list in display order holding each row whose select flag is set. An empty
        // list results when nothing is selected.
        List<MessageAdapterModel> models = new ArrayList<>();
        for (MessageAdapterModel model : messages) {
            if (model.isSelect()) {
                models.add(model);
            }
        }
        return models;
    }

    /**
     * 移除item
     *
     * @param i
     */
    public void removeItem(int i) {
        // Going through getModel makes an invalid index a no-op; remove(Object) then drops the
        // first element equal to that model.
        MessageAdapterModel m = getModel(i);
        if (m != null) {
            messages.remove(m);
            notifyDataSetChanged();
        }
    }

    /**
     * 同步删除集合
     *
     * @param models
     */
    public void removeModels(List<MessageAdapterModel> models) {
        // A null argument is ignored. removeAll drops every element equal to any element of
        // models, duplicates included, and redraws even if nothing matched.
        if (models == null) return;
        messages.removeAll(models);
        notifyDataSetChanged();
    }

    /**
     * ListView选中
     *
     * @param i
     */
    public void onItemClick(int i) {
        // Indexes outside the list are ignored, so a stale position after a removal does nothing.
        if (messages.size() > 0 && i >= 0 && i < messages.size()) {
            MessageAdapterModel model = messages.get(i);
            if (editMode) {
                //编辑模式，选中切换
                toggleSelect(model);
            } else {

                //更新已读未读
                markAsRead(model);

                //进入详情页面
                MsgCommunityDetailActivity.enterActivity(context, model.getPublisherId(), model.getPubulisherScreenName());
            }
        }
    }

    /**
     * 展开删除菜单
     *
     * @param activity
     * @param position
     */
    public void showDeleteMenu(Activity activity, int position) {
        // Any exception, such as an out-of-range position from get, is printed and no dialog is
        // shown.
        try {
            // Captured as final so the delete callback removes this exact model object, even if
            // positions shift before the user picks the entry.
            final MessageAdapterModel model = messages.get(position);
            List<BottomMenuModel> items = new ArrayList();

            BottomMenuModel bottomMenuModel;

            bottomMenuModel = new BottomMenuModel();
            bottomMenuModel.title = "删除该消息";
            items.add(bottomMenuModel);

            BottomMenuDialog bottomMenuDialog = new BottomMenuDialog(activity, items);
            bottomMenuDialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {

                @Override
                public void onItemSelected(int index, String name) {

                    // Index 0 is the only menu entry; the deletion is skipped if edit mode was
                    // turned on while the dialog was open, because editMode is read at pick time.
                    if (index == 0) {
                        if (!editMode) {
                            // The callback value is cast to Boolean. On true the row is removed
                            // locally and redrawn with a success toast; on false only the failure
                            // toast shows and the list is unchanged.
                            MessageController.getInstance().deleteMessage(model, true, new CommomCallBack() {
                                @Override
                                public void onResult(Object value) {

                                    if ((Boolean) value) {
                                        ToastUtils.showToast(context,"删除成功");
                                        messages.remove(model);
                                        notifyDataSetChanged();
                                    } else {
                                        ToastUtils.showToast(context,"删除失败");
                                    }
                                }
                            });
                        }
                    }
                }
            });
            bottomMenuDialog.show();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 设置选中回调
     *
     * @param listener
     */
    public void setOnSelectClickListener(OnSelectClickListener listener) {
        selectListener = listener;
    }

    /**
     * 选中回调
     */
    interface OnSelectClickListener {
        /**
         * Called by toggleSelect with the row's new select flag after each single toggle, before
         * the redraw. Select-all does not call it.
         */
        void onSelectChanged(boolean isSelect);
    }


    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A row is built only when no recycled view is offered; the holder is stored as the view's
        // tag so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();

            // The anonymous LeftScrollerView supplies both panes and their widths, so a row is
            // iconHeight wider than the screen.
            view = new LeftScrollerView(context) {
                @Override
                public View getLeftView() {
                    return inflater.inflate(R.layout.item_message_left, null, false);
                }

                @Override
                public View getRightView() {
                    return inflater.inflate(R.layout.layout_msg_community_content_item, null, false);
                }

                @Override
                public int getLeftWidth() {
                    return iconHeight;
                }

                @Override
                public int getRightWidth() {
                    return screenWidth;
                }
            };

            holder.bindViews(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // Every bind step sets its view in both of its branches, so a recycled row shows nothing
        // left over from its previous model.
        MessageAdapterModel model = messages.get(position);

        bindBadge(holder, model);

        loadAvatar(holder, model);

        bindTitle(holder, model);

        bindContent(holder, model);

        bindTime(holder, model);

        // Runs after the content binds. It sets colours from the select flag and slides the left
        // pane by editMode, using holder.animated to move each pane only once per mode change.
        updateItemState(view, holder, model, position);

        // Rebound on each call so the listener refers to this position's model, not to the one the
        // recycled view showed before.
        bindCheckClick(holder, model, position);

        return view;
    }

    /**
     * BadgeView
     *
     * @param holder
     * @param model
     */
    private void bindBadge(ViewHolder holder, MessageAdapterModel model) {
        // The dot style is applied on every bind. The dot is VISIBLE when the message has any
        // updates and INVISIBLE, still taking its space, when updates is zero or less.
        ViewUtilController.getInstance().setDotBadge(context.getApplicationContext(), holder.badgeView, null);
        if (model.getMessageDO().getUpdates() > 0) {
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            holder.badgeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 加载头像
     *
     * @param holder
     * @param model
     */
    private void loadAvatar(ViewHolder holder, MessageAdapterModel model) {

        ImageLoadParams params = new ImageLoadParams();
        params.placeholderRes = R.drawable.apk_mine_photo;
        params.failureRes = 0;
        params.retryRes = 0;
        params.backgroundRes = 0;
        // A 50 dp circle, converted to pixels for the device, e.g. about 100 px at density 2.
        params.isCircle = true;
        params.width = DeviceUtils.dip2px(context, 50.0F);
        params.height = DeviceUtils.dip2px(context, 50.0F);

        ImageLoader.getInstance().displayImage(context.getApplicationContext(), holder.avatarView, model.getPushlisherAvatar(), params, null);
    }

    /**
     * 绑定标题
     *
     * @param holder
     * @param model
     */
    private void bindTitle(ViewHolder holder, MessageAdapterModel model) {
        holder.titleView.setText(model.getPubulisherScreenName());
    }

    /**
     * 绑定内容
     *
     * @param holder
     * @param model
     */
    private void bindContent(ViewHolder holder, MessageAdapterModel model) {
        holder.contentView.setText(model.getContent());
    }

    /**
     * 绑定时间
     *
     * @param holder
     * @param model
     */
    private void bindTime(ViewHolder holder, MessageAdapterModel model) {
        // Parses the model's updated_date string into a calendar, then formats that calendar as
        // display text.
        String lastedTime = CalendarUtil.formatTimeText(CalendarUtil.parseCalendar(model.getUpdated_date()));
        holder.timeView.setText(lastedTime);
    }

    /**
     * 更新item的状态
     *
     * @param v
     * @param holder
     * @param model
     */
    public void updateItemState(View v, final ViewHolder holder, MessageAdapterModel model, int position) {
        // The cast holds because getView passes only the LeftScrollerView rows it builds or
        // recycles.
        LeftScrollerView swipeView = (LeftScrollerView) v;
        if (editMode) {
            // 编辑模式
            holder.contentLayout.setBackgroundResource(0);

            if (model.isSelect()) {
                // 已经选中
                SkinManager.getInstance().setImageDrawable(holder.checkView, R.drawable.apk_ic_all_vote_on);
                SkinManager.getInstance().setBackgroundDrawable((View) holder.checkView, R.drawable.apk_press_red_circular);

                // Tints the selected row with red_b at 20 percent alpha; the unselected branch
                // paints it white instead.
                holder.itemView.setBackgroundColor(ColorUtils.applyAlpha(SkinManager.getInstance().getColor(R.color.red_b), 0.2f));
            } else {
                // 未选中
                SkinManager.getInstance().setImageDrawable(holder.checkView, R.drawable.apk_white_hollow_circular);
                holder.checkView.setBackgroundResource(0);
                SkinManager.getInstance().setBackgroundDrawable(holder.itemView, R.drawable.apk_all_white);
            }

            // holder.animated records that this row's pane is open, so each row slides open once
            // per entry into edit mode even though getView runs many times.
            if (swipeView != null && !holder.animated) {
                // 开启swipe动画
                if (position <= endPosition && position >= startPosition) {
                    swipeView.scrollOpen(1000);
                } else {
                    swipeView.scrollOpen(0);
                }
                holder.animated = true;
            }
        } else {
            SkinManager.getInstance().setBackgroundDrawable(holder.contentLayout, R.drawable.apk_all_white_selector);

            // Only rows opened earlier are closed. animated is then reset so the next entry into
            // edit mode opens them again.
            if (swipeView != null && holder.animated) {
                //非编辑模式
                if (highlightEnabled && position <= endPosition && position >= startPosition) {
                    swipeView.scrollClose(1000);
                    // The tint is cleared 500 ms into the 1000 ms close rather than at once; rows
                    // outside the range clear it immediately.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.itemView.setBackgroundResource(0);
                        }
                    }, 500);
                } else {
                    swipeView.scrollClose(0);
                    holder.itemView.setBackgroundResource(0);
                }

                holder.animated = false;
            }
        }
    }

    /**
     * 标记为已读
     *
     * @param model
     */
    private void markAsRead(final MessageAdapterModel model) {
        try {
            // With zero updates there is nothing to clear, so no task is queued.
            if (model.getMessageDO().getUpdates() == 0) {
                return;
            }

            // onExcute calls markMessageRead and its result reaches onFinish cast to Boolean; only
            // on true are the model's updates cleared and an UpdateMessageEvent posted.
            ThreadUtil.addTaskMsg(context.getApplicationContext(), "", new ThreadUtil.ITasker() {

                @Override
                public Object onExcute() {
                    return MessageController.getInstance().markMessageRead(model);
                }

                @Override
                public void onFinish(Object value) {
                    if ((Boolean) value) {
                        MessageController.getInstance().clearUpdates(model);
                        EventBus.getDefault().post(new UpdateMessageEvent(model));
                    }
                }
            });

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * 绑定checkbox的点击事件
     *
     * @param holder
     * @param model
     * @param position
     */
    private void bindCheckClick(ViewHolder holder, final MessageAdapterModel model, final int position) {
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If onMethodEnter returns true, onIntercept is called and the toggle is skipped;
                // otherwise the toggle runs and onMethodExit follows.
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.community.MsgCommunityAdapter$5", this, "onClick",
                        new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.community.MsgCommunityAdapter$5", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                toggleSelect(model);
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.community.MsgCommunityAdapter$5", this, "onClick",
                        null, "V");
            }
        });
    }

    /**
     * 切换选中
     *
     * @param model
     */
    private void toggleSelect(MessageAdapterModel model) {
        // Flips the flag on the shared model object, so getSelectedModels and isAllSelected see it
        // at once; the listener hears the new value before the redraw.
        model.setSelect(!model.isSelect());
        if (null != selectListener) {
            selectListener.onSelectChanged(model.isSelect());
        }
        notifyDataSetChanged();
    }

    /**
     * Cached child views of one row, filled once by bindViews and kept as that row's tag.
     */
    private class ViewHolder {
        View itemView;
        RelativeLayout contentLayout;
        ImageView checkView;
        LoaderImageView avatarView;
        TextView titleView;
        CustomUrlTextView contentView;
        TextView timeView;
        TextView badgeView;
        /**
         * True while updateItemState has this row's left pane scrolled open; it belongs to the
         * recycled view, not to any model.
         */
        boolean animated;

        void bindViews(View view) {
            itemView = view;
            contentLayout = (RelativeLayout) view.findViewById(R.id.rlContent);
            checkView = (ImageView) view.findViewById(R.id.ivCheck);
            avatarView = (LoaderImageView) view.findViewById(R.id.head_iv);
            titleView = (TextView) view.findViewById(R.id.title_tv);
            contentView = (CustomUrlTextView) view.findViewById(R.id.content_tv);
            timeView = (TextView) view.findViewById(R.id.time_tv);
            badgeView = (TextView) view.findViewById(R.id.tvPromotion);
        }
    }
}
