package com.tencent.imsdk.v2;

/** Stand-in for the Tencent IM SDK (V2TIM): no IM connection here; calls fail with an error and no messages arrive. */
public class V2TIMGroupInfo {
    private String groupType;
    private String groupName;
    private int groupAddOpt;

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupAddOpt(int groupAddOpt) {
        this.groupAddOpt = groupAddOpt;
    }
}
