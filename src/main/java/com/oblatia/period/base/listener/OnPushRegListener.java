package com.oblatia.period.base.listener;

/** Handed to MessageinFunctionHelper.init for push registration results. */
public interface OnPushRegListener {
}
