/*
 * Runs SyncNetworkPerformer against a scripted HttpStack and no cache. The stack answers each call
 * from a list of statuses, where 0 stands for a socket timeout. The tests check that a 200 yields
 * the body as the result, that an error status comes back after a single call without retry, and
 * that timeouts are retried as far as DefaultRetryPolicy allows before a TimeoutError is reported.
 */
package com.oblatia.sdk.common.http.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblatia.sdk.common.http.volley.toolbox.HttpStack;
import com.oblatia.sdk.common.http.volley.toolbox.StringExtRequest;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SyncNetworkPerformerTest {

    /** Answers each call with the next status; 0 means a timeout. */
    static class ScriptedStack implements HttpStack {
        /**
         * Consumed in call order, one status per call.
         */
        final int[] statuses;
        /**
         * Counts performRequest calls; the tests compare it with the number of retries they
         * expect.
         */
        int calls;
        Map<String, String> lastHeaders;

        ScriptedStack(int... statuses) {
            this.statuses = statuses;
        }

        @Override
        public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws java.io.IOException {
            lastHeaders = additionalHeaders;
            // Once the calls pass the end of the list, the last status repeats. For example,
            // ScriptedStack(0) times out on every call.
            int status = statuses[Math.min(calls++, statuses.length - 1)];
            if (status == 0) {
                throw new SocketTimeoutException("slow");
            }
            BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "s");
            // The body echoes the status, so a 200 answer reads {"code":200} and the tests can
            // tell which call produced it.
            response.setEntity(new StringEntity("{\"code\":" + status + "}", "UTF-8"));
            response.addHeader("Content-Type", "application/json; charset=utf-8");
            return response;
        }
    }

    private static StringExtRequest request() {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        // The stack answers in place of the network, so this URL is never contacted.
        return new StringExtRequest(0, "http://example.invalid/x", new HashMap<String, String>(), params, "UTF-8");
    }

    @Test
    public void successParsesTheBody() {
        ScriptedStack stack = new ScriptedStack(200);
        // The cast picks the constructor overload that takes a Cache; null means no cache.
        Response<String> response = new SyncNetworkPerformer(stack, (Cache) null).perform(request());
        assertTrue(response.isSuccess());
        assertEquals(200, response.statusCode);
        assertEquals("{\"code\":200}", response.result);
    }

    @Test
    public void errorStatusIsReturnedAsErrorWithoutRetry() {
        // 500 then 200: a retry would succeed on the second call, so a single recorded call shows
        // that no retry happened.
        ScriptedStack stack = new ScriptedStack(500, 200);
        Response<String> response = new SyncNetworkPerformer(stack, (Cache) null).perform(request());
        assertFalse(response.isSuccess());
        assertEquals(500, response.error.getNetworkResponse().statusCode);
        assertEquals(1, stack.calls);
    }

    @Test
    public void timeoutIsRetriedAsThePolicyAllowsThenReported() {
        ScriptedStack once = new ScriptedStack(0, 200);
        StringExtRequest retried = request();
        // Volley's DefaultRetryPolicy takes a 100 ms timeout, one retry and a backoff multiplier
        // of 1, which allows at most two calls.
        retried.setRetryPolicy(new DefaultRetryPolicy(100, 1, 1f));
        // The first call times out, the one retry gets 200, and the request succeeds on call two.
        assertTrue(new SyncNetworkPerformer(once, (Cache) null).perform(retried).isSuccess());
        assertEquals(2, once.calls);

        ScriptedStack always = new ScriptedStack(0);
        StringExtRequest giveUp = request();
        giveUp.setRetryPolicy(new DefaultRetryPolicy(100, 1, 1f));
        // Both calls time out. With the one retry used up, the performer reports the timeout
        // instead of trying a third time.
        Response<String> response = new SyncNetworkPerformer(always, (Cache) null).perform(giveUp);
        assertTrue(response.error instanceof TimeoutError);
        assertEquals(2, always.calls);
    }
}
