/*
 * Hands out packet serial ids from one shared atomic counter split into two ranges. get(true)
 * yields 2 to 999 and wraps from 1000 back to 2. get(false) keeps ids at 1000 or above.
 */
package com.qiyukf.nimlib.biz;

import java.util.concurrent.atomic.AtomicInteger;

public class SerialIdGenerator {

    private static AtomicInteger mSerialId = new AtomicInteger(1);
    private static final short MINIMUM = 2;
    private static final short BOUNDARY = 1000;

    /**
     * The counter is reset to next only if no other thread has moved it since id was drawn.
     * Otherwise a fresh id is drawn.
     */
    private static short compareAndSet(short cur, short next, boolean inc) {
        int expected = mSerialId.get();
        if ((short) expected == cur && mSerialId.compareAndSet(expected, next)) {
            return next;
        } else {
            return get(inc);
        }
    }

    /**
     * With the counter at 1, get(false) draws 2, which is below 1000, so it sets 1000 and returns
     * 1000. Past 32767 the short cast turns negative, which also resets to 1000.
     */
    public static short get(boolean inc) {
        short id = (short) mSerialId.addAndGet(1);

        if (id >= BOUNDARY && inc) {
            return compareAndSet(id, MINIMUM, true);
        } else if (id < BOUNDARY && !inc) {
            return compareAndSet(id, BOUNDARY, false);
        } else {
            return id;
        }
    }
}
