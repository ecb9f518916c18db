/*
 * Keeps one process-wide registry of five converts: the UI-thread, background-task, suppress-code,
 * layout-inflater and loop hooks used by woven code. A getter returns null until its setter has
 * run, and setting null clears that hook again. Each setter replaces only its own field.
 */
package com.oblatia.atom;

import com.oblatia.atom.converts.ForeachConvert;
import com.oblatia.atom.converts.LayoutInflaterConvert;
import com.oblatia.atom.converts.SupressCodeConvert;
import com.oblatia.atom.converts.TaskConvert;
import com.oblatia.atom.converts.UIThreadConvert;

/**
 * Holds the converts the app registers for woven code; the managers read them on each call, and
 * without one they fall back to their plain behaviour.
 */
public class Atom {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final Atom INSTANCE = new Atom();

    /**
     * Volatile so that a convert set on one thread is seen by code reading it on another, with no
     * lock.
     */
    private volatile UIThreadConvert uiThreadConvert;
    private volatile TaskConvert taskConvert;
    private volatile SupressCodeConvert supressCodeConvert;
    private volatile LayoutInflaterConvert layoutInflaterConvert;
    private volatile ForeachConvert foreachConvert;

    public static Atom getInstance() {
        return INSTANCE;
    }

    public UIThreadConvert getUIThreadConvert() {
        return uiThreadConvert;
    }

    public void setUIThreadConvert(UIThreadConvert convert) {
        uiThreadConvert = convert;
    }

    public TaskConvert getTaskConvert() {
        return taskConvert;
    }

    public void setTaskConvert(TaskConvert convert) {
        taskConvert = convert;
    }

    public SupressCodeConvert getSupressCodeConvert() {
        return supressCodeConvert;
    }

    public void setSupressCodeConvert(SupressCodeConvert convert) {
        supressCodeConvert = convert;
    }

    public LayoutInflaterConvert getLayoutInflaterConvert() {
        return layoutInflaterConvert;
    }

    public void setLayoutInflaterConvert(LayoutInflaterConvert convert) {
        layoutInflaterConvert = convert;
    }

    public ForeachConvert getForeachConvert() {
        return foreachConvert;
    }

    public void setForeachConvert(ForeachConvert convert) {
        foreachConvert = convert;
    }
}
