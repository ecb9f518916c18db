/*
 * Sends IM connection events to the player abnormal-reporting pipeline it inherits from
 * PlayAbnormalHelper. reportAsync queues a ThreadUtil task, and the task calls reportImEvent. That
 * method copies code, desc, user_sign, func_cmd and the current group id into the extra map, and
 * puts unique_key into the param map. It then sends them as an "im" level-1 event. setGroupId
 * changes the group id that later reports carry and regenerates the unique key.
 */
package com.oblatia.eco.tim.apm;

import com.oblatia.eco.tim.entity.IMReportInfo;
import com.oblatia.ecobase.statistics.apm.event.CommonEventInfo;
import com.oblatia.ecobase.widget.player.apm.PlayAbnormalHelper;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.taskold.ThreadUtil;

import java.util.Map;

public class IMAbnormalHelper extends PlayAbnormalHelper {
    /**
     * Stays null until setGroupId is called, so earlier reports put null under group_id.
     */
    private String groupId;

    private void reportImEvent(IMReportInfo reportInfo) {
        if (reportInfo == null) {
            return;
        }
        Map<String, Object> extra = getExtraMap();
        extra.put("code", reportInfo.code);
        extra.put("desc", reportInfo.desc);
        extra.put("user_sign", reportInfo.user_sign);
        extra.put("func_cmd", reportInfo.func_cmd);
        extra.put("group_id", groupId);
        // unique_key goes into the param map, not into the extra fields copied into the event
        // below.
        getParamMap().put("unique_key", getUniqueKey());
        CommonEventInfo data = new CommonEventInfo();
        data.eventName = "im连接";
        data.eventTag = "im";
        data.eventlevel = 1;
        data.putAll(extra);
        // The map is emptied once its entries are copied into data, so a map handed back again by
        // getExtraMap does not carry this report's fields into the next one.
        extra.clear();
        sendEvent(data);
    }

    public void reportAsync(IMReportInfo reportInfo) {
        if (reportInfo == null) {
            return;
        }
        ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                // groupId is read when the task runs, not when reportAsync was called.
                reportImEvent(reportInfo);
                return null;
            }

            @Override
            public void onFinish(Object o) {
            }
        });
    }

    @Override
    protected String getLiveType() {
        return "im";
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
        // groupId 变化后重新生成 unique_key
        generateUniqueKey();
    }
}
