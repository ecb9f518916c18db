/*
 * Checks that two calls made from one service proxy each send their own argument, by creating both
 * calls before running either. A local server echoes the request's query string, so each result is
 * the query that its call sent.
 */
package com.oblatia.framework.biz.requester;

import static org.junit.Assert.assertEquals;

import com.oblatia.framework.biz.requester.annotation.API;
import com.oblatia.framework.biz.requester.annotation.GetParams;
import com.oblatia.framework.requester.http.HttpCall;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.IAPI;
import com.oblatia.testsupport.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The requester's service proxy: each call of a service method sends its own arguments. */
@RunWith(RobolectricTestRunner.class)
public class RequesterTest {
    /**
     * GetParams names the query parameter, so goods("1") is expected to send id=1.
     */
    interface GoodsService {
        @API("GOODS")
        HttpCall<Object> goods(@GetParams("id") String id);
    }

    @Test(timeout = 60000)
    public void aCallKeepsItsArgumentsWhenTheMethodIsCalledAgain() throws Exception {
        // The handler returns the raw query, for example id=2 for the second call.
        LocalServer server = new LocalServer("/goods", exchange -> exchange.getRequestURI().getQuery());
        try {
            final String url = server.host() + "/goods";
            IAPI goods = new IAPI() {
                @Override
                public String getUrl() {
                    return url;
                }

                @Override
                public int getMethod() {
                    return HttpHelper.HttpMethod.METHOD_GET;
                }

                @Override
                public boolean isAcceptable(String name) {
                    return "GOODS".equals(name);
                }
            };
            GoodsService service = new Requester.Builder().setApis(new IAPI[]{goods}).build()
                    .create(GoodsService.class, new RequesterProtocol());
            // Both calls exist before either one executes; if the second call overwrote shared
            // state, first would send id=2.
            HttpCall first = service.goods("1");
            HttpCall second = service.goods("2");

            assertEquals("id=1", String.valueOf(first.execute().getResult()));
            assertEquals("id=2", String.valueOf(second.execute().getResult()));
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop();
        }
    }
}
