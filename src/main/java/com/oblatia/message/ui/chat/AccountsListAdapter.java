package com.oblatia.message.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.ui.views.LeftScrollerView;
import com.oblatia.message.R;
import com.oblatia.message.model.MessageAdapterModel;

import java.util.List;

/**
 * The chat list's rows, one per chat session: the other side's name, the newest text, its time and
 * the unread count. Each row is a {@link LeftScrollerView} whose left pane, the check box, shows in
 * batch edit mode; a tap on a row or on its check goes to the {@link OnItemClickListener}.
 */
public class AccountsListAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(MessageAdapterModel model, int position);
    }

    private final Context context;
    private final List<MessageAdapterModel> models;
    private boolean batchEditMode;
    private OnItemClickListener onItemClickListener;

    public AccountsListAdapter(Context context, List<MessageAdapterModel> models) {
        this.context = context;
        this.models = models;
    }

    public List<MessageAdapterModel> getModels() {
        return models;
    }

    /** The rows become the given sessions. */
    public void updateList(List<MessageAdapterModel> accounts) {
        models.clear();
        models.addAll(accounts);
        notifyDataSetChanged();
    }

    /**
     * Rows made or bound from now on open (edit mode) or close; the rows on screen are slid by the
     * screen itself.
     */
    public void setBatchEditMode(boolean batchEditMode) {
        this.batchEditMode = batchEditMode;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public MessageAdapterModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AccountRow row = convertView instanceof AccountRow ? (AccountRow) convertView : new AccountRow(context);
        final MessageAdapterModel model = getItem(position);
        row.title.setText(model.getTitle());
        row.content.setText(model.getContent());
        row.time.setText(model.getUpdated_date());
        int updates = model.getMessageDO().getUpdates();
        row.count.setVisibility(updates > 0 ? View.VISIBLE : View.GONE);
        row.count.setText(updates > 99 ? "99+" : String.valueOf(updates));
        row.check.setImageResource(model.getSelected() ? R.drawable.apk_ic_all_vote_on : R.drawable.apk_white_hollow_circular);
        if (row.isOpened() != batchEditMode) {
            if (batchEditMode) {
                row.open();
            } else {
                row.close();
            }
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(model, position);
                }
            }
        };
        row.body.setOnClickListener(click);
        row.check.setOnClickListener(click);
        return row;
    }

    /** A session's row: the check box on the left, the item_message row on the right. */
    static class AccountRow extends LeftScrollerView {
        ImageView check;
        View body;
        TextView title;
        TextView content;
        TextView time;
        TextView count;

        AccountRow(Context context) {
            super(context);
        }

        // the views are made here, as LeftScrollerView's constructor asks for them
        @Override
        public View getLeftView() {
            check = new ImageView(getContext());
            int padding = getLeftWidth() / 4;
            check.setPadding(padding, padding, padding, padding);
            return check;
        }

        @Override
        public View getRightView() {
            body = LayoutInflater.from(getContext()).inflate(R.layout.item_message, null);
            body.findViewById(R.id.ivCheck).setVisibility(View.GONE);
            title = (TextView) body.findViewById(R.id.tvTitle);
            content = (TextView) body.findViewById(R.id.tvContent);
            time = (TextView) body.findViewById(R.id.tvTime);
            count = (TextView) body.findViewById(R.id.tvCount);
            return body;
        }

        @Override
        public int getLeftWidth() {
            return (int) (48 * getResources().getDisplayMetrics().density);
        }

        @Override
        public int getRightWidth() {
            return getResources().getDisplayMetrics().widthPixels;
        }
    }
}
