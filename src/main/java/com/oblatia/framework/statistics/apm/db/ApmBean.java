package com.oblatia.framework.statistics.apm.db;

import android.content.Context;

import com.oblatia.framework.statistics.apm.controller.SessionCreator;
import com.oblatia.sdk.common.database.BaseDO;

/**
 * One stored APM event (ApmHelper.saveEvent → ApmDAO): the event name, its attributes as JSON,
 * the session it happened in and when.
 */
public class ApmBean extends BaseDO {
    public int mUid;
    public String event;
    public String attributes;
    public String session;
    public long time;

    public static ApmBean createBean(Context context) {
        ApmBean bean = new ApmBean();
        bean.session = SessionCreator.getInstance().getId();
        bean.time = System.currentTimeMillis();
        bean.mUid = (int) (bean.time & 0x7fffffff);
        return bean;
    }

    /**
     * The form the APM upload sends: the event without its row id.
     */
    public ApmRemote convertRemote() {
        ApmRemote remote = new ApmRemote();
        remote.event = event;
        remote.attributes = attributes;
        remote.session = session;
        remote.time = time;
        return remote;
    }

    public static class ApmRemote {
        public String event;
        public String attributes;
        public String session;
        public long time;
    }
}
