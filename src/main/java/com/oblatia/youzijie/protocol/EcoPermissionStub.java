/*
 * Permission-switch calls under the @Protocol name EcoPushPermission: both setters do nothing, and
 * every switch reads as off.
 */
package com.oblatia.youzijie.protocol;

import com.oblatia.framework.summer.Protocol;

@Protocol("EcoPushPermission")
public class EcoPermissionStub {
    public void setPermissionSwitchStatus(int type, boolean status) {
    }

    public void setPermissionSwitchStatusAndPost(int type, boolean status) {
    }

    public boolean isOpenPermissionSwitch(int type) {
        return false;
    }
}
