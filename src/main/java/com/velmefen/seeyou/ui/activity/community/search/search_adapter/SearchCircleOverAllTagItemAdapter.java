/*
 * Feeds a grid with one text cell per tag string; SearchCircleOverAllPhraseAdapter uses it for
 * each category's keyword list.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.framework.skin.ViewFactory;

import java.util.List;

public class SearchCircleOverAllTagItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> tags;

    public SearchCircleOverAllTagItemAdapter(Context context, List<String> tags) {
        this.tags = tags;
        inflater = ViewFactory.from(context).getLayoutInflater();
    }

    @Override
    public int getCount() {
        // A null tag list gives an empty grid; getItem assumes it is asked only for positions
        // below this count.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String catetoty = (String) getItem(position);
        // A new cell is inflated on every call and convertView is ignored, so each tag gets its
        // own view whether or not rows are recycled.
        View otherView = inflater.inflate(R.layout.layout_search_category_gv_item, null);
        TextView categoryTextView = (TextView) otherView.findViewById(R.id.tvItem);
        categoryTextView.setText(catetoty);
        return otherView;
    }

}
