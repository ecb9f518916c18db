package com.oblatia.framework.biz.requester.union;

import com.oblatia.framework.requester.http.HttpCall;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins several calls of one request (BufferStoreBuilder.union: the stored copy and the network
 * call that stores) so that they are run together, in the order they were added.
 */
public class Unioner {

    private final List<HttpCall> calls = new ArrayList<>();
    private final List<Boolean> flags = new ArrayList<>();

    /**
     * @param call the call to run
     * @param last true for the call whose answer replaces what the calls before it gave
     */
    public void add(HttpCall call, boolean last) {
        if (call != null) {
            calls.add(call);
            flags.add(last);
        }
    }
}
