/*
 * Data holder for a version update record: name, update title and text, download URL and prompt
 * level, built on BaseDO.
 */
package com.oblatia.youzijie.data;

import com.oblatia.sdk.common.database.BaseDO;

public class VersionDO extends BaseDO {
	
	/**
	 * 版本名称
	 */
	public String version_name;
	
	/**
	 * 版本更新文案（标题）
	 */
	public String title;
	
	/**
	 * 版本更新文案（内容）
	 */
	public String description;
	
	/**
	 * 版本更新url
	 */
	public String download_url;
	/**
	 * 更新提示级别
	 */
	public int level;
	
}
