/*
 * Base class for ad item views that track the state of their host screen. initView creates a
 * ViewPagerChangeHelper and a ListViewScrollHelper, both bound to this view, plus an activity
 * lifecycle listener for the whole application. Attaching to a window registers that listener and
 * notifies both helpers, and detaching undoes both steps. While registered, the listener forwards
 * only resume and pause events, and only for the Activity that is this view's own context, to the
 * overridable onActivityResumed and onActivityPaused hooks. Subclasses also get scroll-out and
 * page-selection hooks as no-op methods they may override.
 */
package com.quavolix.crsdk.view.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quavolix.crsdk.util.ListViewScrollHelper;
import com.quavolix.crsdk.util.ViewPagerChangeHelper;
import com.oblatia.sdk.core.LogUtils;

/**
 * Description :view 将功能分离到helper中
 */
public abstract class AdItemReleaseView extends AdBaseItemView{

    /**
     * Held in a field so that the same instance registered on attach is the one unregistered on
     * detach. A newly built object passed to unregister would not match the registered one.
     */
    private Application.ActivityLifecycleCallbacks mLifecycleCallBacks;
    protected ViewPagerChangeHelper mViewPageHelper;
    protected ListViewScrollHelper mListViewHelper;
    protected int mCurrentItem;// 当前item位置

    public AdItemReleaseView(Context context, int layoutId) {
        super(context, layoutId);
    }

    public AdItemReleaseView(Context context, View view) {
        super(context, view);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        // Both helpers are null until initView runs, which is why the attach and detach calls
        // below check them first.
        mViewPageHelper = new ViewPagerChangeHelper(this);
        mListViewHelper = new ListViewScrollHelper(this);
        mLifecycleCallBacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The Application reports every Activity in the process, so this identity check
                // forwards only the instance that is this view's context. A view whose context
                // wraps the Activity, rather than being it, never matches.
                if(getContext() == activity){
                    AdItemReleaseView.this.onActivityResumed(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

                if(getContext() == activity){
                    AdItemReleaseView.this.onActivityPaused(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
    }



    public void setCurrentItem(int currentItem){
       this.mCurrentItem = currentItem;
    }

    /**
     * 判断view是否scroll out，子类覆盖之
     *
     * @param firstVisibleItem
     * @param lastVisibleItem
     * @param isScrollDown     是否是向下滑动
     */
    public void checkIsScrollOut(int firstVisibleItem, int lastVisibleItem,
                                 boolean isScrollDown) {
    }

    public void onPageSelected(int position) {
    }


    /**
     * Reached only for this view's own Activity. The base just logs, and subclasses override it to
     * react.
     */
    public void onActivityResumed(Activity activity){
        LogUtils.d(TAG,"onActivityResumed");
    }

    public void onActivityPaused(Activity activity){
        LogUtils.d(TAG,"onActivityPaused");
    }

    @Override
    protected void onAttachedToWindow() {
        // Registering on the Application context sees all activities. The listener object must
        // already exist, so initView has to run before the view is attached.
        super.onAttachedToWindow();
        ((Application)getContext().getApplicationContext()).registerActivityLifecycleCallbacks(mLifecycleCallBacks);
        if (mViewPageHelper != null) {
            mViewPageHelper.onAttachedToWindow();
        }
        if (mListViewHelper != null) {
            mListViewHelper.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters the same listener so the Application stops holding a reference to this view
        // once it leaves the window.
        super.onDetachedFromWindow();
        ((Application)getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(mLifecycleCallBacks);
        if (mViewPageHelper != null) {
            mViewPageHelper.onDetachedFromWindow();
        }
        if (mListViewHelper != null) {
            mListViewHelper.onDetachedFromWindow();
        }
    }

}
