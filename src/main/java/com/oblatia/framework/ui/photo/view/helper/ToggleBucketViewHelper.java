/*
 * Shows and hides a drop-down list of photo buckets over the photo page's root view, sliding the
 * list down from above while a backdrop fades in. toggle() builds a new list view on each opening,
 * adds it to the root view group taken from the photo context, turns the title arrow and starts
 * the animation. dismiss() runs the animation backwards and removes the view once its 300 ms have
 * passed. Picking a row closes the list and then hands the chosen bucket to the listener set
 * through setItemClickListener. The shared state is bucketView, which is set and attached to a
 * parent while the list is showing.
 */
package com.oblatia.framework.ui.photo.view.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.photo.controller.PhotoController;
import com.oblatia.framework.ui.photo.model.BucketModel;
import com.oblatia.framework.ui.photo.view.PhotoTitleView;
import com.oblatia.framework.ui.photo.view.PhotoWholeView;
import com.oblatia.framework.ui.photo.view.adapter.BucketAdapter;
import com.oblatia.framework.ui.photo.view.callback.IPhotoContext;
import com.oblatia.framework.ui.photo.view.callback.OnToggleBucketViewItemClickListener;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 展开/收起 分均夹列表
 */
public class ToggleBucketViewHelper
{
    private IPhotoContext photoContext;
    /**
     * Stays set and attached during the 300 ms closing animation, so isShowing is still true then,
     * and a toggle in that window closes the list again instead of opening it.
     */
    private View bucketView;
    private OnToggleBucketViewItemClickListener itemClickListener;

    public ToggleBucketViewHelper(IPhotoContext context) {
        this.photoContext = context;
    }

    /**
     * 展开分组列表
     */
    public void toggle() {
        if (photoContext == null) {
            return;
        }
        if (isShowing()) {
            dismiss();
        } else {
            // Each opening inflates a new view and reads the bucket list again, so the rows match
            // the controller's buckets at that moment.
            createBucketView();
            // Stops any arrow animation still running before toggleTitleArrow(true) sets the
            // expanded state, so the two animations do not overlap.
            cancelTitleArrowAnim();
            if(isFromCommunity()){
                //统计来自社区时的相册夹切换点击
                AnalysisClickAgent.onEvent(QuavolixFramework.getContext(), "ttq_sctpdj");
            }
            toggleTitleArrow(true);

            // Without a root view group the view is never attached, so isShowing stays false even
            // though the animation below still runs.
            if (getRootViewGroup() != null) {
                getRootViewGroup().addView(bucketView);
            }
            animateBucketView(true);
        }
    }


    /**
     * 创建展开的分均夹列表
     */
    private void createBucketView() {
        if (photoContext == null) {
            return;
        }
        // The root is passed only for layout parameters; attachToRoot is false because toggle()
        // attaches the view itself after this returns.
        bucketView = ViewFactory.from(photoContext.getContext()).getLayoutInflater().inflate(R.layout.view_photo_overview_bucket, getRootViewGroup(), false);
        bucketView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击空白处收起选项
                dismiss();
            }
        });

        final ListView listView = (ListView) bucketView.findViewById(R.id.listview);
        final List<BucketModel> models = PhotoController.getInstance(QuavolixFramework.getContext()).getBucketList();
        // Rows come from a new list with the same elements, so later changes to the controller's
        // list do not change the rows already shown.
        List<BucketModel> datas = new ArrayList<>();
        datas.addAll(models);
        final BucketAdapter adapter = new BucketAdapter(datas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closing starts before the listener runs; the adapter still holds the row's
                // model, so getItem is unaffected.
                dismiss();
                BucketModel model = adapter.getItem(position);
                if (itemClickListener != null) {
                    itemClickListener.onBucketClick(model);
                }
            }
        });
    }



    /**
     * dismiss分均夹列表
     */
    public void dismiss() {
        toggleTitleArrow(false);
        animateBucketView(false);
        // Captures the view being closed so the delayed removal acts only if no other call has
        // replaced or cleared it. Example: two dismiss calls in a row both post a removal; at 300
        // ms the first removes the view and sets bucketView to null, and the second finds null,
        // which differs from its captured view, so it does nothing.
        final View dismissedView = bucketView;
        // The 300 ms delay matches the animation length, so the view is removed only after it has
        // slid out.
        bucketView.postDelayed(new Runnable()
        {
            public void run() {
                if (bucketView == dismissedView) {
                    removeBucketView();
                }
            }
        }, 300);
    }

    /**
     * 分均夹列表控件是否显示
     */
    public boolean isShowing() {
        return bucketView != null && bucketView.getParent() != null;
    }

    private void toggleTitleArrow(boolean showDrop) {
        if (getTitleView() != null) {
            getTitleView().toggleExpandArrow(showDrop);
        }
    }

    private void cancelTitleArrowAnim() {
        if (getTitleView() != null) {
            getTitleView().cancelArrowAnim();
        }
    }

    private ViewGroup getRootViewGroup() {
        if (getPhotoWholeView() != null) {
            return getPhotoWholeView().getRootView();
        }
        return null;
    }

    private PhotoTitleView getTitleView() {
        if (getPhotoWholeView() != null) {
            return getPhotoWholeView().getPhotoTitleView();
        }
        return null;
    }

    private PhotoWholeView getPhotoWholeView() {
        if (photoContext != null) {
            return photoContext.getPhotoWholeView();
        }
        return null;
    }

    private boolean isFromCommunity(){
        return (photoContext != null && photoContext.isComeFromCommunity());
    }

    private void removeBucketView() {
        if (getRootViewGroup() != null) {
            getRootViewGroup().removeView(bucketView);
        }
        // Clearing the field makes isShowing false, so the next toggle builds a new view.
        bucketView = null;
    }

    private void animateBucketView(boolean isShow) {
        final View lv = bucketView.findViewById(R.id.listview);
        final View bg = bucketView.findViewById(R.id.bg);

        // 统一使用最大列表高度作为位移距离
        final int height = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 380.0F);

        // The start position is set before animating, so every run begins from a known state even
        // if an earlier animation stopped halfway.
        lv.setTranslationY(isShow ? -height : 0);
        lv.animate().translationY(isShow ? 0 : -height).setDuration(300).start();

        bg.setAlpha(isShow ? 0 : 1);
        bg.animate().alpha(isShow ? 1 : 0).setDuration(300).start();
    }



    public void setItemClickListener(OnToggleBucketViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
