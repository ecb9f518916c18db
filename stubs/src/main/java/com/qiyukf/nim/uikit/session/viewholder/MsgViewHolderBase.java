// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): a row of the message list. It inflates the
// row frame (ysf_message_item: avatar and content box) with the subclass's content layout inside,
// then binds a message to it: the avatar shows unless the row is a centred one or the subclass hides
// it, received messages sit on the left bubble and sent ones on the right (centred rows on none),
// and the subclass binds the content.
package com.qiyukf.nim.uikit.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qiyukf.nim.uikit.session.module.list.MsgAdapter;
import com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.R;

public abstract class MsgViewHolderBase {
    protected Context context;
    protected View view;
    protected IMMessage message;
    protected FrameLayout contentContainer;
    private View avatar;
    private MsgAdapter adapter;

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    /** A centred row with no avatar (tips, notices). */
    protected boolean isMiddleItem() {
        return false;
    }

    protected boolean showAvatar() {
        return true;
    }

    protected boolean isReceivedMessage() {
        return message != null && message.getDirect() == MsgDirectionEnum.In;
    }

    /** The bubble of a received message. */
    protected int leftBackground() {
        return R.drawable.ysf_msg_back_left_selector;
    }

    /** The bubble of a sent message. */
    protected int rightBackground() {
        return R.drawable.ysf_msg_blue_back_rigth_selector;
    }

    /** The list adapter the row belongs to. */
    protected MsgAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(MsgAdapter adapter) {
        this.adapter = adapter;
    }

    protected View findViewById(int id) {
        return view.findViewById(id);
    }

    public View getView(Context context, ViewGroup parent) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.ysf_message_item, parent, false);
        avatar = view.findViewById(R.id.ysf_message_item_portrait);
        contentContainer = (FrameLayout) view.findViewById(R.id.ysf_message_item_content);
        LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
        inflateContentView();
        view.setTag(this);
        return view;
    }

    public void refresh(IMMessage message) {
        this.message = message;
        boolean middle = isMiddleItem();
        avatar.setVisibility(!middle && showAvatar() ? View.VISIBLE : View.GONE);
        ((LinearLayout) view).setGravity(middle ? Gravity.CENTER_HORIZONTAL
                : isReceivedMessage() ? Gravity.START : Gravity.END);
        if (middle) {
            contentContainer.setBackgroundResource(0);
        } else {
            contentContainer.setBackgroundResource(isReceivedMessage() ? leftBackground() : rightBackground());
        }
        bindContentView();
    }
}
