package com.oblatia.period.base.listener;

/** Handed to MessageinFunctionHelper.init for received pushes. */
public interface OnPushReceiverListener {
}
