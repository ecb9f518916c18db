/*
 * Builds identifiers that the app sends to its server and forwards requests over the framework's
 * socket client. sendSocketRequest initializes the shared SocketClientManager with the package
 * version and client id on every call before sending. getAppCode joins a fixed prefix, a
 * four-digit code from the version name, a zero-padded channel, and a fixed suffix.
 */
package com.oblatia.youzijie.common.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.push.socket.SocketClientManager;
import com.oblatia.framework.biz.util.ChannelUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.youzijie.common.app.AppEnv;

public class HttpUtils {
	public static String sendSocketRequest(String socketXml){
		PackageInfo packageInfo = PackageUtil.getPackageInfo(AppEnv.context);
		SocketClientManager.getInstance().init(AppEnv.context,
				packageInfo.versionCode + "", packageInfo.versionName,
				BeanManager.getInstance().getClientId());
			return SocketClientManager.getInstance().request(socketXml) ;
	}
	/**
	 * 获取程序的版本号（市场版本号）
	 * 
	 * @return
	 */
	private static String getVersionCode() {
		String strv = PackageUtil.getVersionName(AppEnv.context);
		// The version name loses its dots and is padded to four digits. "1.2" becomes "0120",
		// "1.2.3" becomes "0123", and "12.3" becomes "1230". Names with four or more digits are
		// left as they are.
		String str = strv.replace(".", "");
		int lenght = str.length();

		if (lenght <= 2) {
			str = "0" + str + "0";
		} else if (lenght == 3) {
			String integer_s = strv.substring(0, strv.indexOf("."));
			int sss = integer_s.length();
			if (sss == 1)
				str = "0" + str;
			else
				str = str + "0";
		}
		return str;
	}

	/**
	 * 获取应用ID
	 * 
	 * @return
	 */
	public static String getAppCode() {
		String agentID;
		String channel = ChannelUtil.getChannel(AppEnv.context);
		if (TextUtils.isEmpty(channel)) {
			PackageManager pm = AppEnv.context.getPackageManager();
			ApplicationInfo appInfo = null;
			try {
				appInfo = pm.getApplicationInfo(AppEnv.context.getPackageName(),
						PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// When no channel is found, an integer meta-data entry of the application is used
			// instead.
			channel = String.valueOf(appInfo.metaData.getInt("UMENG_CHANNEL_VALUE"));
		}
		int leng = channel.length();
		// The channel is left-padded to four digits, and a longer one is kept whole. For example,
		// channel "5" with version "1.2.3" gives "073" + "0123" + "0005" + "00000".
		for (int i = 0; i < (4 - leng); i++) {
			channel = '0' + channel;
		}
		agentID = "073" + getVersionCode() + channel + "00000";// 取版本的简写
		
		return agentID;
	}
}
