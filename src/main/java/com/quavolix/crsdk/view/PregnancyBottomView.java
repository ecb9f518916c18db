/*
 * Binds the title row under a pregnancy ad (title text, promotion tag and close button) on top of
 * AdBaseBottomView. initView finds the title and its row in view_pregnancy_bottom, while the tag
 * and close views come from the base class. setData is the usual entry point: it stops on a null
 * model, then runs base initData before setting the title, tag and close button in that order.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.view.base.AdBaseBottomView;

/**
 * 孕期广告封装
 * 标题、推广标签、关闭按钮控制
 */
public class PregnancyBottomView extends AdBaseBottomView {
    private View mViewRoot;
    private TextView mTvTitle;

    public PregnancyBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        mTvTitle = findView(R.id.tv_title);
        mViewRoot = findView(R.id.ll_title);
    }

    @Override
    public int getLayout() {
        return R.layout.view_pregnancy_bottom;
    }

    public void setData(CRModel crModel, int visibility, String title, boolean show, int imageHeight, OnCRRemoveListener removeListener) {
        if (crModel == null) {
            return;
        }
        super.initData(crModel);
        setTitle(visibility, title);
        setTag(show, crModel);
        setClose(crModel, imageHeight, removeListener);
    }

    /**
     * 设置Tag
     *
     * @param show   是否显示Tag
     * @param model
     */
    public void setTag(boolean show, CRModel model) {
        if (show) {
            // tag_title is set exactly as given, even when empty, whenever show is true.
            mTvTag.setText(model.tag_title);
            mTvTag.setVisibility(View.VISIBLE);
        } else {
            mTvTag.setVisibility(View.GONE);
        }
    }

    public TextView getTvTag() {
        return mTvTag;
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public View getIvClose() {
        return mVClose;
    }

    /**
     * 设置标题
     *
     * @param visibility 是否显示标题
     * @param title
     */
    public void setTitle(int visibility, String title) {
        // The text is set even when the title is being hidden. The visibility value goes straight
        // to the view, so it must be View.VISIBLE, INVISIBLE or GONE.
        mTvTitle.setText(title);
        mTvTitle.setVisibility(visibility);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // Unlike the two-argument overload, visibility here follows the text. An empty or null
        // title hides the view and leaves its previous text in place.
        if (TextUtils.isEmpty(title)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        }
    }

    /**
     * 设置标签布局 （此方法不处理标题为空的情况）
     *
     * @param gravity 居左 ： {@link Gravity#LEFT} ，
     *                居右 ： {@link Gravity#RIGHT}
     */
    public void setTagGravity(int gravity) {
        mTvTag.setGravity(gravity);
    }

    /**
     * 设置关闭按钮的Visibility
     *
     * @param crModel
     * @param imgHeight
     * @param closeListener
     */
    public void setClose(CRModel crModel, int imgHeight, OnCRRemoveListener closeListener) {
        // The model's showCloseBtn decides visibility. This overload always passes true for
        // isTouTiao and forwards the image height to setOnCloseListener.
        if (crModel.showCloseBtn()) {
            mVClose.setVisibility(View.VISIBLE);
            setOnCloseListener(crModel, true, closeListener, imgHeight);
        } else {
            mVClose.setVisibility(View.GONE);
        }
    }

    /**
     * 设置关闭按钮的Visibility
     */
    public void setClose(CRModel crModel, boolean isTouTiao, OnCRRemoveListener closeListener) {
        if (crModel.showCloseBtn()) {
            mVClose.setVisibility(View.VISIBLE);
            // This overload forwards 0 as the image height.
            setOnCloseListener(crModel, isTouTiao, closeListener, 0);
        } else {
            mVClose.setVisibility(View.GONE);
        }
    }

    /**
     * 设置左右padding为0
     */
    public void setPaddingZero() {
        // Only the left and right padding are cleared; the current top and bottom padding are
        // kept.
        mViewRoot.setPadding(0, mViewRoot.getPaddingTop(), 0, mViewRoot.getPaddingBottom());
    }

    @Override
    public void onClick(View v) {

    }

}
