/*
 * Backs the left column of the circle categories page with a plain list adapter: getCount sizes
 * the list, getView recycles or inflates a row and paints it from its TabCategoryModel. The
 * adapter reads the list it was given on each call and keeps no selection of its own, so whoever
 * owns the list changes bSelected and asks for a redraw.
 */
package com.velmefen.seeyou.ui.activity.community.block_category;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.TabCategoryModel;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.skin.ViewFactory;

import java.util.List;

/**
 * The left column of the circle categories page: one row a category, the selected one in red
 * with its arrow shown.
 */
public class TabCategoryAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<TabCategoryModel> categories;

    public TabCategoryAdapter(Activity activity, List<TabCategoryModel> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty column rather than throwing here.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still carries the previous category's colour and arrow, so both are set
        // again below on every call.
        if (convertView == null) {
            convertView = ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.item_circlecategory_new, parent, false);
        }
        TabCategoryModel category = categories.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.item_circle_title);
        title.setText(category.name);
        SkinEngine.getInstance().setTextColor(activity, title, category.bSelected ? R.color.red_b : R.color.black_a);
        // INVISIBLE rather than GONE keeps the arrow's space, so titles stay aligned whether or
        // not a row is selected.
        convertView.findViewById(R.id.ivArrow).setVisibility(category.bSelected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
