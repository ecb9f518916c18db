/*
 * Holds a copy of one card's further entries and feeds them to its LinearGrid. setData replaces
 * the list and asks the grid to rebuild. The grid then reads getCount and getView. Each row is a
 * new TextView showing only the entry's title.
 */
package com.oblatia.message.ui.community;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;

import java.util.ArrayList;
import java.util.List;

/**
 * The further entries of a community broadcast card, one row each (title) in the card's grid.
 */
public class MsgSubAdapter implements LinearGrid.GridAdapter {
    private final LinearGrid grid;
    private final List<MsgCommunityDetailSubModel> data = new ArrayList<MsgCommunityDetailSubModel>();

    public MsgSubAdapter(LinearGrid grid) {
        this.grid = grid;
    }

    /** The card's entries; the grid is rebuilt from them. */
    public void setData(List<MsgCommunityDetailSubModel> models) {
        data.clear();
        if (models != null) {
            data.addAll(models);
        }
        // The grid rebuilds only after the list has been replaced, so it reads the new count.
        grid.refresh(0);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(int position, View row) {
        // The row passed in is never reused, so every call builds a new view.
        TextView view = new TextView(grid.getContext());
        // 12 dp becomes pixels, and the cast truncates: at density 1.5 this gives 18 px, and at
        // 1.33 it gives 15.96, cut to 15.
        int padding = (int) (12 * grid.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextColor(0xFF333333);
        view.setTextSize(15);
        view.setText(data.get(position).getTitle());
        return view;
    }
}
