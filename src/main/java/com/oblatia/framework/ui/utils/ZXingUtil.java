/*
 * Encodes a string as a QR code with UTF-8 text and draws it into an ARGB bitmap, black modules on
 * opaque white.
 */
package com.oblatia.framework.ui.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public class ZXingUtil {
    private static final int BLACK = 0xff000000;

    public static Bitmap createQrCode(String str, int qrWidth, int qrHeight) throws WriterException {
        // An empty string returns null instead of reaching the encoder.
        if(com.oblatia.sdk.core.StringUtils.isEmpty(str)){
            return null;
        }
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix = new MultiFormatWriter().encode(str,
                BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
        // The bitmap size is read back from the matrix, not taken from qrWidth and qrHeight.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Pixels are stored row-major: with width 200, the module at x 3, y 2 goes to index 2 *
        // 200 + 3 = 403.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = BLACK;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
