/*
 * Holds one public, static, reassignable string naming a fully qualified activity-package class.
 */
package com.oblatia.framework.summer.data;

public class PregnancyHomeCommunityStub {
    public static String value="com.velmefen.seeyou.ui.activity.community.protocolshadow.PregnancyHomeCommunityStub";
}
