/*
 * Source-only constant holder whose codes annotate error-code parameters in load callbacks.
 */
package com.oblatia.ecobase.http;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HttpErrorCode {

    //未知错误
    int CODE_NO_KNOW = -1;
    //数据解析异常
    int CODE_DATA_PARSE_ERROR = -2;
}
