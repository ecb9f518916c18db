/*
 * Holds one activity's page type, class simple name, creation time and show time.
 */
package com.oblatia.common.new_apm.page;

public class PageTempModel {

    public String page;
    public String pageName;
    public long startTime, showTime;

}
