/*
 * Tracks activities as soft references in creation order once register is called with an
 * Application, and drives GIF playback from their lifecycle. Resuming an activity starts its GIFs,
 * pausing stops them, and destroying it removes its GIFs and its list entry. findActivityForView
 * and getTopActivity both read this list, where the newest activity is last.
 */
package com.oblatia.sdk.common.image;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录Activity，并随其生命周期控制GIF播放。
 */
public class ImageLoaderActivityManager {

    /**
     * Soft references let memory pressure clear an activity, so get() on an entry may return null.
     */
    private List<SoftReference<Activity>> activities = new ArrayList<>();
    private static ImageLoaderActivityManager instance;

    public synchronized static ImageLoaderActivityManager getInstance() {
        if (instance == null) {
            instance = new ImageLoaderActivityManager();
        }
        return instance;
    }

    public Activity findActivityForView(View view) {
        if (view == null) {
            return null;
        }

        // Searches newest first and returns the first activity whose hierarchy holds a view with
        // the same id. That view need not be the given one.
        for (int i = activities.size()-1; i >=0 ; i--) {
            Activity activity = activities.get(i).get();
            if(activity != null){
                View decorView = activity.findViewById(view.getId());
                if (decorView != null) {
                    return activity;
                }
            }
        }
        // Falls back to the newest entry, which may be null.
        return getTopActivity();
    }

    public Activity getTopActivity() {
        try {
            if (activities == null) {
                return null;
            }
            if (activities.size() == 0) {
                return null;
            }
            // 获取数组里的最后一个Activity
            int _size = activities.size();
            // Returns the most recently created tracked activity, or null if its reference has
            // been cleared.
            return activities.get(_size - 1).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void register(Context context) {
        // Other contexts are ignored, so nothing is tracked.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    try {
                        SoftReference<Activity> reference = new SoftReference<>(activity);
                        // Appending keeps creation order, so the last entry is the newest.
                        activities.add(reference);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    ImageLoaderGifManager.getInstance().startGif(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    ImageLoaderGifManager.getInstance().stopGif(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    try {
                        // GIFs are removed before the list entry.
                        ImageLoaderGifManager.getInstance().removeActivityGifs(activity);
                        for (SoftReference<Activity> reference : activities) {
                            // Matches by the hash code of the referenced activity. The loop
                            // returns right after remove, so the for-each never continues over the
                            // modified list.
                            if (reference.get() != null && reference.get().hashCode() == activity.hashCode()) {
                                activities.remove(reference);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
