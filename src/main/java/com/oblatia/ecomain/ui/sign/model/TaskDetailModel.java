/*
 * Serializable description of one task: display text, an icon, button text, a redirect target,
 * type codes, status and progress counts, and a free-form map of extra parameters. @Keep tells the
 * Android shrinker not to strip or rename these public fields.
 */
package com.oblatia.ecomain.ui.sign.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

@Keep
public class TaskDetailModel implements Serializable {
    public String title;
    //任务子类 （展示样式）
    public int sub_task_type;
    public long id;
    public String icon;
    public String sub_title;
    public int task_type;
    public String button_str;
    public String redirect_url;
    public boolean is_current_version_support; //是否在当前版本支持
    //bi 参数
    public Map<String, Object> bi_data;
    public int status;
    public int total_count;
    public int finished_count;
    /**
     * 任务完成获取能量金币的数值
     */
    public String task_amount_str;


}
