/*
 * Describes one user-centre row: icon, name, link and redirect data, plus two layout flags.
 * hasBottomLine starts true and hasTopMargin starts false.
 */
package com.oblatia.youzijie.data.mine;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class UcenterItemModel implements Serializable, MultiItemEntity {
    public String comment;
    /**
     * 图片地址
     */
    public String icon;
    public int type;
    public String item_name;
    /**
     * 跳转地址
     */
    public String link_value;
    public int item_id;
    public int redirect_type;
    public String redirect_value;

    /**
     * 是否有底部线
     */
    public boolean hasBottomLine = true;
    /**
     * 是否有顶部间隔
     */
    public boolean hasTopMargin;

    /**
     * Every instance reports 10110, keeping these rows apart from SettingConfigItemDo's 10000 in a
     * type-keyed adapter.
     */
    @Override
    public int getItemType() {
        return 10110;
    }
}
