package com.oblatia.ecobase.listener;

import android.view.View;

/** A tip view that closed itself (the live room's follow tip). */
public interface OnDismissListener {
    void onDismiss(View view);
}
