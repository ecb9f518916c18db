/*
 * Gzip-compresses and decompresses byte arrays and strings in memory, using java.util.zip streams
 * over byte array streams. The interceptor compresses request bodies before AES encryption and
 * decompresses gzipped responses after decryption. Compression and decompression failures are
 * rethrown as plain Exception, and null or empty input mostly returns null instead of throwing.
 * isGzipped checks only the two-byte gzip header.
 */
package com.oblatia.framework.ui.safe;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class GzipUtils {
    public static final String charsetName = "UTF-8";

    /**
     * gzip 压缩
     */
    public static byte[] gzipCompress(byte[] srcBytes) throws Exception {
        // Null returns null, but an empty array still produces a valid gzip stream that holds only
        // the header and trailer.
        if(srcBytes == null){
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        java.util.zip.GZIPOutputStream gzipOutputStream = null;
        try {
            try {
                gzipOutputStream = new java.util.zip.GZIPOutputStream(byteArrayOutputStream);
                gzipOutputStream.write(srcBytes);
                // Closing the gzip stream before toByteArray writes the remaining deflate data and
                // the trailer; reading earlier would yield a truncated stream.
                gzipOutputStream.close();
            } catch (Exception e) {
                throw new Exception(e.getMessage());
            }
            return byteArrayOutputStream.toByteArray();
        } finally {
            try {
                byteArrayOutputStream.close();
                if (gzipOutputStream != null) {
                    gzipOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * gzip压缩字符串
     */
    public static byte[] gzipCompressString(String strMsg, String charsetName) throws Exception {

        // Unlike gzipCompress, an empty string also returns null instead of an empty gzip stream.
        if (strMsg == null || strMsg.length() == 0) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        java.util.zip.GZIPOutputStream gzipOutputStream = null;
        try {
            try {
                gzipOutputStream = new java.util.zip.GZIPOutputStream(byteArrayOutputStream);
                gzipOutputStream.write(strMsg.getBytes(charsetName));
                gzipOutputStream.close();
            } catch (Exception e) {
                throw new Exception(e.getMessage());
            }
            return byteArrayOutputStream.toByteArray();
        } finally {
            try {
                byteArrayOutputStream.close();
                if (gzipOutputStream != null) {
                    gzipOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static boolean isGzipped(byte[] buf) {
        // GZIP_MAGIC is 0x8b1f stored low byte first, so byte 0 must be 0x1f and byte 1 must be
        // 0x8b; buf needs at least two bytes, or indexing throws.
        return (buf[0] == (byte) (java.util.zip.GZIPInputStream.GZIP_MAGIC)) &&
                (buf[1] == (byte) (java.util.zip.GZIPInputStream.GZIP_MAGIC >> 8));
    }


    /**
     * gzip解压缩
     */
    public static byte[] gzipDecompress(byte[] compressedBytes)
            throws Exception {
        // Null or empty input returns null instead of throwing.
        if (compressedBytes == null || compressedBytes.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(compressedBytes);
        java.util.zip.GZIPInputStream ungzip = null;
        try {
            try {
                ungzip = new java.util.zip.GZIPInputStream(in);
                byte[] buffer = new byte[256];
                int n;
                // Reads in 256-byte chunks until read returns -1.
                while ((n = ungzip.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } catch (IOException e) {
                Log.e("gzip compress error.", String.valueOf(e.getMessage()));
                // Data that is not gzip or is truncated raises IOException, which is logged and
                // wrapped in a plain Exception.
                throw new Exception(e);
            }
        } finally {
            try {
                out.close();
                in.close();
                if (ungzip != null) {
                    ungzip.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * gzip解压成string字符串
     */
    public static String gzipDecompressToString(byte[] compressedBytes, String charsetName)
            throws Exception {
        // Null or empty input returns null, the same as in gzipDecompress.
        if (compressedBytes == null || compressedBytes.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(compressedBytes);
        java.util.zip.GZIPInputStream ungzip = null;
        try {
            try {
                ungzip = new java.util.zip.GZIPInputStream(in);
                byte[] buffer = new byte[256];
                int n;
                while ((n = ungzip.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                }
                // The output is decoded as a whole, so multi-byte UTF-8 characters split across
                // 256-byte chunks still decode correctly.
                return out.toString(charsetName);
            } catch (IOException e) {
                Log.e("gzip compress error.", String.valueOf(e.getMessage()));
                throw new Exception(e);
            }
        } finally {
            try {
                out.close();
                in.close();
                if (ungzip != null) {
                    ungzip.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
