/*
 * Error categories with the numeric codes that TraceErrorModel writes as error.type, where
 * ERROR_OTHER's 999 is the default.
 */
package com.oblatia.common.new_apm.model;

public enum ErrorType {

    ERROR_CREATE_PAGE(101),
    ERROR_DB(102),
    ERROR_PULL_REFRESH(103),
    ERROR_LOADING(104),
    ERROR_CALLBACK(105),
    ERROR_TIMEOUT(201),
    ERROR_HTTPS(202),
    ERROR_DATA(203),
    ERROR_OTHER(999),
    ERROR_FIXED(888),
    ;

    private int errorType;

    ErrorType(int tyte) {
        this.errorType = tyte;
    }

    public int getErrorType() {
        return errorType;
    }

}
