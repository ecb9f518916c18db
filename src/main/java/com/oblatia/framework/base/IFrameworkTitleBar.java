package com.oblatia.framework.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The title bar a framework screen shows (getTitleBar of FrameworkActivity and FrameworkFragment):
 * what the screens set and read on it.
 */
public interface IFrameworkTitleBar {
    IFrameworkTitleBar setCustomTitleBar(int layoutId);

    ViewGroup getTitleBar();

    IFrameworkTitleBar setTitle(String title);

    IFrameworkTitleBar setTitle(int titleRes);

    IFrameworkTitleBar setTitleRes(int titleRes);

    TextView getTitle();

    IFrameworkTitleBar setLeftButtonListener(View.OnClickListener listener);

    IFrameworkTitleBar setLeftButtonRes(int resId);

    ImageView getIvLeft();

    View getLeftButtonView();

    IFrameworkTitleBar setRightButtonRes(int resId);

    IFrameworkTitleBar setRightText(String text);

    TextView getRightTextView();

    void setVisibility(int visibility);

    void setBackgroundResource(int resId);
}
