/*
 * Serializable holder of a reminder's time, title, description, url, id and repeat-rule fields,
 * all plain strings except two string lists.
 */
package com.oblatia.ecobase.data;

import java.util.*;

public class CalendaRemindModel implements java.io.Serializable {
    public String start_time;
    public String end_time;
    public String title;
    public String des;
    public String url;
    public String repeat_rule;
    public String id;
    public String rule_day;
    public List<String> rule_week;
    public List<String> rule_month;
    public String repeat_end_time;
}
