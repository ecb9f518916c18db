/*
 * Extends UCoinTaskParam with one extra public award string field.
 */
package com.oblatia.ecomain.ui.sign.model;

import android.support.annotation.Keep;

import com.quavolix.ecoflowtaskview.model.UCoinTaskParam;

@Keep
public class TaskInfo extends UCoinTaskParam {
    public String award_str;
}
