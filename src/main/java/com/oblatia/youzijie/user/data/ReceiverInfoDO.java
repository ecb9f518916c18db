package com.oblatia.youzijie.user.data;

import com.oblatia.sdk.common.database.BaseDO;

/**
 * 收货人信息
 */
public class ReceiverInfoDO extends BaseDO {

	/**
	 * detail_new excludes province, city and area, which are kept as separate int fields.
	 */
	public String id;
	public String phone_number; // 手机号
	public String recipient;  // 收货人
    public String detail_new; // 详细地址(不包含省市区)
    public String detail; // 详细地址(包含省市区)
    public String postcode; // 邮编
    public int province; // 省
    public int city; // 市
    public int area; // 区县

}
