package com.quavolix.adsdk.model;

/**
 * 列表状态 .
 */
public class ListViewStatus
{
	/**
	 * 列表显示
	 */
	public static final int STATUS_ONE = 0x01;

	/**
	 * 列表隐藏
	 */
	public static final int STATUS_TWO = 0x02;
	
	/**
	 * 列表刷新
	 */
	public static final int STATUS_THREE = 0x03;

}
