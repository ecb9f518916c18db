package com.tencent.imsdk.group;

/**
 * Stand-in for the Tencent IM SDK (V2TIM): no IM connection here; calls fail with an error and no messages arrive.
 * <p>
 * A group as the app describes it before creating it.
 */
public class GroupInfo {
    private String groupType;
    private String groupName;

    public String getGroupType() {
        return groupType;
    }

    public String getGroupName() {
        return groupName;
    }
}
