/*
 * One settings row with a title, a redirect URL and a bottom-line flag that starts true.
 */
package com.oblatia.youzijie.data.setting;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class SettingConfigItemDo implements Serializable,MultiItemEntity {
    public String title;
    public String redirect_url;
    /**
     * 底部线
     */
    public boolean hasLine = true;

    /**
     * Fixed at 10000 for every row, distinct from UcenterItemModel's 10110.
     */
    @Override
    public int getItemType() {
        return 10000;
    }
}
