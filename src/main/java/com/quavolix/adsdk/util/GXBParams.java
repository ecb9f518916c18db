/*
 * Enumerates placeholders that may appear in ad URLs, each pairing a lowercase key with a resolver
 * that reads a device, app, user or ad value. getKey wraps the key in braces, so UID yields {uid},
 * and GXBUtil walks values() replacing each such token with its resolved value. Only PLANID and ID
 * look at the value argument; every other constant ignores it.
 */
package com.quavolix.adsdk.util;

import android.content.Context;

import com.velmefen.supportlib.BeanManager;
import com.quavolix.adsdk.model.ADModel;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.ta.utdid2.device.UTDevice;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 枚举，对应广协宝 支持的参数
 * 
 */
public enum GXBParams {

	/** iPhone设备唯一识别码 */
	UUID("uuid") {
		@Override
		protected String resolveValue(Context mContext, Object value) {
			return DeviceUtils.getUuid(mContext);
		}
	},
	/** 用户ID */
	UID("uid") {
		@Override
		protected String resolveValue(Context mContext, Object value) {
			// The yid is preferred when positive; with yid 0 and uid 1234 the result is "1234".
			int uid = BeanManager.getInstance().getUserId(mContext);
			int yid = BeanManager.getInstance().getYid(mContext);
			String ids = yid > 0 ? yid + "" : uid + "";
			return ids;
		}
	},
	/** 用户的MAC地址 */
	MAC("mac") {
		@Override
		protected String resolveValue(Context mContext, Object value) {
			return DeviceUtils.getMacAddress(mContext);
		}
	},
	/** 用户的IMEI +15 位 */
	imei("imei") {
		@Override
		protected String resolveValue(Context mContext, Object value) {
			return DeviceUtils.getImei(mContext);
		}
	},
	/** 当前所在时区，只包含时区值，不包含夏令时信息 */
	TZ("tz") {
		@Override
		protected String resolveValue(Context mContext, Object value) {
			try {
				String timeZone = "";
				// Pattern "Z" yields an offset such as "+0800"; the first three characters give
				// "+08", and a leading zero in the hours is dropped, giving "+8". "-1000" stays
				// "-10", and "+0530" becomes "+5", so minutes are lost.
				Calendar cal = (Calendar) Calendar.getInstance().clone();
				SimpleDateFormat mFormat = new SimpleDateFormat("Z");
				String date = mFormat.format(cal.getTime());
				timeZone = date.substring(0, 3);
				if (timeZone.substring(1, 2).contains("0")) {
					timeZone = timeZone.substring(0, 1) + timeZone.substring(2, 3);
				}
				return timeZone;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only when formatting fails; yields an empty string.
			return "";
		}
	},
    /** 浏览器useragent */
	UA("ua") {
		@Override
		protected String resolveValue(Context mContext, Object value) {
			return DeviceUtils.getUserAgent(mContext);
		}
	},
	/** 应用主键，同应用市场的包名 */
	AI("ai") {
		@Override
		protected String resolveValue(Context mContext, Object value) {
			return PackageUtil.getPackageInfo(mContext).packageName;
		}
	},
	AN("an") {
		@Override
		protected String resolveValue(Context mContext, Object value) {
			return PackageUtil.getAppName(mContext);
		}
	},
	/** Android App安装版本号digit */
	AV("av") {
		@Override
		protected String resolveValue(Context mContext, Object value) {
			return PackageUtil.getVersionName(mContext);
		}
	},
	/** 网络类型 */
	NT("nt") {
		@Override
		protected String resolveValue(Context mContext, Object value) {
			return NetWorkStatusUtil.getNetworkType(mContext);
		}
	},
	/**
	 * 运营商代码 String
	 */
	NO("no") {
		@Override
		protected String resolveValue(Context mContext, Object value) {
			return NetWorkStatusUtil.getOperator(mContext);
		}
	},
	/**
	 * 手机品牌+型号 String
	 */
	DN("dn") {
		@Override
		protected String resolveValue(Context mContext, Object value) {
			return DeviceUtils.getDeviceName(mContext);
		}
	},
	/**
	 * utdid String
	 */
	UTDID("utdid") {
		@Override
		protected String resolveValue(Context mContext, Object value) {
			return UTDevice.getUtdid(mContext);
		}
	},
	DW("dw") {
		@Override
		protected String resolveValue(Context mContext, Object value) {
			// Screen width and height are returned as decimal strings.
			return DeviceUtils.getScreenWidth(mContext) + "";
		}
	},
	DH("dh") {
		@Override
		protected String resolveValue(Context mContext, Object value) {
			return DeviceUtils.getScreenHeight(mContext) + "";
		}
	},
	/** 设备类型 0 安卓，1 iphone */
	OS("os") {
		@Override
		protected String resolveValue(Context mContext, Object value) {
			return "0";
		}
	},

	PLANID("planid") {
		@Override
		protected String resolveValue(Context mContext, Object value) {
			// Returns null when value is null or is neither an ADModel nor a CRModel.
			String key = null;
			if (value != null) {
				if (value instanceof ADModel) {
					key = ((ADModel) value).planid;
				} else if (value instanceof com.quavolix.crsdk.model.CRModel) {
					key = ((com.quavolix.crsdk.model.CRModel) value).planid;
				}
			}
			return key;
		}
	},
    ID("id") {
        @Override
        protected String resolveValue(Context mContext, Object value) {
            String key = null;
            if (value != null) {
                if (value instanceof ADModel) {
                    key = ((ADModel) value).id;
                } else if (value instanceof com.quavolix.crsdk.model.CRModel) {
                    key = ((com.quavolix.crsdk.model.CRModel) value).id;
                }
            }
            return key;
        }
    };

	/**
	 * The key is stored without braces; getKey adds them.
	 */
	private GXBParams(String key) {
		this.key = key;
	}

	/** GXB广告API解析固定的串标识， {utdid} */
	private String key;

	public String getKey() {
		return "{" + key + "}";
	}

	/**
	 * 处理值
	 * 
	 * @param mContext
	 * @return
	 */
	protected abstract String resolveValue(Context mContext, Object value);

}
