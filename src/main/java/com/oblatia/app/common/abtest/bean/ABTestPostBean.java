package com.oblatia.app.common.abtest.bean;

import java.util.HashMap;

/**
 * One A/B event that ABTestManager.postABTestData sends: the experiment alias, the action, an
 * optional event (name, floor, value; floor -1 means unset) and extra params.
 */
public class ABTestPostBean {

    public ABTestBean.ABTestAlias experiment;
    public int action;
    public String name;
    public int floor = -1;
    public String value;
    public HashMap<String, Object> params;
}
