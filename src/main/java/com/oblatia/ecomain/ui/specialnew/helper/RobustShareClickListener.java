/*
 * Handles a tap on a share control by recording a share event with two analytics calls and then
 * opening the share dialog with a payload for one brand area. Every value comes from the
 * five-argument constructor. The no-argument constructor leaves the activity and the strings null
 * and newItemList false.
 */
package com.oblatia.ecomain.ui.specialnew.helper;

import android.app.Activity;
import android.view.View;

import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecobase.view.EcoTaeItemShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class RobustShareClickListener implements View.OnClickListener
{
    private Activity activity;
    private long brandAreaId;
    private String pid;
    private String title;
    private boolean newItemList;

    public RobustShareClickListener()
    {
    }

    @Override public void onClick(View v)
    {
        MobclickAgent.onEvent(activity, "zc-djfx");
        NodeEvent.getInstance().addParam("mallid", brandAreaId);
        NodeEvent.sendAction("share");
        Map<String,String> map = new HashMap<String,String>();
        map.put("brand_area_id", brandAreaId + "");
        map.put("pid", pid);
        map.put("title", title);
        map.put("uriPath", "sale/session");
        map.put("type", newItemList ? "new_item_list" : "item_list");
        // The map is turned into JSON and placed after the fixed scheme prefix. brandAreaId
        // becomes a decimal string, and the type is new_item_list or item_list depending on
        // newItemList.
        String shareJson = "meiyouecoshare:///" + JSONUtils.mapToJson(map, false);
        EcoTaeItemShareDialog.showDialog(activity, shareJson);
    }

    public RobustShareClickListener(Activity activity, long brandAreaId, String pid, String title, boolean newItemList)
    {
        this.activity = activity;
        this.brandAreaId = brandAreaId;
        this.pid = pid;
        this.title = title;
        this.newItemList = newItemList;
    }
}
