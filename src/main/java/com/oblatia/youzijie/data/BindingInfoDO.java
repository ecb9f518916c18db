/*
 * Holds account binding data: three third-party bindings that each carry an id, a token and an
 * expiry, plus phone and main strings.
 */
package com.oblatia.youzijie.data;

public class BindingInfoDO {
	public QqDO qq;
	public QqDO wechat;
	public QqDO sina;
	public String phone;
	public String main;

	public class QqDO {
		public String id;
		public String token;
		public String expires;
	}

	public class SinaDO {
		public String id;
		public String token;
		public String expires;
	}
}
