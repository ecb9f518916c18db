/*
 * Invite-code check result: a code and a message.
 */
package com.oblatia.youzijie.user.data;

public class VerifyInviteCodeDO {
	public int code;
	public String message;
}
