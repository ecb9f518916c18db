/*
 * Builds one page of catalog items from a JSON response. msg comes from the top level, while
 * has_more, page, list_style and item_list come from the nested data object. Each element of
 * data.item_list is wrapped in a TaeChildItemModel in array order.
 */
package com.quavolix.eco.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.oblatia.ecobase.model.TaeChildItemModel;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcoCatelogItemDO implements Serializable{
    public static ChangeQuickRedirect changeQuickRedirect;
    private String msg;
    private int has_more;
    private int page;
    private int list_style;
    private List<TaeChildItemModel> item_list;

    public EcoCatelogItemDO(JSONObject jsonObject) {
        JSONObject dataObject;
        // If getJsonObject yields null for data, the paging fields stay 0 and item_list stays
        // null, but msg is still read.
        dataObject = StringUtils.getJsonObject(jsonObject, "data");
        msg = StringUtils.getString(jsonObject, "msg");
        if (null != dataObject) {
            has_more = StringUtils.getInt(dataObject, "has_more");
            page = StringUtils.getInt(dataObject, "page");
            list_style = StringUtils.getInt(dataObject, "list_style");
            JSONArray jsonArray;
            try {
                jsonArray = StringUtils.getJsonArray(dataObject, "item_list");
                // If getJsonArray yields null, item_list is left null rather than empty, so
                // getItem_list callers must handle null.
                if (jsonArray != null){
                    JSONObject itemObject;
                    // The field has no initializer, so it is null at this point and the list is
                    // always created before the first add.
                    if (null == item_list) {
                        item_list = new ArrayList<>();
                    }
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        itemObject = jsonArray.getJSONObject(i);
                        TaeChildItemModel model = new TaeChildItemModel(itemObject);
                        item_list.add(model);
                    }
                }
            } catch (Exception e) {
                // Any exception ends the loop, for example when an element is not a JSON object.
                // Items added before it stay in item_list and the object is still built.
                e.printStackTrace();
            }
        }
    }

    public String getMsg() {
        return msg;
    }

    public int getHas_more() {
        return has_more;
    }

    public void setHas_more(int has_more) {
        this.has_more = has_more;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<TaeChildItemModel> getItem_list() {
        return item_list;
    }

    public void setItem_list(List<TaeChildItemModel> item_list) {
        this.item_list = item_list;
    }

    public int getList_style() {
        return list_style;
    }

    public void setList_style(int list_style) {
        this.list_style = list_style;
    }
}
