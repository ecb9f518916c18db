/*
 * Holds the integer request codes used to tell platform activity results apart. As a
 * source-retention annotation type it serves only as a container for these constants, read as
 * RequestCode.NAME.
 */
package com.oblatia.framework.share.sdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *  ActivityRequestCode
 */
@Retention(RetentionPolicy.SOURCE)
public @interface RequestCode {
    int WX_REQUEST_CODE = 0x2766;
    int SINA_REQUEST_CODE = 0x80cd;
    int SINA_REQUEST_CODE_1 = 0x161b;
    int SINA_REQUEST_CODE_2 = 0x02FD;
    int SINA_REQUEST_CODE_3 = 0x1612;
    int SINA_REQUEST_CODE_4 = 0x2711;
    int QQ_REQUEST_CODE = 0x2777;
    int QQ_REQUEST_CODE_1 = 0x2B5D;
    int QQ_REQUEST_CODE_2 = 0x2778;
    int COUNTRY_REQUEST_CODE = 0x276a;
}
