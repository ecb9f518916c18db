/*
 * Carries an error code and its message, and is serializable so it can be passed between
 * components.
 */
package com.oblatia.youzijie.data;

import java.io.Serializable;

public class ErrorDO implements Serializable {
	public int code;
	public String message;
}
