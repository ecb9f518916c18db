package com.oblatia.sdk.common.http.volley;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/**
 * A cache of responses by request key.
 */
public interface Cache {

    Entry get(String key);

    void put(String key, Entry entry);

    void initialize();

    void invalidate(String key, boolean fullExpire);

    void remove(String key);

    void clear();

    /** A cached response: its body and the freshness the server gave it. */
    class Entry implements Serializable {

        private static final long serialVersionUID = 1L;

        public byte[] data;
        public String etag;
        public long serverDate;
        public long lastModified;
        /** Expiry in epoch millis. */
        public long ttl;
        /** When to refresh, in epoch millis. */
        public long softTtl;
        public Map<String, String> responseHeaders = Collections.emptyMap();

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            return softTtl < System.currentTimeMillis();
        }
    }
}
