/*
 * Holds binding data: a main value, a phone, and id/token/expires for qq, sina and wechat, all
 * three typed QqDO.
 */
package com.oblatia.youzijie.user.data;

public class BindingInfoDO {
	public String main;
	public class QqDO{
		public String id;
		public String token;
		public String expires;
	}
	public class SinaDO{
		public String id;
		public String token;
		public String expires;
	}
	public QqDO qq;
	public QqDO sina;
	public QqDO wechat;
	
	public String phone;
}
