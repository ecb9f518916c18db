/*
 * One attribute row for a list adapter: its name, raw id-to-value map, raw id list and built
 * option models, plus the current choice. setItemType stores the view type that getItemType hands
 * to the adapter.
 */
package com.oblatia.eco_youpin.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

public class ProductAttrModel implements Serializable, MultiItemEntity {
    public static final int ATTR_TYPE_AKU = 0;
    public static final int ATTR_TYPE_COUNT = 1;
    public String name;//自带的attrName
    public LinkedHashMap<String, String> value;//自带的attrId和attrValue
    public List<Integer> attr_id_list;   //自带的Ids
    /**
     * Starts at 0, the value of ATTR_TYPE_AKU, until setItemType changes it.
     */
    private int itemType = 0;
    private String curAttrId;
    private String curAttrName;
    /**
     * Both stock figures default to 0 and are never changed by this class.
     */
    public int maxsStock = 0;
    public int limitStock = 0;
    public List<ProductAttrInfoModel> attrInfoModels;//示例[{id:属性id，name:属性name，selected:是否选中},{id:属性id，name:颜色,selected:是否选中}]

    public String getCurAttrId() {
        return curAttrId;
    }

    public String getCurAttrName() {
        return curAttrName;
    }

    /**
     * Stores only the id; the name has to be set through setCurAttrName.
     */
    public void setCurAttr(String attr) {
        this.curAttrId = attr;
    }

    public void setCurAttrName(String attrName) {
        this.curAttrName = attrName;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int type) {
        this.itemType = type;
    }
}
