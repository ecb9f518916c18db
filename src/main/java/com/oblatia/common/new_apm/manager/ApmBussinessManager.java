/*
 * Maps a page or stack text to a business-type code by package-name matching. Each type in
 * packageMap holds a semicolon-separated list of package names, seeded by the constructor and
 * replaceable with setPackages. getBusinessType returns the key of the first entry whose list has
 * an item contained in the text, and otherwise the framework's current mode.
 */
package com.oblatia.common.new_apm.manager;

import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.sdk.core.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ApmBussinessManager {

    public static final int TYPE_CALENDAR=0;
    public static final int TYPE_YUNQI=1;
    public static final int TYPE_CALENDAR_SECONDARY=2;
    public static final int TYPE_MOTHER=3;
    public static final int TYPE_COMMUNITY=4;
    public static final int TYPE_ECO=5;
    public static final int TYPE_NEWS=6;
    public static final int TYPE_CRSDK=7;

    /**
     * The key is a TYPE_ constant and the value its package list; a later put for the same type
     * replaces the earlier list rather than merging.
     */
    private Map<Integer, String> packageMap= Collections.synchronizedMap(new HashMap<Integer,String>());

    public ApmBussinessManager() {
        initDefaultPackages();
    }

    private void initDefaultPackages(){
        // The two calendar types carry the same list, so a text matching it yields whichever of
        // the two the map iterates first.
        packageMap.put(TYPE_CALENDAR,"com.quavolix.calendar;com.oblatia.message;com.quavolix.tool;cn.quavolix.sleep;com.quavolix.makeupmirror;com.oblatia.home.tips;com.velmefen.seeyou.ui.activity.period;com.velmefen.seeyou.skin");

        packageMap.put(TYPE_CALENDAR_SECONDARY,"com.quavolix.calendar;com.oblatia.message;com.quavolix.tool;cn.quavolix.sleep;com.quavolix.makeupmirror;com.oblatia.home.tips;com.velmefen.seeyou.ui.activity.period;com.velmefen.seeyou.skin");

        packageMap.put(TYPE_YUNQI,"com.oblatia.yunqi;com.oblatia.pregnancy");
        packageMap.put(TYPE_MOTHER,"com.velmefen.seeyou.ui.activity.mother;com.velmefen.seeyou.ui" +
                ".activity.new_home.mother_home;com.oblatia.pregnancy.plugin.ui.home.mother;com.oblatia.pregnancy.ybb;com.oblatia.svideowrapper.album;com.oblatia.svpicker;com.oblatia.seeyoubaby");
        packageMap.put(TYPE_COMMUNITY,"com.velmefen.seeyou.ui.activity.community");
        packageMap.put(TYPE_ECO,"com.oblatia.eco");
        packageMap.put(TYPE_CRSDK,"com.quavolix.crsdk");
        packageMap.put(TYPE_NEWS,"com.quavolix.news");
    }


    /**
     * 获取业务类型
     * @param name
     * @return
     */
    public int getBusinessType(String name){
        try {
            if(StringUtils.isEmpty(name)){
                // Empty or null text falls back to the framework mode rather than a TYPE_
                // constant.
                return FrameworkDocker.getInstance().getMode();
            }
            // Matching is by substring, not prefix; for example, a stack line containing
            // com.oblatia.eco.detail.ItemActivity hits TYPE_ECO. Entry order follows the HashMap,
            // so when two lists match, the TYPE_ values do not decide the winner.
            for (Map.Entry<Integer, String> entry : packageMap.entrySet()) {
                final int key = entry.getKey();
                String value = entry.getValue();
                if(!StringUtils.isEmpty(value)){
                    if(value.contains(";")){
                        String values[]=value.split(";");
                        if(values!=null&&values.length>0){
                            for (String valueItem:values){
                                if(name.contains(valueItem)){
                                    return key;
                                }
                            }
                        }
                    }else{
                        if(name.contains(value)){
                            return key;
                        }
                    }
                }
            }
            // Nothing found.
            return FrameworkDocker.getInstance().getMode();
        }catch (Exception e){
            e.printStackTrace();
        }
        // -1 only when the lookup throws.
        return -1;
    }

    /**
     * 添加业务类型
     * @param type
     * @param packages
     */
    public void setPackages(int type,String packages){
        try {
            // Empty lists are ignored, so a type cannot be cleared this way.
            if(StringUtils.isEmpty(packages)){
                return;
            }
            this.packageMap.put(type,packages);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
