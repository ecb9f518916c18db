/*
 * Holds path-code string constants on top of PathUtil; the home code is the root code with
 * "000000" appended.
 */
package com.quavolix.eco.statistics;

import com.oblatia.app.common.util.PathUtil;

public class EcoPathUtil extends PathUtil {
    public static final String PATH_CODE_ROOT = "021";
    public static final String PATH_CODE_HOME = PATH_CODE_ROOT + "000000";

    public static final String PATH_CODE_DEFAULT = "001000";
}
