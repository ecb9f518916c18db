package com.velmefen.seeyou.ui.activity.community.mytopic;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.oblatia.framework.ui.views.LeftScrollerView;
import com.oblatia.framework.ui.views.OverWidthSwipeView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

/**
 * Base of the batch-edit lists' adapters (collections, read history, follow-ups): the rows of the
 * list the fragment owns, each a LeftScrollerView whose left check column is open in edit mode.
 * BatchEditBaseFragment sets the mode through setEditMode.
 */
public abstract class BatchEditBaseAdapter extends BaseAdapter {

    protected Activity activity;
    protected List list;
    protected int screenWidth;
    /** The width of a row's content column: the whole screen, the check column scrolls in beside it. */
    protected int rightWidth;
    protected boolean isEditMode;

    public BatchEditBaseAdapter(Activity activity, List list) {
        this.activity = activity;
        this.list = list;
        screenWidth = DeviceUtils.getScreenWidth(activity.getApplicationContext());
        rightWidth = screenWidth;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Opens the row's check column in edit mode and closes it otherwise. */
    protected void updateEditState(LeftScrollerView view) {
        if (isEditMode) {
            view.open();
        } else {
            view.close();
        }
    }

    protected void updateScrollerView(LeftScrollerView view) {
        updateEditState(view);
    }

    protected void bindScroller(LeftScrollerView view) {
        updateEditState(view);
    }

    /** Closes the swiped-open action of every visible row but the one at position. */
    protected void closeOtherSwipeViews(ListView listView, int position, int swipeViewId) {
        int first = listView.getFirstVisiblePosition();
        for (int i = 0; i < listView.getChildCount(); i++) {
            if (first + i == position) {
                continue;
            }
            View swipe = listView.getChildAt(i).findViewById(swipeViewId);
            if (swipe instanceof OverWidthSwipeView && ((OverWidthSwipeView) swipe).isOpen()) {
                ((OverWidthSwipeView) swipe).scrollClose(200);
            }
        }
    }
}
