package com.oblatia.framework.statistics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblatia.framework.statistics.batch.db.GaBean;

/**
 * Puts a GA bean in the form the batch upload sends (GaBean.convertRemote): the path with its
 * leading slash, as GaConfig keeps paths, the host flag as 0 or 1, and attributes that parse as
 * JSON (a plain text attribute is kept as a JSON string).
 */
public class GaFilter {

    public static void filter(GaBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.path != null && !bean.path.startsWith("/")) {
            bean.path = "/" + bean.path;
        }
        bean.isTcpHost = bean.isTcpHost == 1 ? 1 : 0;
        if (bean.attributes != null) {
            try {
                JSON.parse(bean.attributes);
            } catch (Exception e) {
                bean.attributes = JSONObject.toJSONString(bean.attributes);
            }
        }
    }
}
