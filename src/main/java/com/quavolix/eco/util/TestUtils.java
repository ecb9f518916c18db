/*
 * Provides five remote GIF addresses as one shared static array.
 */
package com.quavolix.eco.util;

/**
 * 测试用code类
 *
 */
public class TestUtils {

    /**
     * The array is public and non-final, so any caller can replace or change it.
     */
    public static String[] gifUrls = {
            "http://www.dabaoku.com/gif/157/gif002.gif",
            "http://www.dabaoku.com/gif/157/gif003.gif",
            "http://www.dabaoku.com/gif/157/gif004.gif",
            "http://www.dabaoku.com/gif/167/gif001.gif",
            "http://www.dabaoku.com/gif/167/gif007.gif"
    };

}
