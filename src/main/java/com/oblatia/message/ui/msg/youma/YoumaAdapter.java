/*
 * Shows the notice account's messages in a list, one item_youma row per message, with its time,
 * title, text and link title. A field whose text is empty is hidden, so the row closes up around
 * it. The adapter keeps the caller's list itself rather than a copy, so changes to that list
 * appear after notifyDataSetChanged.
 */
package com.oblatia.message.ui.msg.youma;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.message.R;
import com.oblatia.message.model.MessageAdapterModel;

import java.util.List;

/** The notice account's messages: time, title, text and the link's title of each. */
public class YoumaAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<MessageAdapterModel> messages;

    public YoumaAdapter(Activity activity, List<MessageAdapterModel> messages) {
        this.activity = activity;
        this.messages = messages;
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
        // The id is just the position, so it changes whenever the list is reordered or trimmed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is. Every call sets all four texts and their
            // visibility, so no field from the row's previous message is left showing.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_youma, parent, false);
        }
        MessageAdapterModel model = getItem(position);
        setText(convertView, R.id.tvTime, model.getUpdated_date());
        setText(convertView, R.id.tvTitle, model.getTitle());
        setText(convertView, R.id.tvContent, model.getContent());
        setText(convertView, R.id.tvUrlTitle, model.getUrl_title());
        return convertView;
    }

    private void setText(View row, int id, String text) {
        TextView view = (TextView) row.findViewById(id);
        view.setText(text);
        // Null or empty text sets the view to GONE rather than leaving it blank. A notice without
        // a link title therefore takes up no room for it.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
