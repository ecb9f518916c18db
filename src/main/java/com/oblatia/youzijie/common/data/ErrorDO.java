/*
 * Serializable pair of an integer error code and a message.
 */
package com.oblatia.youzijie.common.data;

import java.io.Serializable;

public class ErrorDO implements Serializable {

    public int code;

    public String message;

}
