/*
 * Holds a video's urls in default, HD and SD quality, each with an H.265 variant, plus sizes,
 * duration, thumbnails and dimensions.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

public class TopicVideoModel implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
	 */
	static final long serialVersionUID = 6693445548303214560L;
	public String video_url;
	public String video_url_h265;
	public String hd_url;
	public String hd_url_h265;
	public String sd_url;
	public String sd_url_h265;
	public String size;
	public String sd_size;
	public String hd_size;
	public String time;
	public String url;
	public String thum_pic;
	public String video_thumb_gif;
	public int width;
	public int height;

}
