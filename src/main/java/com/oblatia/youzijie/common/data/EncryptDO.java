/*
 * Serializable holder for a status code, message, error code, string data and mode.
 */
package com.oblatia.youzijie.common.data;

import java.io.Serializable;

public class EncryptDO implements Serializable {
	public int status_code;
	public String message;
	public int error_code;
	public String data;
	public int mode;
}
