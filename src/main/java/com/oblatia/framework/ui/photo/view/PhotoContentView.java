/*
 * Lays out a tip line, hidden by default, above a four-column GridView whose GridViewAdapter is
 * created on the first bindData call. Later calls either replace the adapter's data or append to
 * it. Item-click and bottom-state listeners may be set before or after that first call. They are
 * kept in fields and handed to the adapter whichever comes first.
 */
package com.oblatia.framework.ui.photo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.view.adapter.GridViewAdapter;
import com.oblatia.framework.ui.photo.view.callback.IPhotoContext;
import com.oblatia.framework.ui.photo.view.callback.OnBottomStateChangeListener;
import com.oblatia.framework.ui.photo.view.callback.OnPicItemClickListener;
import com.oblatia.framework.ui.photo.view.callback.OnTakePhotoClickListener;

import java.util.List;

/**
 * The gallery's grid of pictures (four columns), under an optional tip line.
 */
public class PhotoContentView extends LinearLayout {
    private final TextView tipView;
    private final GridView gridView;
    private GridViewAdapter adapter;
    private OnPicItemClickListener picItemClickListener;
    private OnBottomStateChangeListener bottomStateChangeListener;

    public PhotoContentView(Context context) {
        this(context, null);
    }

    public PhotoContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Two dp rounded to pixels, used as the grid spacing and, times four, as the tip padding.
        // At density 3.0 it is (int)(6.5) = 6 px, so the tip gets 24 px.
        int gap = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
        tipView = new TextView(context);
        tipView.setTextColor(Color.DKGRAY);
        tipView.setGravity(Gravity.CENTER);
        tipView.setPadding(gap * 4, gap * 4, gap * 4, gap * 4);
        tipView.setVisibility(GONE);
        gridView = new GridView(context);
        gridView.setNumColumns(4);
        gridView.setHorizontalSpacing(gap);
        gridView.setVerticalSpacing(gap);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 makes the grid fill whatever height the tip line leaves.
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** Shows list in the grid; reset: replace what is shown, else add it at the end. */
    public void bindData(final IPhotoContext photoContext, List<PhotoModel> list, boolean reset) {
        // The first call builds the adapter from list whatever reset says. The photoContext
        // captured here stays the one the take-photo cell uses; later calls never swap it.
        if (adapter == null) {
            adapter = new GridViewAdapter(list, photoContext);
            adapter.setTakePhotoClickListener(new OnTakePhotoClickListener() {
                @Override
                public void onTakePhotoClick() {
                    photoContext.doPhotoFromCamara();
                }
            });
            // The listeners stored by the setters so far are handed over now, since the adapter
            // did not exist when they were set.
            adapter.setPicItemClickListener(picItemClickListener);
            adapter.setBottomStateListener(bottomStateChangeListener);
            gridView.setAdapter(adapter);
        } else if (reset) {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        } else {
            adapter.appendPhotos(list);
        }
    }

    public void bindTopTipData(String tip) {
        tipView.setText(tip);
        // A null or empty tip hides the line so it takes no space.
        tipView.setVisibility(tip == null || tip.length() == 0 ? GONE : VISIBLE);
    }

    public void insertData(int index, PhotoModel model) {
        // Before the first bindData there is no adapter, so the insert is dropped.
        if (adapter != null) {
            adapter.insertPhoto(index, model);
        }
    }

    public GridViewAdapter getAdapter() {
        return adapter;
    }

    public GridView getGridView() {
        return gridView;
    }

    public void setOnPicItemClickListener(OnPicItemClickListener listener) {
        this.picItemClickListener = listener;
        if (adapter != null) {
            adapter.setPicItemClickListener(listener);
        }
    }

    public void setOnBottomStateChangeListener(OnBottomStateChangeListener listener) {
        this.bottomStateChangeListener = listener;
        if (adapter != null) {
            adapter.setBottomStateListener(listener);
        }
    }
}
