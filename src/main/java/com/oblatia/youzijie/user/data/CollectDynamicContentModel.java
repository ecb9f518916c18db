/*
 * Serializable content part of a collected item, filled from a MyCollectDo by copyFrom.
 */
package com.oblatia.youzijie.user.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("SpellCheckingInspection")
public class CollectDynamicContentModel implements Serializable {

	public int cid;
	public int forumid;
	public int ctype;
	public int coid;
	public String title = "";
	public String content = ""; // 正文内容
	public String url = ""; // 简介链接
	public List<String> images = new ArrayList<>(); // 缩略图
	public void copyFrom(MyCollectDo model){
		cid = model.cid;
		forumid = model.forumid;
		ctype = model.ctype;
		coid = model.coid;
		title = model.title;
		content = model.content;
		url = model.url;
		// Appends rather than replaces, so each copyFrom call adds one more image, even a null
		// one.
		images.add(model.image);
	}
}
