/*
 * Version record on BaseDO with name, description, level, download URL and title fields.
 */
package com.oblatia.youzijie.common.data;

import com.oblatia.sdk.common.database.BaseDO;

public class VersionDO extends BaseDO {

	public String version_name;
	public String description;
	public int level;
	public String download_url;
	public String title;
}
