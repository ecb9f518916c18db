/*
 * Serializable header of a collected item, plus two UI flags; copyFrom fills it from a MyCollectDo
 * and builds its content.
 */
package com.oblatia.youzijie.user.data;

import java.io.Serializable;

@SuppressWarnings("SpellCheckingInspection")
public class CollectDynamicEntityModel implements Serializable {

	public String ftime = ""; // 发布时间
	public int type;
	public int userid; // 用户id
	public String screen_name = ""; // 用户昵称 用户名称
	public String review = ""; // 评论
	public String avatar = ""; // 头像url
	public CollectDynamicContentModel content;
	public boolean bTextExpand = false;
	public boolean isSelected = false;
	public int isvip;
	public void copyFrom(MyCollectDo model){
		ftime = model.ftime;
		type = model.type;
		// Narrows the user id with intValue; a null id throws NullPointerException.
		userid = model.getUserId().intValue();
		screen_name = model.screen_name;
		review = model.review;
		avatar = model.avatar;
		// A fresh content object on every call keeps images from earlier copies out of the list.
		content = new CollectDynamicContentModel();
		content.copyFrom(model);
	}
}
