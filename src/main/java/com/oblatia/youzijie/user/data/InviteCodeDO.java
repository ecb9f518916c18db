/*
 * Carries an invite code and the answer sent to verify it.
 */
package com.oblatia.youzijie.user.data;

public class InviteCodeDO {
	public String invite_code; // 邀请码
	public String secret_answer; // 验证答案
}
