package com.oblatia.message.ui.msg;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.event.DeleteMessageEvent;
import com.oblatia.message.event.UpdateMessageEvent;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.message.model.MsgType;
import com.oblatia.message.swipemenulistview.SwipeMenuListView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The message centre's rows: one per conversation (its box's name, newest text, time and unread
 * count) and the ads placed among them. A tap opens the conversation's box (edit mode: picks the
 * row); the swipe menu marks it read (markReadAt) or deletes it (deleteAt); a long press asks to delete it.
 */
public class MessageAdapter extends BaseAdapter implements SwipeMenuListView.OnItemViewCreateListener {

    /** An ad row was deleted. */
    public interface OnAdRemoveListener {
        void onAdRemove(MessageAdapterModel messageAdapterModel);
    }

    private final Activity activity;
    private final List<MessageAdapterModel> messages;
    private boolean editMode;
    private boolean animateToggle;
    private int firstVisible;
    private int lastVisible;
    private OnAdRemoveListener onAdRemoveListener;
    private CommomCallBack selectCallBack;

    public MessageAdapter(Activity activity, List<MessageAdapterModel> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    /** Edit mode: each row shows whether it is picked, and a tap picks it. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /** Whether the rows on screen slide their pick box in or out as edit mode changes. */
    public void setAnimateToggle(boolean animateToggle) {
        this.animateToggle = animateToggle;
    }

    /** The last row on screen. */
    public void setLastVisible(int lastVisible) {
        this.lastVisible = lastVisible;
    }

    /** The first row on screen. */
    public void setFirstVisible(int firstVisible) {
        this.firstVisible = firstVisible;
    }

    public void setOnAdRemoveListener(OnAdRemoveListener listener) {
        this.onAdRemoveListener = listener;
    }

    /** Told whenever the picked rows change. */
    public void setSelectCallBack(CommomCallBack callBack) {
        this.selectCallBack = callBack;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public MessageAdapterModel getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_message, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageAdapterModel model = getItem(position);
        if (model.getObject() != null) {
            CRModel ad = (CRModel) model.getObject();
            holder.title.setText(ad.title);
            holder.content.setText(ad.content);
            holder.count.setVisibility(View.GONE);
        } else {
            holder.title.setText(getTitle(model));
            holder.content.setText(model.getContent());
            int updates = model.getMessageDO().getUpdates();
            holder.count.setVisibility(updates > 0 ? View.VISIBLE : View.GONE);
            holder.count.setText(updates > 99 ? "99+" : String.valueOf(updates));
        }
        String time = model.getUpdated_date();
        holder.time.setText(time == null ? "" : time);
        holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.check.setSelected(model.isSelect());
        if (animateToggle && position >= firstVisible && position <= lastVisible) {
            holder.check.setAlpha(editMode ? 0f : 1f);
            holder.check.animate().alpha(editMode ? 1f : 0f).setDuration(300).start();
        }
        return convertView;
    }

    private String getTitle(MessageAdapterModel model) {
        if (!TextUtils.isEmpty(model.getMessageDO().getName())) {
            return model.getMessageDO().getName();
        }
        return TextUtils.isEmpty(model.getTitle()) ? activity.getString(R.string.app_name) : model.getTitle();
    }

    @Override
    public void onItemViewCreate(View view, int position) {
        MessageAdapterModel model = getItem(position);
        if (model.getObject() != null) {
            // an ad row is on screen: its show is reported once
            CRModel ad = (CRModel) model.getObject();
            if (!ad.isHadShow) {
                ad.isHadShow = true;
                CRController.getInstance().postStatics(ad, ACTION.SHOW);
            }
        }
    }

    /** A tap: in edit mode the row is picked or unpicked, else its box opens and it is read. */
    public void onItemClick(View view, int position) {
        if (position < 0 || position >= messages.size()) {
            return;
        }
        MessageAdapterModel model = getItem(position);
        if (editMode) {
            model.setSelect(!model.isSelect());
            notifyDataSetChanged();
            if (selectCallBack != null) {
                selectCallBack.onResult(model);
            }
            return;
        }
        if (model.getObject() != null) {
            CRController.getInstance().postStatics((CRModel) model.getObject(), ACTION.CLICK);
            return;
        }
        openBox(model);
        if (model.getMessageDO().getType() != MsgType.TYPE_CHAT) {
            // the chat list shows each session's unread count and reads a session as it opens
            markRead(model);
        }
    }

    /** Opens the box of the row's type; a type with no box of its own opens where the message leads. */
    private void openBox(MessageAdapterModel model) {
        int type = model.getMessageDO().getType();
        String box = null;
        if (type == MsgType.TYPE_SYSTEM_NOTIFY) {
            box = "com.oblatia.message.ui.msg.youma.YoumaActivity";
        } else if (type == MsgType.TYPE_DYNAMIC_FOLLOW) {
            box = "com.oblatia.message.ui.msg.dynamicfollow.DynamicFollowActivity";
        } else if (type == MsgType.TYPE_XIAOYOUZI) {
            box = "com.oblatia.message.ui.msg.xiaoyouzi.XiaoyouziActivity";
        } else if (type == MsgType.TYPE_YOUZIJIE_MESSAGE) {
            box = "com.oblatia.message.ui.msg.youzijie.YouzijieActivity";
        } else if (type == MsgType.TYPE_OBLATIA_FULI) {
            box = "com.oblatia.message.ui.msg.fuli.FuliActivity";
        } else if (type == MsgType.TYPE_CHAT) {
            box = "com.oblatia.message.ui.chat.AccountsListActivity";
        } else if (type == MsgType.TYPE_COMMUNITY) {
            box = "com.oblatia.message.ui.community.MsgCommunityActivity";
        }
        Intent intent = null;
        if (box != null) {
            intent = new Intent().setClassName(activity, box);
            intent.putExtra("type", type);
            intent.putExtra("title", getTitle(model));
            // the community box reads its title under this name
            intent.putExtra("titleName", getTitle(model));
            intent.putExtra("updates", model.getMessageDO().getUpdates());
            if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                intent = null;
            }
        }
        if (intent == null) {
            intent = MessageController.getInstance().getNotifyIntent(model);
        }
        if (intent == null) {
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** The row was read: its conversation is marked read in the store and the row shows it. */
    public void markRead(MessageAdapterModel model) {
        if (model.getMessageDO() == null || model.getMessageDO().getUpdates() == 0) {
            return;
        }
        List<MessageAdapterModel> list = new ArrayList<MessageAdapterModel>();
        list.add(model);
        MessageController.getInstance().markAsRead(list);
        notifyDataSetChanged();
        EventBus.getDefault().post(new UpdateMessageEvent(model));
    }

    /** The swipe menu's "mark read". */
    public void markReadAt(int position) {
        if (position >= 0 && position < messages.size()) {
            markRead(getItem(position));
        }
    }

    /** The swipe menu's "delete": the row goes, with its stored conversation. */
    public void deleteAt(int position) {
        if (position < 0 || position >= messages.size()) {
            return;
        }
        final MessageAdapterModel model = messages.remove(position);
        notifyDataSetChanged();
        if (model.getObject() != null) {
            if (onAdRemoveListener != null) {
                onAdRemoveListener.onAdRemove(model);
            }
            return;
        }
        MessageController.getInstance().deleteMessage(model, false, new CommomCallBack() {
            @Override
            public void onResult(Object o) {
                EventBus.getDefault().post(new DeleteMessageEvent(model));
            }
        });
    }

    /** A long press asks whether to delete the row. */
    public void confirmDelete(final int position) {
        if (position < 0 || position >= messages.size() || editMode) {
            return;
        }
        List<MessageAdapterModel> list = new ArrayList<MessageAdapterModel>();
        list.add(getItem(position));
        XiuAlertDialog dialog = new XiuAlertDialog(activity, "提示", MessageController.getInstance().getDeleteTip(list));
        dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                deleteAt(position);
            }

            @Override
            public void onCancle() {
            }
        });
        dialog.setButtonOkText("删除");
        dialog.setButtonCancleText("取消");
        dialog.show();
    }

    private static class ViewHolder {
        final ImageView check;
        final TextView title;
        final TextView content;
        final TextView time;
        final TextView count;

        ViewHolder(View view) {
            check = (ImageView) view.findViewById(R.id.ivCheck);
            title = (TextView) view.findViewById(R.id.tvTitle);
            content = (TextView) view.findViewById(R.id.tvContent);
            time = (TextView) view.findViewById(R.id.tvTime);
            count = (TextView) view.findViewById(R.id.tvCount);
        }
    }
}
