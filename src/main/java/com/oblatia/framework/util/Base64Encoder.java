package com.oblatia.framework.util;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of a text (its UTF-8 bytes), in the standard alphabet on one line, as request params
 * carry it.
 */
public class Base64Encoder {

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        return new String(Base64Str.encode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }
}
