/*
 * Checks the two callers of a BufferStore builder against a local server that counts its requests:
 * the plain store caller fetches and stores the answer, and the store caller replays it. Each test
 * builds a requester for one GET api through shelfBuilder. shelfBuilder also initialises
 * BufferStore with the test application before taking its builder for the call. The served counter
 * shows whether the server was asked again.
 */
package com.oblatia.framework.biz.requester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblatia.framework.biz.requester.annotation.API;
import com.oblatia.framework.biz.requester.bufferstore.BufferStoreBuilder;
import com.oblatia.framework.requester.Requester;
import com.oblatia.framework.requester.RequesterProtocol;
import com.oblatia.framework.requester.http.HttpCall;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.IAPI;
import com.oblatia.testsupport.LocalServer;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The requester's buffered call: the network call of a BufferStore builder stores the answer on
 * disk, and its store call replays it without asking the server again.
 */
@RunWith(RobolectricTestRunner.class)
public class BufferStoreTest {
    /**
     * The API name SHELF is the only name shelfBuilder's IAPI accepts, which ties this method to
     * the local url.
     */
    interface ShelfService {
        @API("SHELF")
        HttpCall<Object> shelf();
    }

    private LocalServer server;
    /**
     * Counts the requests the local server answered; it stays at 1 across a replay when nothing
     * reaches the network.
     */
    private final AtomicInteger served = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // Every request gets the same body with code 0, so a network call succeeds and its result
        // contains Kettle.
        server = new LocalServer("/shelf", exchange -> {
            served.incrementAndGet();
            return "{\"code\":0,\"data\":{\"name\":\"Kettle\"}}";
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    public void theStoredAnswerIsReplayedWithoutTheServer() {
        final String url = server.host() + "/shelf";
        BufferStoreBuilder builder = shelfBuilder(url);

        HttpResult fromNetwork = builder.getPlainStoreCaller().execute();
        assertTrue(String.valueOf(fromNetwork.getResult()), fromNetwork.isSuccess()
                && String.valueOf(fromNetwork.getResult()).contains("Kettle"));
        assertEquals(1, served.get());

        HttpResult replayed = builder.getStoreCaller().execute();
        assertEquals(String.valueOf(fromNetwork.getResult()), String.valueOf(replayed.getResult()));
        // Still 1: the store caller answered without a second request.
        assertEquals(1, served.get());
        // The stored entry is looked up by url and GET method, with null as the third argument.
        assertTrue(BufferStore.getInstance().hasValidCache(url, HttpHelper.HttpMethod.METHOD_GET, null));
    }

    @Test(timeout = 60000)
    public void aFailedRequestKeepsTheStoredAnswer() {
        BufferStoreBuilder builder = shelfBuilder(server.host() + "/shelf");
        HttpResult fromNetwork = builder.getPlainStoreCaller().execute();
        assertTrue(String.valueOf(fromNetwork.getResult()), fromNetwork.isSuccess());

        // With the server stopped, the next network call fails, so the stored answer is the only
        // source left.
        server.stop();
        HttpResult failed = builder.getPlainStoreCaller().execute();
        assertTrue(failed == null || !failed.isSuccess());

        HttpResult replayed = builder.getStoreCaller().execute();
        // A null replay becomes the string null, so the comparison fails with a message instead of
        // throwing.
        assertEquals(String.valueOf(fromNetwork.getResult()), String.valueOf(replayed == null ? null : replayed.getResult()));
    }

    private static BufferStoreBuilder shelfBuilder(final String url) {
        IAPI shelf = new IAPI() {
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
                return "SHELF".equals(name);
            }
        };
        // The requester is given only this api, whose isAcceptable admits the SHELF name used on
        // ShelfService.
        Requester requester = new Requester.Builder().setApis(new IAPI[]{shelf}).build();
        HttpCall call = requester.createService(ShelfService.class, new RequesterProtocol()).shelf();
        BufferStore.init(RuntimeEnvironment.getApplication());
        return BufferStore.getInstance().getBuilder(call);
    }
}
