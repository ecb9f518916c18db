/*
 * Describes one entry in a user-centre list: display text, icon, note, coin count and redirect
 * target. Group and redirect types arrive as strings and are read back as ints through the
 * getters. MineItemDOJson holds the entries as an array of lists.
 */
package com.oblatia.youzijie.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class MineItemDO implements Serializable {

    /**
     * -1 means not yet resolved; getGroupType caches the parsed group here.
     */
    private int groupId = -1;
    private int itemId = -1;
    /**
     * 标题
     */
    public String item_name;
    /**
     * 图标地址
     */
    public String icon;
    /**
     * 备注说明
     */
    public String comment;
    /**
     * -1 is the default when no coin value is given.
     */
    public int ucoin = -1;
    public String redirect_type;
    public String redirect_value;
    public String groupType;
    public String item_url;
    public boolean showEmpty = false;

    public MineItemDO() {
    }

    /**
     * Returns the cached value if it is already 0 or more. Otherwise it parses groupType when it
     * is all digits, caches the result and returns it. For example, "3" gives 3, while "a3" or an
     * empty string gives -1.
     */
    public int getGroupType() {
        if (groupId >= 0) {
            return groupId;
        }
        if (!TextUtils.isEmpty(groupType) && TextUtils.isDigitsOnly(groupType)) {
            // A digits-only string too large for an int makes Integer.valueOf throw
            // NumberFormatException.
            groupId = Integer.valueOf(groupType);
        }
        return groupId;
    }

    /**
     * itemId is never assigned in this class, so the digit parse runs on every call and the result
     * is not cached. A non-numeric redirect_type yields -1.
     */
    public int getRedirectType() {
        if (itemId >= 0) {
            return itemId;
        }
        if (!TextUtils.isEmpty(redirect_type) && TextUtils.isDigitsOnly(redirect_type)) {
            return Integer.valueOf(redirect_type);
        }
        return itemId;
    }


    public MineItemDO(String item_name, String icon, String comment, String redirect_type, String group_type,
                      String jump_url, boolean showEmpty) {
        this.item_name = item_name;
        this.icon = icon;
        this.comment = comment;
        this.redirect_type = redirect_type;
        this.groupType = group_type;
        this.item_url = jump_url;
        this.showEmpty = showEmpty;
    }

    public class MineItemDOJson implements Serializable {
        public List<MineItemDO>[] ucenter_item;
    }
}
