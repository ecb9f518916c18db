/*
 * Single-method callback run when an animated progress reaches its target.
 */
package com.quavolix.ecoflowtaskview.listener;

public interface ProgressCompleteListener {
    void onComplete();
}
