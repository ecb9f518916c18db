/*
 * Drives the socket receiver with two broadcasts and swaps its dispatcher for one that returns a
 * single recording processor per key. Each processor stores its key and counts down a shared
 * latch. The synchronized list and the latch are the state shared with whichever thread runs
 * process.
 */
package com.oblatia.framework.biz.push.msgprocess;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An "action_socket_data" broadcast reaches the processors the receiver's dispatcher picks for its
 * socket key, off the main thread; a key outside the notify types is dispatched too.
 */
@RunWith(RobolectricTestRunner.class)
public class QuavolixSocketReceiverTest {

    @Test
    public void socketBroadcastRunsTheDispatchedProcessors() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<Integer> keys = Collections.synchronizedList(new ArrayList<Integer>());
        // Two, one for each broadcast sent below; await returns false after five seconds if either
        // processor never ran.
        final CountDownLatch done = new CountDownLatch(2);
        QuavolixSocketReceiver receiver = new QuavolixSocketReceiver() {
            @Override
            protected PushMsgDispatcher getDispatcher() {
                return new PushMsgDispatcher() {
                    @Override
                    public List<MsgProcessor> dispatch(Context context, final int key, Intent intent) {
                        return Collections.<MsgProcessor>singletonList(new MsgProcessor() {
                            @Override
                            public void process() {
                                keys.add(key);
                                done.countDown();
                            }
                        });
                    }
                };
            }
        };
        // 16 and 99 fix one key inside the notify types and one outside, so both kinds of key
        // reach dispatch.
        assertTrue(receiver.isNotifyType(16));
        assertFalse(receiver.isNotifyType(99));

        receiver.onReceive(app, new Intent("action_socket_data").putExtra("socket_key", 16));
        receiver.onReceive(app, new Intent("action_socket_data").putExtra("socket_key", 99));
        // The test waits on the latch instead of checking at once, because the processors may run
        // off the calling thread.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(keys.contains(16));
        assertTrue(keys.contains(99));
    }
}
