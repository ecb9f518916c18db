/*
 * Describes one error report and turns it into the JSON body that ApmSyncManager posts to the
 * error host. toJson fills in defaults for missing fields. toApmBean wraps that JSON in an ApmBean
 * whose kind sends it to the error upload instead of the stats batch.
 */
package com.oblatia.common.new_apm.model;

import com.oblatia.common.new_apm.db.ApmBean;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

public class TraceErrorModel {
    /**
     * ApmSyncManager matches this kind case-insensitively to send a bean on its own to the error
     * host.
     */
    public static final String TRACE_ERROR_TYPE = "TraceError";

    //错误来源名称（二级错误)
    public String name;
    // 一级错误分类
    public ModuleName category;
    //错误类别
    public ErrorType errorKind;
    // 错误信息
    public String message;
    // 错误详情
    public String detail;
    // 时间 毫秒
    public long time;
    //是否打时间戳
    public boolean addTime = false;


    /**
     * Example: name "load", category IM, errorKind ERROR_DATA and message "bad" give
     * {"name":"load","category":"im","type":"android","error":{"type":203,"message":"bad"}}. A
     * null category becomes "others", a null errorKind becomes 999, and empty strings are left
     * out.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            if (!StringUtils.isEmpty(name)) {
                object.put("name", name);
            }
            if (category != null) {
                object.put("category", category.getName());
            } else {
                object.put("category", ModuleName.OTHER.getName());
            }

            if (addTime) {
                if (time > 0) {
                    object.put("time", time);
                } else {
                    // The generated time is written back to the field, so later calls on this
                    // model repeat the same timestamp.
                    time = System.currentTimeMillis();
                    object.put("time", time);
                }
            }

            object.put("type", "android");

            JSONObject errObj = new JSONObject();
            if (errorKind != null) {
                errObj.put("type", errorKind.getErrorType());
            } else {
                errObj.put("type", ErrorType.ERROR_OTHER.getErrorType());
            }

            if (!StringUtils.isEmpty(message)) {
                errObj.put("message", message);
            }

            if (!StringUtils.isEmpty(detail)) {
                errObj.put("detail", detail);
            }
            object.put("error", errObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Only data and kind are assigned here; the error upload sends data alone.
     */
    public ApmBean toApmBean() {
        ApmBean bean = new ApmBean();
        bean.data = toJson().toString();
        bean.kind = TRACE_ERROR_TYPE;
        return bean;
    }

}
