/*
 * Feeds a LinearGrid with one vertical cell per bound account, built from the adapter's own copy
 * of the list given to setModels. Each cell shows the nickname, tagged when the account is the
 * logged-in one, then the server's key and value joined by a full-width colon. Only accounts other
 * than the logged-in one get a tappable "查看详情" line, and its tap goes to the listener with that
 * row's position.
 */
package com.velmefen.seeyou.ui.activity.my.binding.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;
import com.velmefen.seeyou.ui.activity.my.binding.model.BindingUserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts on the "already bound" page: nickname (marked when it is the one logged in), the
 * server's key/value line, and for the other accounts a "more" link that opens their details.
 */
public class BindingDetailAdapter implements LinearGrid.GridAdapter {

    /**
     * Receives the position of the tapped row; getItem turns it back into the account.
     */
    public interface OnBindingDetailListener {
        void onMoreClick(int position);
    }

    private final LinearGrid gridView;
    private final int thirdType;
    private final OnBindingDetailListener listener;
    private final List<BindingUserModel> models = new ArrayList<>();

    public BindingDetailAdapter(LinearGrid gridView, int thirdType, OnBindingDetailListener listener) {
        this.gridView = gridView;
        this.thirdType = thirdType;
        this.listener = listener;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not show here;
     * null just empties the page. refresh runs after the copy so the grid reads the new count.
     */
    public void setModels(List<BindingUserModel> list) {
        models.clear();
        if (list != null) {
            models.addAll(list);
        }
        gridView.refresh(0);
    }

    /**
     * Returns null instead of throwing for a position outside the list, such as -1 or size().
     */
    public BindingUserModel getItem(int position) {
        return position >= 0 && position < models.size() ? models.get(position) : null;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public View getView(final int position, View row) {
        BindingUserModel user = models.get(position);
        LinearLayout cell = new LinearLayout(gridView.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(cell.getContext());
        name.setText(user.isNowLogin() ? user.getNickName() + "（当前登录）" : user.getNickName());
        cell.addView(name);
        TextView info = new TextView(cell.getContext());
        info.setText(user.getTextKey() + "：" + user.getTextValue());
        cell.addView(info);
        if (!user.isNowLogin()) {
            TextView more = new TextView(cell.getContext());
            more.setText("查看详情");
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMoreClick(position);
                    }
                }
            });
            cell.addView(more);
        }
        return cell;
    }
}
