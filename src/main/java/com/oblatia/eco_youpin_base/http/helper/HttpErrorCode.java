/*
 * Names the same negative codes YPHttpManager reports for a parse failure (-2) and for a missing
 * HttpResult (-1).
 */
package com.oblatia.eco_youpin_base.http.helper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HttpErrorCode {
    /**
     * 数据解析异常
     */
    int CODE_DATA_PARSE_ERROR = -2;
    /**
     * 未知
     */
    int CODE_NO_KNOW = -1;
}
