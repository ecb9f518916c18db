package com.oblatia.sdk.core;

/**
 * URL text with its Chinese characters percent-encoded and everything else kept, as
 * {@link com.oblatia.app.common.util.URLEncoderUtils} encodes it.
 */
public class URLEncoderUtils {

    public static String encode(String text, String charset) {
        return text == null ? null : com.oblatia.app.common.util.URLEncoderUtils.encodeChineseChars(text, charset);
    }
}
