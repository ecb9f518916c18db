/*
 * Has the same field layout as GoodRecommendDo, but its item list holds TodaySaleItemModel
 * entries. All fields are public and there is no parsing logic.
 */
package com.quavolix.eco.model;

import com.oblatia.ecobase.model.TodaySaleItemModel;

import java.io.Serializable;
import java.util.List;

public class GoodRecommendModel implements Serializable {
	public String expire_at;
	public long expire_timestmap;
	public List<TodaySaleItemModel> item_list;
	public String left_button_text;
	public int next_page;
	public String next_update_msg;
	public String right_button_text;
	public int update_counter;
	public String update_msg;
}
