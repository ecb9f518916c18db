/*
 * Re-encodes an in-memory image as a smaller file or byte array. The constructor reads only the
 * image bounds into width and height. decodeBitmap later turns those into a sample size through
 * calculateSampleSize and decodes a downsampled bitmap. For data taken as JPEG, it then rotates
 * the bitmap upright by the EXIF orientation, which readExifOrientation and readBytesAsInt parse
 * straight from the raw bytes. compressToFile writes PNG or JPEG at quality 95 as usePng selects,
 * while compressToBytes always writes JPEG at quality 100. Both decode afresh from data on every
 * call and recycle the decoded bitmap once it is encoded.
 */
package com.oblatia.framework.share.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.oblatia.sdk.core.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 描述：图片压缩类
 *
 */
public class Compressor {
    /**
     * Tag for the error lines logged while parsing EXIF data.
     */
    private final String tag = getClass().getSimpleName();
    /**
     * Read only by compressToFile; compressToBytes ignores it.
     */
    private boolean usePng;//默认使用jpg压缩
    /**
     * Source bytes, shared by bounds reading, decoding and EXIF parsing.
     */
    private byte[] data;
    /**
     * Pixel bounds from the constructor; calculateSampleSize rounds odd values up to even and
     * writes them back here.
     */
    private int width;
    private int height;

    public Compressor(byte[] data, boolean usePng) {
        this.data = data;
        this.usePng = usePng;

        // inJustDecodeBounds makes decodeByteArray fill outWidth and outHeight without allocating
        // pixels, so the constructor stays cheap for large images.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        width = options.outWidth;
        height = options.outHeight;
    }

