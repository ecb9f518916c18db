/*
 * Singleton that holds a Handler on the main looper. It delays work until after an activity's
 * decor view has been laid out, and finds views that may sit inside a ViewStub that has not been
 * inflated yet. The holder class creates the instance the first time getInstance is called.
 */
package com.quavolix.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.view.View;
import android.view.ViewStub;

/**
 * 延迟加载工具
 */
public class DelayLoadUtils {

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private DelayLoadUtils() {

    }

    private static class DelayLoadUtilsHodler {
        private final static DelayLoadUtils instance = new DelayLoadUtils();
    }

    public static DelayLoadUtils getInstance() {
        return DelayLoadUtilsHodler.instance;
    }

    /**
     * activity 布局完毕后执行方法
     * 该方法需要主线程调用
     *
     * @param activity
     * @param runnable
     */
    @MainThread
    public void runAfterLayout(final Activity activity, final Runnable runnable) {
        if (activity == null || runnable == null) return;
        // The decor view's post runs on the main thread once the view can handle it. Posting a
        // second time through mainHandler puts the runnable behind the messages already queued at
        // that moment.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(runnable);
            }
        });
    }

    @MainThread
    public View findView(View rootView, int stubId, int subViewId) {
        // Always allows the stub to be inflated.
        return findViewOrInflateStub(rootView, stubId, subViewId, true);
    }

    /**
     * 需要在rootView#onFinishInflate完毕后调用
     */
    @MainThread
    public View findViewOrInflateStub(View rootView, int stubId, int subViewId, boolean inflate) {
        View view = null;
        if (rootView != null) {
            view = rootView.findViewById(subViewId);
            // The stub is inflated only when the subview is missing, and inflating replaces the
            // stub in its parent, so a later call finds the subview directly. The result is null
            // when the root is null, when neither view is found, when inflate is false, or when
            // inflation throws (the exception is printed).
            if (view == null && inflate) {
                ViewStub stub = rootView.findViewById(stubId);
                if (stub != null) {
                    try {
                        View inflateView = stub.inflate();
                        view = inflateView.findViewById(subViewId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return view;
    }

}
