/*
 * A serializable category tag with the same fields, constructors and JSON keys as CategoryDo. The
 * JSON constructor reads the long id with EcoStringUtils and the other fields with StringUtils.
 */
package com.quavolix.eco.model;

import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 分类标签
 *
 */
public class CategoryModel implements Serializable {
    public long id;
    public String name;
    public String picture;

    public int ordinal;// "排序值",
    public int catalog_ids;// "分类id",
    public int link_type;// "链接类型",
    public String link_value;// "链接值",
    public int redirect_type;// "跳转类型",
    public String redirect_url;// "跳转链接",
    public int shop_type;// "店铺类型",


    public CategoryModel() {
    }

    /**
     * Only id, name and picture are set; ordinal, the link and redirect fields and shop_type stay
     * at 0 or null.
     */
    public CategoryModel(long id, String name, String picture) {
        super();
        this.id = id;
        this.name = name;
        this.picture = picture;
    }


    public CategoryModel(JSONObject jsonObject) {
        // A failing read stops parsing at that field; the fields after it keep their defaults, and
        // the exception does not leave the constructor.
        try {
            id = EcoStringUtils.getLong(jsonObject, "id");
            name = StringUtils.getString(jsonObject, "name");
            picture = StringUtils.getString(jsonObject, "picture");
            ordinal = StringUtils.getInt(jsonObject, "ordinal");
            catalog_ids = StringUtils.getInt(jsonObject, "catalog_ids");
            link_type = StringUtils.getInt(jsonObject, "link_type");
            link_value = StringUtils.getString(jsonObject, "link_value");
            redirect_type = StringUtils.getInt(jsonObject, "redirect_type");
            redirect_url = StringUtils.getString(jsonObject, "redirect_url");
            shop_type = StringUtils.getInt(jsonObject, "shop_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
