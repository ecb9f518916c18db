/*
 * Serializable recommendation page with only public fields: expiry values, paging and update
 * counters, button and message texts, and a ChannelBrandItemDo item list.
 */
package com.quavolix.eco.model;

import com.oblatia.ecobase.model.ChannelBrandItemDo;

import java.io.Serializable;
import java.util.List;

public class GoodRecommendDo implements Serializable {
	public String expire_at;
	public long expire_timestmap;
	public List<ChannelBrandItemDo> item_list;
	public String left_button_text;
	public int next_page;
	public String next_update_msg;
	public String right_button_text;
	public int update_counter;
	public String update_msg;
}
