package com.oblatia.framework.ui.photo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The gallery sheet: the title (album switch), the grid and the bottom bar, top to bottom.
 */
public class PhotoWholeView extends LinearLayout {
    private PhotoTitleView photoTitleView;
    private PhotoContentView photoContentView;
    private PhotoBottomView photoBottomView;

    public PhotoWholeView(Context context) {
        this(context, null);
    }

    public PhotoWholeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        photoTitleView = new PhotoTitleView(context);
        photoContentView = new PhotoContentView(context);
        photoBottomView = new PhotoBottomView(context);
        addView(photoTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(photoContentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(photoBottomView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public PhotoTitleView getPhotoTitleView() {
        return photoTitleView;
    }

    public PhotoContentView getPhotoContentView() {
        return photoContentView;
    }

    public PhotoBottomView getPhotoBottomView() {
        return photoBottomView;
    }

    /** The window's root, where the album list is laid over the gallery. */
    @Override
    public ViewGroup getRootView() {
        View root = super.getRootView();
        return root instanceof ViewGroup ? (ViewGroup) root : this;
    }

    /** Shows or hides the white page behind the sheet (hidden while it is a collapsed sheet). */
    public void setBgVisible(int visibility) {
        setBackgroundColor(visibility == VISIBLE ? Color.WHITE : Color.TRANSPARENT);
    }
}