    // 解码图片，JPEG 按 EXIF 方向旋转
    private Bitmap decodeBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The sample size is derived from the bounds read in the constructor, so decoding yields a
        // bitmap about 1/inSampleSize of the size on each side.
        options.inSampleSize = calculateSampleSize();
        Bitmap.CompressFormat format = ImageFormat.getCompressFormat(data);
        Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // getCompressFormat reports JPEG for every format except PNG, so GIF, BMP and others also
        // reach the EXIF reader, which returns 0 degrees when the bytes hold no JPEG markers.
        if (b != null && format.equals(Bitmap.CompressFormat.JPEG)) {
            b = rotateBitmap(b, readExifOrientation(data));
        }
        return b;
    }

    /**
     * Chooses the decode divisor from the aspect ratio and the longer side. For example, 3000x4000
     * gives a ratio of 0.75 and a longer side under 4990, so the result is 2.
     */
    private int calculateSampleSize() {
        if (width % 2 == 1) {
            width += 1;
        }
        if (height % 2 == 1) {
            height += 1;
        }
        int inSampleSize = 1;
        int longerSide = width > height ? width : height;
        int shorterSide = width > height ? height : width;
        float ratio = (float) shorterSide / longerSide;

        if (ratio <= 1 && ratio > 9.0 / 16.0) {
            if (longerSide < 1664) {
                inSampleSize = 1;
            } else if (longerSide < 4990) {
                inSampleSize = 2;
            } else if (longerSide > 4990 && longerSide < 10240) {
                inSampleSize = 4;
            } else {
                // A longer side of exactly 4990 also lands here, giving 4990 / 1280 = 3.
                inSampleSize = longerSide / 1280 == 0 ? 1 : longerSide / 1280;
            }
        } else if (ratio <= 9.0 / 16.0 && ratio > 0.5) {
            // For example, 1080x1920 gives a ratio of exactly 0.5625, so this branch applies and
            // 1920 / 1280 = 1.
            inSampleSize = longerSide / 1280 == 0 ? 1 : longerSide / 1280;
        } else {
            // Long, narrow images: 1080x2400 gives a ratio of 0.45, and ceil(2400 / 2844.4) = 1.
            inSampleSize = (int) Math.ceil(longerSide / (1280.0 / ratio));
        }

        return inSampleSize;
    }

    /**
     * Returns the rotation in degrees (0, 90, 180 or 270). It returns 0 for null data, a malformed
     * segment, a missing orientation tag, or a mirrored or other unsupported value.
     */
    private int readExifOrientation(byte[] data) {
        int exifOrientation = 0;
        if (data == null) {
            return exifOrientation;
        }

        int offset = 0;
        int length = 0;

        // Walks the JPEG marker segments; the offset + 3 bound keeps the marker byte and its two
        // length bytes inside the array.
        while (offset + 3 < data.length && (data[offset++] & 0xFF) == 0xFF) {
            int marker = data[offset] & 0xFF;

            // Check if the marker is a padding.
            if (marker == 0xFF) {
                continue;
            }
            // From here, offset points at the segment's big-endian length, which counts its own
            // two bytes but not the marker.
            offset++;

            // Check if the marker is SOI or TEM.
            if (marker == 0xD8 || marker == 0x01) {
                continue;
            }
            // Check if the marker is EOI or SOS.
            if (marker == 0xD9 || marker == 0xDA) {
                break;
            }

            // Get the length and check if it is reasonable.
            length = readBytesAsInt(data, offset, 2, false);
            if (length < 2 || offset + length > data.length) {
                LogUtils.error(tag, "Invalid length");
                return exifOrientation;
            }

            // break if it is EXIF.
            if (marker == 0xE1 && length >= 8
                    && readBytesAsInt(data, offset + 2, 4, false) == 0x45786966
                    && readBytesAsInt(data, offset + 6, 2, false) == 0) {

                // Skipping the length field and the 6-byte identifier leaves offset at the TIFF
                // header and length as the bytes left in the segment.
                offset += 8;
                length -= 8;
                break;
            }

            // Skip other markers.
            offset += length;
            // Resetting length stops the check after the loop from reading a skipped segment as
            // EXIF data when the loop ends without a break.
            length = 0;
        }

        if (length > 8) {
            int exifTag = readBytesAsInt(data, offset, 4, false);
            if (exifTag != 0x49492A00 && exifTag != 0x4D4D002A) {
                LogUtils.error(tag, "Invalid byte order");
                return exifOrientation;
            }
            // The first accepted header value means little-endian and the second big-endian; all
            // later reads use this order.
            boolean littleEndian = (exifTag == 0x49492A00);

            // The IFD0 offset is relative to the TIFF header, and the extra 2 steps past the
            // entry-count field. A stored offset of 8 gives count 10, the smallest accepted value.
            int count = readBytesAsInt(data, offset + 4, 4,
                    littleEndian) + 2;
            if (count < 10 || count > length) {
                LogUtils.error(tag, "Invalid offset");
                return exifOrientation;
            }
            offset += count;
            length -= count;

            // Reads the entry count that sits just before the first entry.
            count = readBytesAsInt(data, offset - 2, 2,
                    littleEndian);
            // Entries are 12 bytes each, and the orientation value is read from the first two
            // bytes at entry offset + 8.
            while (count-- > 0 && length >= 12) {
                exifTag = readBytesAsInt(data, offset, 2,
                        littleEndian);
                if (exifTag == 0x0112) { // We only support orientation.
                    int orientation = readBytesAsInt(data,
                            offset + 8, 2, littleEndian);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_NORMAL:
                            exifOrientation = 0;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            exifOrientation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            exifOrientation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            exifOrientation = 270;
                            break;
                        // Mirrored orientations fall here and yield 0.
                        default:
                            LogUtils.error(tag, "Unsupported orientation");
                            return exifOrientation;
                    }
                    return exifOrientation;
                }
                offset += 12;
                length -= 12;
            }
        }

        LogUtils.error(tag, "Orientation not found");
        return exifOrientation;
    }

    /**
     * Packs up to four bytes into an int. The bytes 0x01 0x02 give 258 big-endian and 513
     * little-endian.
     */
    private int readBytesAsInt(byte[] data, int offset, int length,
                               boolean littleEndian) {
        int value = 0;
        if (littleEndian) {
            for (int i = length - 1; i >= 0; --i) {
                value = (value << 8) | (data[offset + i] & 0xFF);
            }
        } else {
            for (int i = 0; i < length; ++i) {
                value = (value << 8) | (data[offset + i] & 0xFF);
            }
        }
        return value;
    }

    /**
     * Returns a new bitmap rotated by degrees, filtered while transforming; source is not recycled
     * here.
     */
    private Bitmap rotateBitmap(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
    }

    /**
     * The stream is opened before decoding, so the file is created or truncated first. The finally
     * block closes it even when decoding or compressing throws, and the same File is returned.
     */
    public File compressToFile(File outputFile) throws IOException {
        FileOutputStream fos = null;
        fos = new FileOutputStream(outputFile);
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap bmp = decodeBitmap();
            bmp.compress(usePng ? Bitmap.CompressFormat.PNG
                    : Bitmap.CompressFormat.JPEG, 95, baos);
            // Recycling is safe here because the encoded bytes are already in baos.
            bmp.recycle();
            fos.write(baos.toByteArray());
            fos.flush();
            baos.close();
        } finally {
            fos.close();
        }
        return outputFile;
    }

    /**
     * Returns JPEG bytes at quality 100, or null when decoding yields no bitmap or compress
     * throws.
     */
    public byte[] compressToBytes() {
        Bitmap bitmap = decodeBitmap();
        ByteArrayOutputStream baos = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                return baos.toByteArray();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (baos != null) {
                        baos.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        return null;
    }
}
