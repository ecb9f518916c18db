/*
 * Serializable result returned after a question is posted. It holds the notice, topic id and
 * title, and an image info object. It also holds a change_forum list of BlockBean, which starts
 * empty, so it is not null unless reassigned.
 */
package com.oblatia.interlocution.model;

import android.support.annotation.Keep;

import com.velmefen.seeyou.ui.activity.community.model.BlockBean;
import com.velmefen.seeyou.ui.activity.community.model.ImageInfoModel;
import com.velmefen.seeyou.ui.activity.community.model.NoticeBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * post提问 发送出去后的结果返回
 */

@Keep
public class PublishAskResultDO implements Serializable{

	public NoticeBean notice;
	public String topic_id;
	public String title;
	public List<BlockBean> change_forum=new ArrayList<>();
	public ImageInfoModel image_info;           //图片信息



}
