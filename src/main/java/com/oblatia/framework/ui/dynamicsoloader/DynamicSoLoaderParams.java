/*
 * Mutable settings for loading a native library: zip URL, local directory, library name and two
 * flags. autoLoad starts true, so loading follows the download unless it is turned off;
 * forceReload starts false.
 */
package com.oblatia.framework.ui.dynamicsoloader;

/**
 *动态so加载的参数设置
 */
public class DynamicSoLoaderParams {
	private String zipUrl;
	private String localDir;
	private String libName;
	private boolean autoLoad = true;// 是否下载完成后自动执行so库加载
	private boolean forceReload = false;// 是否强制重新下载加载

	public String getZipUrl() {
		return zipUrl;
	}

	public String getLocalDir() {
		return localDir;
	}

	public String getLibName() {
		return libName;
	}

	public boolean isAutoLoad() {
		return autoLoad;
	}

	public boolean isForceReload() {
		return forceReload;
	}

	public void setZipUrl(String zipUrl) {
		this.zipUrl = zipUrl;
	}

	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}

	public void setForceReload(boolean forceReload) {
		this.forceReload = forceReload;
	}

	public void setLocalDir(String localDir) {
		this.localDir = localDir;
	}

	public void setLibName(String libName) {
		this.libName = libName;
	}

}
