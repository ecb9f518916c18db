/*
 * Shows an in-circle search history as a list of text rows, one per string in the history array,
 * which setHistory can replace. Only the first row shows its top divider.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.framework.skin.ViewFactory;

import java.util.HashSet;

@SuppressLint("ResourceAsColor")
public class SearchCircleWithinHistoryAdapter extends BaseAdapter {
    private Context context;
    private HashSet<Integer> selectedPositions = new HashSet<>();
    /**
     * Must be non-null, since getCount reads its length directly.
     */
    public String[] history;

    public SearchCircleWithinHistoryAdapter(Context context, String[] history) {
        super();
        this.context = context;
        this.history = history;
    }

    public void setHistory(String[] history) {
        // notifyDataSetChanged makes the attached list re-query the count and rebind its rows for
        // the new array.
        this.history = history;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return history.length;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or beyond the array's length return the fixed clear-history label instead
        // of throwing.
        return position < history.length ? history[position] : "清空搜索记录";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflates against parent with attachToRoot set to false, so the row's layout params
            // come from parent while the list view attaches the row itself.
            convertView = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.item_search_in_circle_history, parent, false);
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set visibility because a recycled view may earlier have been row 0, with
        // the divider shown.
        if (position == 0) {
            viewHolder.dividerTop.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dividerTop.setVisibility(View.GONE);
        }

        String item = (String) getItem(position);
        viewHolder.text.setText(item);

        return convertView;
    }

    static class ViewHolder {
        public LinearLayout container;
        public TextView text;// 搜索文字
        public View divider;//横线
        public View dividerTop;//横线

        public void bindViews(View view) {
            container = view.findViewById(R.id.ll_container);
            text = view.findViewById(R.id.item_text);
            divider = view.findViewById(R.id.divider);
            dividerTop = view.findViewById(R.id.dividerTop);
        }
    }
}
