/*
 * Describes one personal-center list item, keeping type and group codes as strings that are parsed
 * to ints on request. getGroupType caches its result in groupId. getRedirectType parses
 * redirect_type on every call, because itemId keeps its initial -1. A lazily loaded holder
 * supplies the default items.
 */
package com.oblatia.youzijie.user.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MineItemDO implements Serializable {


	public String item_name;   //item名称
	public String icon;        //图片
	public String comment;     //说明
	public String redirect_type;//跳转类型
	public String groupType;  //分组类型
	public String item_url;   //跳转链接
	public boolean showEmpty; //是否显示小红点

	public MineItemDO() {
	}

	public MineItemDO(String item_name, String icon, String comment, String redirect_type, String groupType, String item_url, boolean showEmpty) {
		this.item_name = item_name;
		this.icon = icon;
		this.comment = comment;
		this.redirect_type = redirect_type;
		this.groupType = groupType;
		this.item_url = item_url;
		this.showEmpty = showEmpty;
	}

	/**
	 * Parses groupType once and caches it in groupId. A null or empty groupType is not parsed;
	 * digits past int range throw NumberFormatException.
	 */
	public int getGroupType() {
		if (groupId >= 0) {
			return groupId;
		} else if (!TextUtils.isEmpty(groupType) && TextUtils.isDigitsOnly(groupType)) {
			groupId = Integer.valueOf(groupType);
		}
		return groupId;
	}

	/**
	 * -1 means not parsed; an empty or non-digit groupType leaves it at -1, so every call checks
	 * the string again.
	 */
	private int groupId = -1;

	private int itemId = -1;
	public int ucoin = -1;
	/**
	 * Example: "3" gives 3; null, "", "-3" or "3a" give -1, since isDigitsOnly rejects the minus
	 * sign.
	 */
	public int getRedirectType(){
		if(itemId >= 0){
			return itemId;
		}else if (!TextUtils.isEmpty(redirect_type) && TextUtils.isDigitsOnly(redirect_type)) {
			return Integer.valueOf(redirect_type);
		}

		return itemId;
	}

	/**
	 * 默认数据
	 */
	public static List<MineItemDO> getDefailtMineItems() {
		// Returns the one shared static list, not a copy, so a caller's changes are seen by every
		// later caller.
		return DefaultMineItems.mineItemDOs;
	}




	public class MineItemDOJson implements Serializable {
		public List<MineItemDO>[] ucenter_item;
	}

	//默认数据
	private static class DefaultMineItems {
		public static List<MineItemDO> mineItemDOs;

		static {
			mineItemDOs = new ArrayList<>();
			// Arguments are name, icon, comment, redirect type, group type, url and showEmpty;
			// this item gives getRedirectType 2 and getGroupType 1.
			mineItemDOs.add(new MineItemDO("我的订单", "", "", String.valueOf(2), "1", "", true));
			mineItemDOs.add(new MineItemDO("我的柚币", "", "", String.valueOf(3), "1", "", false));
			mineItemDOs.add(new MineItemDO("我的话题", "", "", String.valueOf(4), "2", "", true));
			mineItemDOs.add(new MineItemDO("帮助与反馈", "", "", String.valueOf(5), "3", "", true));
			mineItemDOs.add(new MineItemDO("设置", "", "淘宝账号", String.valueOf(6), "3", "", false));
		}
	}

}
