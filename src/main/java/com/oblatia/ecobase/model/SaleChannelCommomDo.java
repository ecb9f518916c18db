/*
 * Serializable holder for the sale channel page's common settings: cart address and redirect flag,
 * page title, current tab, tab-two dot flag, a corner icon and link, notify list, and tab
 * background colours. Every field is public and assigned from outside; the class has no logic of
 * its own.
 */
package com.oblatia.ecobase.model;


import com.oblatia.ecobase.model.TodaySaleNotifyModel;
import java.io.Serializable;
import java.util.List;

public class SaleChannelCommomDo implements Serializable {
	public String cart_url;//购物车URL
	public String head_title;//页面标题
	public int cur_tab;//当前tab
	public int display_tab2_dot;// 是否显示tab2红点
	public int redirect_cart;//是否跳转购物车
	public String top_right_corner_icon;//临时活动页icon url
	public String top_right_corner_uri;//临时活动页uri
	public List<TodaySaleNotifyModel> notify_list;

    /**
     * Static, so one value is shared by every instance, and Java serialization skips it; these two
     * are never saved with an object.
     */
    public static String head_image;
    public static String head_special_image;
    public String top_picture_volist;
    public String top_picture_list;
    public String head_image_for_pink;
    public String notice_push;
    public String new_index_tab_bg_color;
    public String index_tab_open_bg_color;
    public String index_tab_active_bg_shallow_color;
    public String index_tab_active_bg_color;
    public String new_special_tab_bg_color;
    public String special_tab_open_bg_color;
    public String special_tab_active_bg_shallow_color;
    public String special_tab_active_bg_color;
}
