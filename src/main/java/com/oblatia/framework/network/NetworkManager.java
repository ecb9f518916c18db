/*
 * Caches three network facts for the process: wifi state, availability and network type. Each
 * field uses -1 to mean not yet known. Each getter fills its field from NetWorkStatusUtils on
 * first read. The setters, which the network receiver calls on each broadcast, overwrite the
 * cache, so later reads return the last pushed values without querying again.
 */
package com.oblatia.framework.network;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.NetWorkStatusUtils;

@Deprecated
public class NetworkManager {
    private static final int STATE_NO = 0;
    private static final int STATE_YES = 1;
    /**
     * Marks a field that has not been read yet; a getter queries NetWorkStatusUtils only while its
     * field holds this value.
     */
    private static final int STATE_UNKNOWN = -1;
    private int wifiState = STATE_UNKNOWN;
    private int networkState = STATE_UNKNOWN;
    private int networkType = STATE_UNKNOWN;
    public static NetworkManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 获取网络类型
     */
    public int getNetworkType() {
        // Tests the literal -1, which equals STATE_UNKNOWN. If getNetType itself returns -1, the
        // cache stays unknown and the next call queries again.
        if (networkType == -1) {
            networkType = NetWorkStatusUtils.getNetType(QuavolixFramework.getContext());
        }
        return networkType;
    }

	/**
	 * @return 获取网络是否可用。true可用
	 */
	public boolean isNetworkAvailable() {
		if (networkState == STATE_UNKNOWN) {
			boolean available = NetWorkStatusUtils.isNetworkAvailable(QuavolixFramework.getContext());
			networkState = available ? STATE_YES : STATE_NO;
			// The first call returns the fresh value directly; later calls read the cached state,
			// until a setter changes it.
			return available;
		}
		return networkState == STATE_YES;

	}

	/**
	 * @return 获取是否为wifi网络。true为wifi
	 */
	public boolean isWifi() {
		if (wifiState == STATE_UNKNOWN) {
			boolean isWifi = NetWorkStatusUtils.isWifi(QuavolixFramework.getContext());
			wifiState = isWifi ? STATE_YES : STATE_NO;
			return isWifi;
		}
		return wifiState == STATE_YES;
	}

	/**
	 * 设置网络是否可用
	 * 
	 * @param rflag
	 *            当false时，网络不可用
	 */
	public void setNetworkAvailable(boolean rflag) {
		networkState = rflag ? STATE_YES : STATE_NO;
	}

	/**
	 * 设置当前网络为wifi环境
	 */
	public void setWifi(boolean rWifi) {
		wifiState = rWifi ? STATE_YES : STATE_NO;

	}

	/**
	 * 设置当前网络类型
	 */
	public void setNetworkType(int type) {
		networkType = type;

	}
	
	/**
	 * Creation is deferred until getInstance first touches this class, and class initialization
	 * guarantees the instance is created only once.
	 */
	static class Holder {
		public static NetworkManager INSTANCE = new NetworkManager();
	}
}
