/*
 * Identifies an image format from its first two bytes and maps the result to a Bitmap compression
 * format. detectFormatName checks those bytes against a fixed signature for each type. It returns
 * the matching entry of FORMAT_NAMES, whose order matches the TYPE_ constants used as indexes.
 * getCompressFormat builds on it to pick PNG or JPEG.
 */
package com.oblatia.framework.share.sdk.util;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 描述：图片格式
 *
 */
public class ImageFormat {
    /** JPEG */
    public static final int TYPE_JPEG = 0;

    /** GIF */
    public static final int TYPE_GIF = 1;

    /** PNG */
    public static final int TYPE_PNG = 2;

    /** BMP */
    public static final int TYPE_BMP = 3;

    /** PCX */
    public static final int TYPE_PCX = 4;

    /** IFF */
    public static final int TYPE_IFF = 5;

    /** RAS */
    public static final int TYPE_RAS = 6;

    /** PBM */
    public static final int TYPE_PBM = 7;

    /** PGM */
    public static final int TYPE_PGM = 8;

    /** PPM */
    public static final int TYPE_PPM = 9;

    /** PSD */
    public static final int TYPE_PSD = 10;

    /** SWF */
    public static final int TYPE_SWF = 11;

    /** 格式名字 */
    public static final String[] FORMAT_NAMES = new String[] { "jpeg", "gif",
			"png", "bmp", "pcx", "iff", "ras", "pbm", "pgm", "ppm", "psd",
			"swf" };

    /**
     * 判断图片格式
     */
	public static String detectFormatName(byte[] data) {
		// Returns "" when no signature matches or data has fewer than two bytes, since read then
		// gives -1. It also returns "" for null data, because the stream constructor throws and
		// the catch swallows the error.
		int first, second;
		String rst = "";
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(data);
			first = is.read();
			second = is.read();

			if (first == 0x47 && second == 0x49) {
				rst = FORMAT_NAMES[TYPE_GIF];
			} else if (first == 0x89 && second == 0x50) {
				rst = FORMAT_NAMES[TYPE_PNG];
			} else if (first == 0xFF && second == 0xD8) {
				rst = FORMAT_NAMES[TYPE_JPEG];
			} else if (first == 0x42 && second == 0x4D) {
				rst = FORMAT_NAMES[TYPE_BMP];
			} else if (first == 0x0A && second < 0x06) {
				rst = FORMAT_NAMES[TYPE_PCX];
			} else if (first == 0x46 && second == 0x4F) {
				rst = FORMAT_NAMES[TYPE_IFF];
			} else if (first == 0x59 && second == 0xA6) {
				rst = FORMAT_NAMES[TYPE_RAS];
			} else if (first == 0x50 && (second >= 0x31 && second <= 0x36)) {
				// The digit picks the variant: 1 and 4 give pbm, 2 and 5 give pgm, 3 and 6 give
				// ppm. For example, 0x35 becomes 5, and (5 - 1) % 3 = 1 selects pgm.
				second -= 0x30;
				if (second >= 1 && second <= 6) {
					int remainder = (second - 1) % 3;
					int typeIndex = new int[] { TYPE_PBM, TYPE_PGM, TYPE_PPM }[remainder];
					rst = FORMAT_NAMES[typeIndex];
				} else {
					return rst;
				}
			} else if (first == 0x38 && second == 0x42) {
				rst = FORMAT_NAMES[TYPE_PSD];
			} else if (first == 0x46 && second == 0x57) {
				rst = FORMAT_NAMES[TYPE_SWF];
			} else {
				return rst;
			}
		} catch (Exception e) {
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return rst;
	}

	public static Bitmap.CompressFormat getCompressFormat(byte[] data) {
		String imageType = detectFormatName(data);
		Bitmap.CompressFormat format;
		// Only PNG maps to PNG; every other result, including "" for unknown data, maps to JPEG.
		if (FORMAT_NAMES[TYPE_PNG].equals(imageType)) {
			format = Bitmap.CompressFormat.PNG;
		} else {
			format = Bitmap.CompressFormat.JPEG;
		}
		return format;
	}
}
