/*
 * Describes a custom sale page, with its window size, bundle, module name and URL, parsed from a
 * JSON string. The parsed JSONObject is kept as well, but JSONObject is not serializable. It is
 * therefore transient, and the custom writeObject and readObject carry it as text and rebuild it
 * on read. SaleCusotmPageJson is a server record whose h5_url text becomes a SaleCusotmPageDo.
 */
package com.oblatia.ecobase.model;

import android.text.TextUtils;

import com.oblatia.ecobase.utils.EcoStringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleCusotmPageDo implements Serializable {
    public int width; // 窗口宽
    public int height; // 窗口高
    public String bundle; // bundle名
    public String moduleName; // 模块名
    public String url;
    public transient JSONObject h5UrlJsonObj; // the page's configuration as given

    public SaleCusotmPageDo() {

    }

    /**
     * Writes the default fields first and then one extra object, the JSON text or null; readObject
     * must read them in this same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(h5UrlJsonObj == null ? null : h5UrlJsonObj.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String s = (String) in.readObject();
        if (s != null) {
            try {
                h5UrlJsonObj = new JSONObject(s);
            } catch (JSONException e) {
                // Malformed stored JSON makes deserialization fail with an IOException instead of
                // leaving the object half built.
                throw new IOException(e);
            }
        }
    }

    /**
     * If parsing fails, the error is printed and any field not yet set keeps its default of 0 or
     * null.
     */
    public SaleCusotmPageDo(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            this.h5UrlJsonObj = jo;
            this.width = EcoStringUtils.getJsonInt(jo, "width");
            this.height = EcoStringUtils.getJsonInt(jo, "height");
            this.bundle = EcoStringUtils.getJsonString(jo, "bundle");
            this.moduleName = EcoStringUtils.getJsonString(jo, "moduleName");
            this.url = EcoStringUtils.getJsonString(jo, "url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class SaleCusotmPageJson implements Serializable {
        public long id; // ID
        public String name; // 名称
        public String start_at; // 开始时间
        public String end_at; // 结束时间
        public String h5_url; // 自定义配置

        public SaleCusotmPageDo getSaleCusotmPageDo() {
            // A null or empty h5_url yields an empty page object rather than a failed parse.
            if (!TextUtils.isEmpty(h5_url)) {
                return new SaleCusotmPageDo(h5_url);
            }
            return new SaleCusotmPageDo();
        }
    }
}
