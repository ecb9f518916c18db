/*
 * Holds integer codes for share and login outcomes; QQ = 1 and SINA = 2 are the type values that
 * login and notifyListeners branch on.
 */
package com.velmefen.seeyou.share;

public class ShareType {

	public static final int VALUE_NEG_100 = -100;
	public static final int VALUE_NEG_111 = -111;

	public static final int VALUE_NEG_156 = -156;

	public static final int VALUE_NEG_157 = -157;
	public static final int VALUE_NEG_158 = -158;
	public static final int VALUE_NEG_159 = -159;
	public static final int VALUE_NEG_160 = -160;
	public static final int VALUE_NEG_161 = -161;

	public static final int VALUE_NEG_162 = -162;

	public static final int VALUE_NEG_163 = -163;
	public static final int VALUE_4 = 4;

	public static final int QQ = 1;
	public static final int SINA = 2;
}
