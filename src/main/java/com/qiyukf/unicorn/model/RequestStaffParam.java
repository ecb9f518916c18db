package com.qiyukf.unicorn.model;

/**
 * Groups the identifiers and flags for a staff request so two requests can be compared with
 * equals. It has only setters, and unset longs and booleans default to 0 and false.
 */
public class RequestStaffParam {

    //分组和客服
    private long groupId;
    private long staffId;

    //机器人
    private long robotId;
    //是否优先请求机器人
    private boolean robotFirst;
    //是否只请求人工
    private boolean humanOnly;

    private long qtype;

    @Override
    public boolean equals(Object obj) {
        // A null or non-RequestStaffParam argument fails instanceof and returns false.
        if (obj instanceof RequestStaffParam) {
            RequestStaffParam param = (RequestStaffParam) obj;
            // Two params are equal only when all six fields match, so changing any single id or
            // flag makes them unequal.
            return staffId == param.staffId && groupId == param.groupId
                    && robotId == param.robotId && humanOnly == param.humanOnly
                    && robotFirst == param.robotFirst && qtype == param.qtype;
        }
        return false;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setHumanOnly(boolean humanOnly) {
        this.humanOnly = humanOnly;
    }

    public void setQtype(long qtype) {
        this.qtype = qtype;
    }

    public void setRobotFirst(boolean robotFirst) {
        this.robotFirst = robotFirst;
    }

    public void setRobotId(long robotId) {
        this.robotId = robotId;
    }

    public void setStaffId(long staffId) {
        this.staffId = staffId;
    }
}
