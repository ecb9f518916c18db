/*
 * Contract for showing, sending and cancelling status-bar notifications described by
 * NotifycationParams, with each call reporting a boolean result.
 */
package com.oblatia.framework.notifycation;

public interface INotifycation {
    /**
     * 展示通知
     */
    public boolean showNotifycation(NotifycationParams notifycationParams);


    public boolean sendNotifycation(NotifycationParams notifycationParams);

    /**
     * 删除一条通知栏目，ID不大于0时删除全部
     */
    public boolean cancelNotifycation(int notifycationID);
}
