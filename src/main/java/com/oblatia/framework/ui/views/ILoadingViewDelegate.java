/*
 * Contract between LoadingView and the object that builds and switches its placeholder:
 * LoadingView passes it setup through init(), every status call, measuring, hiding, colours and
 * listeners, and reads back the button, image and text views shown.
 */
package com.oblatia.framework.ui.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * What LoadingView hands on to the delegate that builds and switches its placeholder views.
 */
public interface ILoadingViewDelegate {

    void init();

    /**
     * LoadingView returns whatever int this gives back, unchanged, from its own setStatus calls.
     */
    int setStatus(int status);

    int setStatusWithText(int status, String tip);

    int getStatus();

    void hide();

    void fadeOut();

    void resetImage();

    /**
     * LoadingView calls this at the start of its own onMeasure, before the layout measures itself.
     */
    void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

    void setBgColor(int bgColor);

    void setAutoStatus(boolean enabled);

    void setImageSize(int w, int h);

    void setImageMode(int mode);

    void setTipTextColor(int color);

    void setTipTextColorRes(int tipTextColor);

    void setLoadingTextColorRes(int textColor);

    void setOnClickListener(View.OnClickListener onClickListener);

    void setOnClickLoadingViewListener(LoadingView.OnClickLoadingViewListener onClickLoadingViewListener);

    void setLoadStatusListener(LoadingView.LoadStatusListener loadStatusListener);

    Button styleButton();

    Button getButton();

    ImageView getImageView();

    TextView getTipText();

    TextView getLoadingText();

    TextView getRetryText();
}
