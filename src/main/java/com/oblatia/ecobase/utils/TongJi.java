/*
 * Sends analytics events with the framework's application context. They go either as a click event
 * with a numeric value and label through YouMentEventUtils, or as a bare event id through Umeng's
 * MobclickAgent.
 */
package com.oblatia.ecobase.utils;

import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.umeng.analytics.MobclickAgent;

public class TongJi {
    public static void sendEventWithLabel(String eventId, int value, String label) {
        YouMentEventUtils.getInstance().trackClickEvent(QuavolixFramework.getContext(), eventId, value, label);
    }

    public static void onEvent(String eventId) {
        MobclickAgent.onEvent(QuavolixFramework.getContext(), eventId);
    }
}
