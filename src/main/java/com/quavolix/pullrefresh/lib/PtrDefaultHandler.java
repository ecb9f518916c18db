package com.quavolix.pullrefresh.lib;

import android.view.View;

/** A handler that lets a pull start whenever the content is scrolled to its top. */
public abstract class PtrDefaultHandler implements PtrHandler {

    /** True when the content cannot scroll further up. */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return content != null && !content.canScrollVertically(-1);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
