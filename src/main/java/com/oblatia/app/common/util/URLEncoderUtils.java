/*
 * Percent-encodes only runs of CJK ideographs (U+4E00–U+9FA5) with the given charset, leaving
 * every other character as it is.
 */
package com.oblatia.app.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @desc 编码工具类
 */
@Deprecated
public class URLEncoderUtils {  
  
    // 正则  
    private static String CHINESE_PATTERN = "[\u4e00-\u9fa5]+";  
  
    public static String encodeChineseChars(String str,String encode) {  
  
        try {  
            Matcher matcher = Pattern.compile(CHINESE_PATTERN).matcher(str);  
            StringBuffer sb = new StringBuffer();  
            while (matcher.find()) {  
                // The encoded text has no '$' or backslash, the only characters appendReplacement
                // treats specially. An unknown charset name returns the input unchanged.
                matcher.appendReplacement(sb, URLEncoder.encode(matcher.group(0), encode));  
            }  
            matcher.appendTail(sb);  
            return sb.toString();  
        } catch (UnsupportedEncodingException e) {  
            e.printStackTrace();  
            return str;  
        }  
    }  
  
}
