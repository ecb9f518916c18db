/*
 * Holds one page-load measurement as a Room entity row and turns it into an ordered value array
 * for reporting. Its field names match both the keys the injected script sends and the table
 * columns.
 */
package com.oblatia.common.apm.db.webperf;

import androidx.room.Entity;

import com.oblatia.common.apm.core.Proguard;
import com.oblatia.common.apm.db.MetricsBaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@Entity
@Proguard
public class WebViewBean extends MetricsBaseBean {

    /**
     * The empty-string and 0 defaults remain for any key absent from the parsed entry.
     */
    public String url = "";
    public long startTime = 0;
    public long endTime = 0;
    public long totalMills = 0;
    public long firstPkg = 0;
    public long dns = 0;
    public long tcp = 0;
    public long ssl = 0;
    public int httpCode = 0;
    public int errorCode = 0;
    public String contentType = "";
    public long blankTime = 0;
    public int netType = 0;
    public String resource = "";
    public long redirect = 0;
    public long dom = 0;
    public long resourceTime = 0;

    @Override
    protected void clearData() {
    }

    @Override
    public Object[] toValues() {
        // The order is fixed: url, startTime, totalMills, firstPkg, dns, tcp, ssl, blankTime,
        // netType, resource, redirect, dom, resourceTime; endTime, httpCode, errorCode and
        // contentType are not included.
        List<Object> values = new ArrayList<>();
        // clearData does nothing in this class, so the fields are read unchanged.
        clearData();
        values.add(url);
        values.add(startTime);
        values.add(totalMills);
        values.add(firstPkg);
        values.add(dns);
        values.add(tcp);
        values.add(ssl);
        values.add(blankTime);
        values.add(netType);
        try {
            // resource holds JSON text and is added as a parsed JSONArray; on a JSONException the
            // trace is printed and no element is added for it.
            values.add(new JSONArray(resource));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        values.add(redirect);
        values.add(dom);
        values.add(resourceTime);

        Object[] objects = new Object[values.size()];
        values.toArray(objects);

        return objects;
    }

    /**
     * 对象调用toString()打印对象值
     *
     * @return 对象值
     */
    @Override
    public String toString() {
        return String.format("网页请求时间：%sms, 白屏时间：%sms, DNS: %s, TCP: %s; SSL: %s, redirect: %s, dom: %s, resourceTime: %s, url: %s",
                totalMills, blankTime, dns, tcp, ssl, redirect, dom, resourceTime, url);
    }
}
