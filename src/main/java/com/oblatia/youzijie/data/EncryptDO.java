/*
 * Wraps an encoded data payload together with its message, mode, status code and error code.
 */
package com.oblatia.youzijie.data;

import java.io.Serializable;

public class EncryptDO implements Serializable {
	public String data;
	public String message;
	public int mode;
	public int status_code;
	public int error_code;

}
