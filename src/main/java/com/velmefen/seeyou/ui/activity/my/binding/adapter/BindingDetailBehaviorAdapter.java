/*
 * Lays out the phone-detail sheet as one LinearGrid cell per row, with the copied order strings
 * first and the other sections after them. A position below the number of order strings picks an
 * order line. A higher one is shifted down by that number into the other list, so with 2 orders
 * and 3 sections, position 3 draws section 1. addLine drops null or empty text, so a section
 * without a title or content shows only the lines it has.
 */
package com.velmefen.seeyou.ui.activity.my.binding.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;
import com.velmefen.seeyou.ui.activity.my.binding.model.OtherModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the phone-detail bottom sheet: first the ordered notes, then each other section with its
 * title, content and detail lines.
 */
public class BindingDetailBehaviorAdapter implements LinearGrid.GridAdapter {
    private final LinearGrid gridView;
    private final List<String> orderList = new ArrayList<>();
    private final List<OtherModel> otherList = new ArrayList<>();

    public BindingDetailBehaviorAdapter(LinearGrid gridView) {
        this.gridView = gridView;
    }

    /** Either list may be null; the grid is rebuilt from the new data. */
    public void setData(List<String> orders, List<OtherModel> others) {
        orderList.clear();
        otherList.clear();
        if (orders != null) {
            orderList.addAll(orders);
        }
        if (others != null) {
            otherList.addAll(others);
        }
        gridView.refresh(0);
    }

    @Override
    public int getCount() {
        // Counts both lists because getView indexes them as one sequence.
        return orderList.size() + otherList.size();
    }

    @Override
    public View getView(int position, View row) {
        LinearLayout cell = new LinearLayout(gridView.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        if (position < orderList.size()) {
            addLine(cell, orderList.get(position));
            return cell;
        }
        OtherModel other = otherList.get(position - orderList.size());
        addLine(cell, other.getTitle());
        addLine(cell, other.getContent());
        // getDetailList must not return null, as the loop reads it directly.
        for (String detail : other.getDetailList()) {
            addLine(cell, detail);
        }
        return cell;
    }

    private void addLine(LinearLayout cell, String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        TextView textView = new TextView(cell.getContext());
        textView.setText(text);
        cell.addView(textView);
    }
}
