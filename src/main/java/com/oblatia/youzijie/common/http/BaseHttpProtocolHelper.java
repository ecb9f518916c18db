/*
 * Builds and caches the PsProtocol that carries account and device identity for requests.
 * createProtocol reuses the static cache while refresh is false and the cached token is non-empty.
 * Otherwise it builds a new protocol from the given account, or from the active account when none
 * is given and refresh is false, and replaces the cache. The three injected fields are filled by
 * the Dagger adapter.
 */
package com.oblatia.youzijie.common.http;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.biz.util.ChannelUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.common.dao.BaseAccountDAO;
import com.oblatia.youzijie.common.data.AccountDO;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BaseHttpProtocolHelper {
	public static ChangeQuickRedirect changeQuickRedirect;
	@Inject
	Context appContext;
    @Inject
    ConfigManager configManager;
    @Inject
	BaseAccountDAO accountDAO;
    @Inject
	public BaseHttpProtocolHelper() {
	}
    
    /**
     * Static and volatile, so one protocol is shared by all instances and a newly built one is
     * seen by other threads. It stays null until the first createProtocol.
     */
    public static volatile PsProtocol cachedProtocol;

	/**
	 * @param refresh 刷新
	 * @param accountDO 如果refresh为true，则直接使用传入的account
	 * @return 协议
	 */
	public PsProtocol createProtocol(boolean refresh, AccountDO accountDO) {
		// Robust patch hook. A matching patch supplies the protocol instead of the body below.
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{Boolean.valueOf(refresh), accountDO}, this, changeQuickRedirect, false, 1860)) {
			return (PsProtocol) PatchProxy.accessDispatch(new Object[]{Boolean.valueOf(refresh), accountDO}, this, changeQuickRedirect, false, 1860);
		}
		// With refresh false, a cached protocol with a non-empty token wins even over a non-null
		// accountDO argument. A cached protocol with an empty or null token falls through and is
		// rebuilt.
		if(refresh == false && cachedProtocol != null){
			if(StringUtils.isNotEmpty(cachedProtocol.getAuthToken())){
				return cachedProtocol;
			}
		}
		// The DAO is consulted only when refresh is false. With refresh true, a null accountDO
		// yields a protocol with no account fields.
		if(refresh == false && accountDO == null) {
			accountDO = accountDAO.queryActiveAccount();
		}
		PsProtocol protocol = new PsProtocol(appContext);
		// The cache is set only after all fields are filled in.
		if(accountDO != null) {
			protocol.setType(accountDO.getType());
			protocol.setAuthToken(accountDO.getAuthToken());
			protocol.setRoleMode(String.valueOf(accountDO.getRoleMode()));

			PackageInfo packageInfo = PackageUtil.getPackageInfo(appContext);
			// String.valueOf turns a null versionName into the text "null". This line runs only
			// when there is an account, so without one the version name is never set.
			protocol.setVersionName(String.valueOf(packageInfo.versionName));
		} else {
			LogUtils.log("protocol has no account info ! ");
		}
		protocol.setChannel(String.valueOf(ChannelUtil.getChannel(appContext)));
		protocol.setDeviceId(DeviceUtils.getDeviceId(appContext));
		protocol.setDeviceInfo(ChannelUtil.getDeviceInfo(appContext));
		// Replaces the cache even when no account was found. A later refresh=false call rebuilds
		// again only if this protocol's token is empty.
		cachedProtocol = protocol;
		return protocol;
	}

	/**
	 * May return null before createProtocol has run. It never builds a protocol itself.
	 */
	public static PsProtocol getCachedProtocol() {
		return cachedProtocol;
	}
}
