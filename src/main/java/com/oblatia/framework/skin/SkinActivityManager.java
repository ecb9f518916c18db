/*
 * Watches every Activity and tells registered listeners about each view its LayoutInflater
 * creates, with that view's AttributeSet. getInstance creates the singleton and registers
 * lifecycle callbacks on the application once; each new activity then gets an InflateFactory
 * through install. The factory asks AppCompat's delegate first, falls back to creating platform
 * views by class name, and passes each created view to dispatch.
 */
package com.oblatia.framework.skin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.oblatia.framework.entry.QuavolixFramework;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the screens of the app and tells its listeners of each view inflated in them, while the
 * view's attributes can still be read. It puts a LayoutInflater factory on each Activity as the
 * Activity is created (an AppCompat activity keeps its widget substitution: the factory asks
 * AppCompat's delegate first).
 */
public class SkinActivityManager {
    /**
     * This is created lazily in getInstance under the class lock.
     */
    private static SkinActivityManager instance;

    /**
     * A copy-on-write list lets dispatch iterate a snapshot, so listeners added or removed during
     * a callback do not break the loop.
     */
    private final List<OnViewInflatedListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * This guards the application against a second set of callbacks.
     */
    private boolean registered;

    /** Called for every view inflated in a screen. */
    public interface OnViewInflatedListener {
        void onViewInflated(String name, View view, AttributeSet attrs);
    }

    public static synchronized SkinActivityManager getInstance() {
        if (instance == null) {
            instance = new SkinActivityManager();
        }
        // register runs on every call, so if the application was null at first, a later call
        // registers once it is available.
        instance.register(QuavolixFramework.getApplication());
        return instance;
    }

    public void addListener(OnViewInflatedListener listener) {
        // A listener already in the list, compared by equals, is not added twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnViewInflatedListener listener) {
        listeners.remove(listener);
    }

    private synchronized void register(Application application) {
        if (registered || application == null) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                // Both this and onActivityCreated call install; whichever runs second finds the
                // factory already set and returns.
                install(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // onActivityPreCreated is only delivered on API 29 and up, so on older versions
                // this is the only install call.
                install(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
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
        });
    }

    /** A LayoutInflater takes one factory: one set already (by the activity) is left alone. */
    void install(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A LayoutInflater accepts one factory and throws IllegalStateException on a second one,
        // so an existing factory is kept and this activity gets no dispatch.
        if (inflater.getFactory() != null) {
            return;
        }
        inflater.setFactory2(new InflateFactory(activity, inflater));
    }

    void dispatch(String name, View view, AttributeSet attrs) {
        for (OnViewInflatedListener listener : listeners) {
            try {
                listener.onViewInflated(name, view, attrs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class InflateFactory implements LayoutInflater.Factory2 {
        private final Activity activity;
        private final LayoutInflater inflater;

        InflateFactory(Activity activity, LayoutInflater inflater) {
            this.activity = activity;
            this.inflater = inflater;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            View view = null;
            // The AppCompat delegate is asked first, so its widget substitution is kept.
            if (activity instanceof AppCompatActivity) {
                view = ((AppCompatActivity) activity).getDelegate().createView(parent, name, context, attrs);
            }
            if (view == null) {
                view = createView(name, context, attrs);
            }
            // Only views created here are dispatched; when null is returned, LayoutInflater
            // creates the view itself and listeners do not hear of it.
            if (view != null) {
                dispatch(name, view, attrs);
            }
            return view;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            // This is the Factory entry, which has no parent; it reuses the Factory2 path.
            return onCreateView(null, name, context, attrs);
        }

        private View createView(String name, Context context, AttributeSet attrs) {
            // A name containing a dot is a full class name and is tried once with no prefix. A
            // bare name is tried in android.widget., android.view. and android.webkit. in turn, so
            // "TextView" becomes android.widget.TextView on the first try.
            String[] prefixes = name.indexOf('.') >= 0 ? new String[]{null}
                    : new String[]{"android.widget.", "android.view.", "android.webkit."};
            for (String prefix : prefixes) {
                try {
                    // The createView overload taking a Context exists from API 29; below that the
                    // inflater's own context is used.
                    if (Build.VERSION.SDK_INT >= 29) {
                        return inflater.createView(context, name, prefix, attrs);
                    }
                    return inflater.createView(name, prefix, attrs);
                } catch (Exception e) {
                    // not in this package: try the next one
                }
            }
            // If no package holds the class, null hands creation back to LayoutInflater.
            return null;
        }
    }
}
