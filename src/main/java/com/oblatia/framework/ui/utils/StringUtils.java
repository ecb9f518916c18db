/*
 * Cuts a string to a width budget: characters whose UTF-16 high byte is zero count one unit,
 * others two, and a character is never split.
 */
package com.oblatia.framework.ui.utils;

public class StringUtils {

	public static String truncate(String content, int maxLenth) {
		try {
			byte[] bytes = content.getBytes("Unicode");
			int nBytes = 0;
			int i = 2;
			for (; i < bytes.length && nBytes < maxLenth; i++) {
				if (i % 2 == 1) {
					nBytes++;
				} else if (bytes[i] != 0) {
					nBytes++;
				}
			}
			if (i % 2 == 1) {
				if (bytes[i - 1] != 0) {
					i = i - 1;
				} else {
					i = i + 1;
				}
			}
			return new String(bytes, 0, i, "Unicode");
		} catch (Exception e) {
			e.printStackTrace();
			return content;
		}
	}
}
