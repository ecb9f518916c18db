package com.oblatia.sdk.common.http;

import java.util.HashMap;
import java.util.Map;

/**
 * The business protocol of a request: the headers (and cookie parameters) it carries. Implementers
 * give the map under one of the names below; each name reads the one that is given, so
 * {@link #generate()} always returns the implementer's map.
 */
public interface HttpBizProtocol {

    default Map<String, String> generate() {
        return getHeaders();
    }

    default Map<String, String> getHeaders() {
        return generateHeaders();
    }

    default Map<String, String> generateHeaders() {
        return createHeaders();
    }

    default Map<String, String> createHeaders() {
        return new HashMap<>();
    }
}
