package com.quavolix.pullrefresh;

import android.content.Context;
import android.view.LayoutInflater;

/** Settings of the pull-to-refresh views: the inflater their layouts are inflated with. */
public class PullRefreshUtils {
    private static ViewFactoryListener viewFactoryListener;

    public interface ViewFactoryListener {
        LayoutInflater createLayoutInflater(Context context);
    }

    public static void setViewFactoryListener(ViewFactoryListener listener) {
        viewFactoryListener = listener;
    }

    /** The app's inflater when it set one, else the platform's. */
    public static LayoutInflater getLayoutInflater(Context context) {
        ViewFactoryListener listener = viewFactoryListener;
        LayoutInflater inflater = listener != null ? listener.createLayoutInflater(context) : null;
        return inflater != null ? inflater : LayoutInflater.from(context);
    }
}
