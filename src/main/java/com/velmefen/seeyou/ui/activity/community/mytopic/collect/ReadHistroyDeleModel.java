package com.velmefen.seeyou.ui.activity.community.mytopic.collect;

import org.json.JSONArray;

import java.util.List;

/**
 * What to delete from the read history: the entries' ids and days (as the request sends them),
 * or everything (delete_all 1), with the entries themselves and how many they are.
 */
public class ReadHistroyDeleModel {
    public int delete_all;
    private JSONArray arrayId;
    private JSONArray arrayGroup;
    private int deleCount;
    private List<ReadHistoyModel> list;

    public int getDelete_all() {
        return delete_all;
    }

    public void setDelete_all(int delete_all) {
        this.delete_all = delete_all;
    }

    public JSONArray getArrayId() {
        return arrayId;
    }

    public void setArrayId(JSONArray arrayId) {
        this.arrayId = arrayId;
    }

    public JSONArray getArrayGroup() {
        return arrayGroup;
    }

    public void setArrayGroup(JSONArray arrayGroup) {
        this.arrayGroup = arrayGroup;
    }

    public int getDeleCount() {
        return deleCount;
    }

    public void setDeleCount(int deleCount) {
        this.deleCount = deleCount;
    }

    public List<ReadHistoyModel> getList() {
        return list;
    }

    public void setList(List<ReadHistoyModel> list) {
        this.list = list;
    }
}
