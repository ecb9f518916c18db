/*
 * Each override only calls the VelmefenActivityWatcher method, whose body is empty, so create,
 * destroy and stop events have no effect here.
 */
package com.oblatia.framework.watcher;

import com.oblatia.sdk.common.watcher.WatchParam;

@Deprecated
public class TaskWatcher extends VelmefenActivityWatcher {

    @Override
    public void onCreate(WatchParam param) {
        super.onCreate(param);
    }

    @Override
    public void onDestroy(WatchParam param) {
        super.onDestroy(param);
    }

    @Override
    public void onStop(WatchParam param) {
        super.onStop(param);
    }

}
