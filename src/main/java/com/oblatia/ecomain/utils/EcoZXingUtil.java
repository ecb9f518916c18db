/*
 * Renders a string as a square QR code bitmap, either plain or with a logo bitmap pasted over its
 * centre. Both methods encode with UTF-8 and no margin through ZXing's QRCodeWriter, then copy the
 * module matrix into an ARGB pixel array, black for set modules and white otherwise. The logo
 * variant first stores half the logo width in the static logoSize, so that field is shared between
 * calls. Both return null when encoding throws WriterException.
 */
package com.oblatia.ecomain.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.framework.ui.utils.ZXingUtil;
import com.oblatia.sdk.core.LogUtils;

import java.util.Hashtable;

public class EcoZXingUtil extends ZXingUtil {
    // half of the logo's side length
    private static int logoSize = 50;
    public static ChangeQuickRedirect patchRedirect;

    public static Bitmap createQrBitmap(String str, int size) {
        WriterException writerException;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, Integer.valueOf(size)}, null, patchRedirect, true, 10468, new Class[]{String.class, Integer.TYPE}, Bitmap.class);
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        try {
            Hashtable hashtable = new Hashtable();
            hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hashtable.put(EncodeHintType.MARGIN, Integer.valueOf(0));
            BitMatrix bitMatrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, size, size, hashtable);
            // Pixels are stored row-major at index y * size + x, and setPixels with stride size
            // maps them back onto the grid; only the size x size area of the matrix is read.
            int[] pixels = new int[(size * size)];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (bitMatrix.get(x, y)) {
                        // -16777216 is opaque black (0xFF000000) and -1 is opaque white.
                        pixels[(y * size) + x] = -16777216;
                    } else {
                        pixels[(y * size) + x] = -1;
                    }
                }
            }
            Bitmap createBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            createBitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return createBitmap;
        } catch (WriterException e) {
            writerException = e;
            LogUtils.error("Exception", writerException);
            return null;
        }
    }

    /**
     * Draws the QR code and replaces its centre square with the logo, which is scaled to 2 *
     * logoSize pixels in each direction.
     */
    public static Bitmap createQrBitmapWithLogo(String str, int size, int logoWidth, Bitmap bitmap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, Integer.valueOf(size), Integer.valueOf(logoWidth), bitmap}, null, patchRedirect, true, 10469, new Class[]{String.class, Integer.TYPE, Integer.TYPE, Bitmap.class}, Bitmap.class);
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        try {
            // Overwrites the static value on every call; an odd logoWidth such as 61 gives 30
            // through truncation.
            logoSize = (int) (((float) logoWidth) / 2.0f);
            Hashtable hashtable = new Hashtable();
            hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Error correction level H is the highest ZXing offers, leaving the most redundancy so
            // the code stays readable with its centre covered.
            hashtable.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hashtable.put(EncodeHintType.MARGIN, Integer.valueOf(0));
            BitMatrix bitMatrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, size, size, hashtable);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            int centerX = width / 2;
            int centerY = height / 2;
            Matrix matrix = new Matrix();
            matrix.setScale((((float) logoSize) * 2.0f) / ((float) bitmap.getWidth()), (((float) logoSize) * 2.0f) / ((float) bitmap.getHeight()));
            Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            int[] pixels = new int[(size * size)];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Only pixels strictly inside the centre square take logo colours. For size
                    // 300 and logoWidth 60, logoSize is 30 and the centre is 150, so x and y from
                    // 121 to 179 read logo offsets 1 to 59; all other pixels come from the matrix.
                    if (x <= centerX - logoSize || x >= logoSize + centerX || y <= centerY - logoSize || y >= logoSize + centerY) {
                        if (bitMatrix.get(x, y)) {
                            pixels[(y * size) + x] = -16777216;
                        } else {
                            pixels[(y * size) + x] = -1;
                        }
                    } else {
                        pixels[(y * size) + x] = createBitmap.getPixel((x - centerX) + logoSize, (y - centerY) + logoSize);
                    }
                }
            }
            Bitmap createBitmap2 = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            createBitmap2.setPixels(pixels, 0, size, 0, 0, size, size);
            return createBitmap2;
        } catch (WriterException e) {
            LogUtils.error("Exception", e);
            return null;
        }
    }
}
