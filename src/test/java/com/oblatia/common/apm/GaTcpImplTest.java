package com.oblatia.common.apm;

import static org.junit.Assert.assertEquals;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.batch.db.GaBean;
import com.oblatia.socketsdk.SocketManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A statistics event's upload form carries the socket's login state, read through the IGaTcp
 * protocol that GaTcpImpl answers: after the socket logs out it is 4 (logged out).
 */
@RunWith(RobolectricTestRunner.class)
public class GaTcpImplTest {

    @Test
    public void uploadFormCarriesTheSocketState() {
        SocketManager.getInstance().logout();
        GaBean bean = GaBean.createBean(QuavolixFramework.getContext());
        assertEquals(4, bean.convertRemote().socketStatus);
    }
}
