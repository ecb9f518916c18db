package com.oblatia.ecobase.listener;

import android.view.View;

/** A tip view that closed itself (the live room's follow tip). */
public interface OnDismissListener {
    void a(View view);

    /** The form the tip view calls; hands the closed view on to a. */
    default void onDismiss(View view) {
        a(view);
    }
}
