/*
 * Follows one APM event from the IStat protocol, created by ProtocolInterpreter, into the APM
 * database. The framework is initialised, the stored apm switch is turned on and ApmHelper's init2
 * runs, all before the protocol is used. Then one event is sent, and the single stored row is
 * checked for its name, its attributes and its session id.
 */
package com.oblatia.framework.protocol.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblatia.app.common.door.DoorPref;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.apm.controller.ApmHelper;
import com.oblatia.framework.statistics.apm.controller.SessionCreator;
import com.oblatia.framework.statistics.apm.db.ApmBean;
import com.oblatia.framework.statistics.apm.db.ApmDAO;
import com.oblatia.framework.summer.IStat;
import com.oblatia.framework.summer.ProtocolInterpreter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IStatImplTest {

    @Test
    public void theStatProtocolReachesTheApmStore() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        // the server's "apm" switch, on
        DoorPref.saveString("apm", "{\"status\":true}", app);
        ApmHelper.getInstance().init2(app);
        IStat stat = ProtocolInterpreter.getDefault().create(IStat.class);

        // The protocol's session id must be the one SessionCreator holds, and the row below must
        // carry that same id after convertRemote.
        assertEquals(SessionCreator.getInstance().getId(), stat.getSessionId());

        HashMap<String, Object> params = new HashMap<>();
        params.put("page", "home");
        stat.onEventApm("page_open", params);

        // The query runs right after the call with no wait, so the event must already be written
        // by the time onEventApm returns.
        List<ApmBean> rows = ApmDAO.getInstance(app).queryAll();
        assertEquals(1, rows.size());
        assertEquals("page_open", rows.get(0).event);
        assertTrue(rows.get(0).attributes.contains("home"));
        assertEquals(stat.getSessionId(), rows.get(0).convertRemote().session);
    }
}
