/*
 * Serializable channel entry: ids, names, pictures with their sizes, style and a custom position.
 */
package com.oblatia.ecobase.model;

import java.io.Serializable;
import java.util.List;

public class SaleChannelTypeDo implements Serializable {
	/**
	 * Fixed at 0, so the stream version stays the same when fields change; changing it makes
	 * previously serialized objects unreadable.
	 */
	private static final long serialVersionUID = 0;
	public long id;
	public long channel_type;
	public String channel_name;
	public String redirect_url;
	public int position;//自定义位置

	/**
	 * Non-static inner wrapper pairing a version number with a list of channels.
	 */
	public class SaleChannelTypeDoJson implements Serializable {
		public long version;
		public List<SaleChannelTypeDo> channel_list;
	}

    public String name;
    public String pict_url;
    public boolean isSign;
    public int style_type;
    public String channel_name_color;
    public String top_picture;
    /** The row id in the sale database's channel cache (sale_channel_type). */
    public int _id;
    public String picture;
    public int picture_width;
    public int picture_height;
    public String encrypt;
}
