/*
 * Holds one flag saying whether the current user is subscribed, false by default.
 */
package com.oblatia.framework.ui.subscribe.model;

/**
 * 订阅状态
 *
 */
public class SubscribeStatus {

    public boolean subscribed = false;//当前用户是否已是vip

}
