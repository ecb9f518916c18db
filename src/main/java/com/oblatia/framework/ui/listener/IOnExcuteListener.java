package com.oblatia.framework.ui.listener;

/** Told whether an action ran to its end (true) or not (false). */
public interface IOnExcuteListener {
    void onResult(Object object);
}
