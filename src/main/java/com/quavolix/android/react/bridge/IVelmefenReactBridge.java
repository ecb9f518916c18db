package com.quavolix.android.react.bridge;

import com.quavolix.android.react.adapter.ReactAdapter;
import com.quavolix.android.react.view.ReactView;

/** Starts a React application in a view of the screen, as the adapter describes it. */
public interface IVelmefenReactBridge {
    void startReactApplication(ReactView reactView, ReactAdapter reactAdapter);
}
