/*
 * Sends a POST through HttpHelper to a LocalServer. It checks that the query string stays on the
 * URL and that the JSON reply with code 0 reads as success. Privacy is accepted on AppInitManager
 * before the request is made.
 */
package com.oblatia.sdk.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblatia.testsupport.LocalServer;
import com.oblatia.youzijie.app.AppInitManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests through the client the Application sets up. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    @Test
    public void aPostWithItsParamsInTheUrlIsSent() throws Exception {
        // A copy-on-write list, because the server handler adds to it on the server's thread while
        // the test thread reads it.
        List<String> seen = new CopyOnWriteArrayList<>();
        LocalServer server = new LocalServer(exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            return "{\"code\":0}";
        });
        try {
            // Set ahead of execute, since the request goes through the client the Application sets
            // up.
            AppInitManager.getInstance().setPrivacyAccepted(true);
            HttpResult<Object> result = new HttpHelper().execute(server.host() + "/v2/read?id=7",
                    HttpHelper.HttpMethod.METHOD_POST, null, null);

            assertTrue(result.isSuccess());
            assertEquals("[POST /v2/read?id=7]", seen.toString());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop();
        }
    }
}
