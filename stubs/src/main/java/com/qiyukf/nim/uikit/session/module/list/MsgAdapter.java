// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the message list's adapter. Each message gets
// the row holder its HolderFactory names; the holders reach the list's owner through the click-event
// listener (leave the queue, ask for staff again).
package com.qiyukf.nim.uikit.session.module.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qiyukf.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class MsgAdapter extends BaseAdapter {

    public interface ViewHolderClickEventListener {
        void quitQueueEvent();

        void reRequestEvent();
    }

    public interface HolderFactory {
        Class<? extends MsgViewHolderBase> holderOf(IMMessage message);
    }

    private final List<IMMessage> messages;
    private final HolderFactory holderFactory;
    private ViewHolderClickEventListener viewHolderClickEventListener;

    public MsgAdapter(List<IMMessage> messages, HolderFactory holderFactory) {
        this.messages = messages;
        this.holderFactory = holderFactory;
    }

    public ViewHolderClickEventListener getViewHolderClickEventListener() {
        return viewHolderClickEventListener;
    }

    public void setViewHolderClickEventListener(ViewHolderClickEventListener listener) {
        this.viewHolderClickEventListener = listener;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public IMMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IMMessage message = messages.get(position);
        Class<? extends MsgViewHolderBase> holderClass = holderFactory.holderOf(message);
        MsgViewHolderBase holder = convertView == null ? null : (MsgViewHolderBase) convertView.getTag();
        if (holder == null || holder.getClass() != holderClass) {
            try {
                holder = holderClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot make " + holderClass, e);
            }
            holder.setAdapter(this);
            convertView = holder.getView(parent.getContext(), parent);
        }
        holder.refresh(message);
        return convertView;
    }
}
