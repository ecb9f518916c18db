/*
 * Turns a list of plain strings into tag cells, one TextView per string, for the circle search
 * screen. Every getView call inflates a fresh cell and applies selector-based skin resources
 * before setting the text. A null list counts as empty, so the host view asks for no cells.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.app.common.skin.SkinEngine;

import java.util.List;

/**
 * 搜索圈子
 */
public class SearchCircleItemAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> items;

    public SearchCircleItemAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields 0, so getView and getItem are never reached for it.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = (String) getItem(position);
        // Each call inflates a new cell with no parent, so no state carries over from an earlier
        // position.
        View rootView = inflater.inflate(R.layout.layout_search_category_gv_item, null);
        TextView itemView = (TextView) rootView.findViewById(R.id.tvItem);
        // The background and the text color are both selectors, so the tag shows its pressed or
        // checked state.
        SkinEngine.getInstance().setViewBackground(context, (View) itemView, R.drawable.selector_item_search_tags);
        SkinEngine.getInstance().setTextColor(context, itemView, R.color.item_search_tags_text_color_selector);
        itemView.setText(item);
        return rootView;
    }
}
