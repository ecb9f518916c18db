/*
 * Holds the result of a follow or unfollow action in public fields; every constructor sets status,
 * success and message, plus one variant: a single uid, a uid with a toast flag, a uid with a
 * hashCode, or a list of uids with a hashCode.
 */
package com.oblatia.framework.ui.webview;

import java.util.List;

/**
 * 关注、取关事件
 *
 */
public class MyhFollowEvent {
    public int status;
    public int uid;
    public boolean success;
    public String message;//提示信息
    public boolean isShowToast=true;//默认是否显示弹窗
    /**
     * Stays 0 unless one of the hashCode constructors sets it.
     */
    public int hashCode=0;
    public List<Integer> uids;

    public MyhFollowEvent(int status, int uid, boolean success, String message) {
        this.status = status;
        this.uid = uid;
        this.success = success;
        this.message = message;
    }

    public MyhFollowEvent(int status, int uid, boolean success, String message,boolean isShowToast) {
        this.status = status;
        this.uid = uid;
        this.success = success;
        this.message = message;
        this.isShowToast = isShowToast;
    }

    public MyhFollowEvent(int status, int uid, boolean success, String message,int hashCode) {
        this.status = status;
        this.uid = uid;
        this.success = success;
        this.message = message;
        this.hashCode = hashCode;
    }

    /**
     * uid stays 0 in this form, so the ids travel only in uids.
     */
    public MyhFollowEvent(int status, List<Integer> uids, boolean success, String message, int hashCode) {
        this.status = status;
        this.uids = uids;
        this.success = success;
        this.message = message;
        this.hashCode = hashCode;
    }
}
