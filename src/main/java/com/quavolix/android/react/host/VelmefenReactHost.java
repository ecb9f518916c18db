package com.quavolix.android.react.host;

import com.facebook.react.ReactInstanceManager;
import com.quavolix.android.react.view.ReactView;

import java.util.List;

/**
 * A screen that hosts React views: the instance managers and views it runs, which
 * VelmefenReactDelegate drives through the screen's lifecycle.
 */
public interface VelmefenReactHost {
    List<ReactInstanceManager> getReactInstanceManagers();

    List<ReactView> getReactViews();

    boolean hasInstance();
}
