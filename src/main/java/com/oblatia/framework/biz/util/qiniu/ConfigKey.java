/*
 * Holds one public string constant, SERVER_DATA, whose value matches its name.
 */
package com.oblatia.framework.biz.util.qiniu;

public class ConfigKey {
    public static final String SERVER_DATA = "SERVER_DATA";

}
