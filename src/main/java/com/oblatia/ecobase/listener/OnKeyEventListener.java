/*
 * Takes an int and a KeyEvent and returns a boolean, in the shape of Activity.onKeyDown.
 */
package com.oblatia.ecobase.listener;

import android.view.KeyEvent;

import java.util.*;

public interface OnKeyEventListener {
    boolean onKeyDown(int arg0, KeyEvent arg1);
}
