package com.quavolix.pullrefresh.lib;

import android.view.View;

/** Decides whether a pull may start, and does the refresh. */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /** Called once the pull passed the header; call {@link PtrFrameLayout#refreshComplete()} when done. */
    void onRefreshBegin(PtrFrameLayout frame);
}
