/*
 * Checks that ApmManager, given an event on its main-thread path, writes one row to the APM
 * database. The row's path is the event's type and its attributes are the event's data. The table
 * is emptied first, so the single row can only come from this event.
 */
package com.oblatia.common.new_apm.manager;

import static org.junit.Assert.assertEquals;

import com.oblatia.common.new_apm.db.ApmBean;
import com.oblatia.common.new_apm.db.ApmDbFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApmManagerTest {

    @Test
    public void anEventIsStoredUnderItsTypeWithItsDataForTheUpload() {
        ApmDbFactory factory = ApmDbFactory.getInstance(RuntimeEnvironment.getApplication());
        factory.deleteAll();
        ApmBean bean = new ApmBean();
        bean.type = "apm_page";
        bean.data = "{\"page\":\"MainActivity\"}";

        // Called directly on the test thread. The row must already be written when the call
        // returns, since the query follows with no waiting.
        new ApmManager(RuntimeEnvironment.getApplication()).onEventOnMainThread(bean);

        List<ApmBean> rows = factory.getDao().getAll();
        assertEquals(1, rows.size());
        assertEquals("apm_page", rows.get(0).path);
        assertEquals("{\"page\":\"MainActivity\"}", rows.get(0).attributes);
    }
}
