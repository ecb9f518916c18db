package com.oblatia.framework.common;

import android.content.Context;
import android.view.View;

/**
 * Something the UI does for the user, handed around with a dialog or an intent (for example, open
 * the login screen).
 */
public interface UIAction {

    void fire(Context context, View view);
}
