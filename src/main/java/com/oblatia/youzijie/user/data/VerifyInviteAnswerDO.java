/*
 * Answer-check result: code, message, token and a baby serial value.
 */
package com.oblatia.youzijie.user.data;

public class VerifyInviteAnswerDO {
	
	public int code;
	public String message;
	public String token;
	public String baby_sn;
}
