package com.melnerix.interfaces;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/** A context that knows the activity, and the fragment if any, it is shown in. */
public interface IHostContext {
    FragmentActivity getHostActivity();

    /** Null when the host is the activity itself. */
    Fragment getHostFragment();
}
