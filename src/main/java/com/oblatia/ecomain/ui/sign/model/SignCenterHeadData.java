/*
 * Serializable header data: a bean amount kept as a string, two redirect URL strings, and nested
 * TaskInfo and CheckInfoModel objects.
 */
package com.oblatia.ecomain.ui.sign.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class SignCenterHeadData implements Serializable {
    public String gold_bean_amount;
    public String search_redirect_url;
    public String gold_bean_redirect_url;
    public TaskInfo task_info;
    public CheckInfoModel checkin_info;
}
