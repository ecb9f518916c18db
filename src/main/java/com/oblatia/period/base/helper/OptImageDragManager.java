/*
 * Holds two process-wide switches for image-drag behaviour in a lazily created instance behind a
 * synchronized getInstance. Each switch defaults to true and is read once at construction from
 * DoorHelper, where a stored true under its disable key turns it off; the setters change only the
 * in-memory value.
 */
package com.oblatia.period.base.helper;

import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.entry.QuavolixFramework;

public class OptImageDragManager {
    public static OptImageDragManager instance;

    public static synchronized OptImageDragManager getInstance() {
        if (null == instance) {
            instance = new OptImageDragManager();
        }
        return instance;
    }

    private boolean dragOptEnabled = true;
    private boolean finishOptEnabled = true;

    public OptImageDragManager() {
        dragOptEnabled = !DoorHelper.getStatusOrDefault(QuavolixFramework.getContext(),
                "disableImageDragOpt", false);
        finishOptEnabled = !DoorHelper.getStatusOrDefault(QuavolixFramework.getContext(),
                "disableImageDragFinishOpt", false);
    }

    public boolean isFinishOptEnabled() {
        return finishOptEnabled;
    }

    public boolean isDragOptEnabled() {
        return dragOptEnabled;
    }

    public void setFinishOptEnabled(boolean finishOptEnabled) {
        this.finishOptEnabled = finishOptEnabled;
    }

    public void setDragOptEnabled(boolean dragOptEnabled) {
        this.dragOptEnabled = dragOptEnabled;
    }
}
