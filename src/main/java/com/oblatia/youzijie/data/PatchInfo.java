/*
 * Holds where to download a patch, the patch version and the client version the patch is limited
 * to. Neither constructor stores its name argument.
 */
package com.oblatia.youzijie.data;

import com.oblatia.sdk.core.LogUtils;

public class PatchInfo {

	public String downloadUrl;
	
	public String patchVersion;
	/**
	 * 限制客户端的版本
	 */
	public String clientVersion;
	
	public PatchInfo(String name, String patchVersion ,String downloadUrl , String clientVersion){
		this.downloadUrl = downloadUrl;
		this.clientVersion = clientVersion;
		this.patchVersion = patchVersion;
	}

	/**
	 * 没有补丁版本
	 */
	@Deprecated
	public PatchInfo(String name ,String downloadUrl , String clientVersion){
		// This form has no version argument, so patchVersion stays null.
		LogUtils.warn("Patch","no patch version!!!");
		this.downloadUrl = downloadUrl;
		this.clientVersion = clientVersion;
	}

}
