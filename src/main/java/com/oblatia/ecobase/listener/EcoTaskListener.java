/*
 * Callback pair: onSuccess takes any Object, and onFail takes an int and a String.
 */
package com.oblatia.ecobase.listener;

import java.util.*;

public interface EcoTaskListener {
    void onSuccess(Object arg0);
    void onFail(int arg0, String arg1);
}
