package com.oblatia.framework.ui.abtest.ui;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The A/B test a page takes part in (from its uri call or an intent extra): the experiment key,
 * the name its stay time is reported under, and extra parameters for the report.
 */
public class UiABTest implements Serializable {
    public String exp_key;
    public String time_key;
    public HashMap<String, Object> params;

    public UiABTest(String exp_key, String time_key, HashMap<String, Object> params) {
        this.exp_key = exp_key;
        this.time_key = time_key;
        this.params = params;
    }
}
