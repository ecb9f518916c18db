/*
 * Builds a Weibo WeiboMultiMessage from a ShareContent. buildMessage takes its status text from
 * getStatusText and its picture from getImageData, passed through compressImage, and it attaches
 * an ImageObject only when bytes come out. getImageData reads the local file at most once per
 * instance and caches the result, null included, so getThumbData and later calls return the same
 * array.
 */
package com.oblatia.framework.share.sdk.sina;

import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.media.MeetyouediaObject;
import com.oblatia.framework.share.sdk.media.QuavolixImage;
import com.oblatia.framework.share.sdk.util.Compressor;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A share in the form Weibo takes it: the status text (the text, then the link) and the picture's
 * bytes when the share carries a picture on the device.
 */
class SinaShareContent {

    private final ShareContent content;
    private byte[] imageData;
    /**
     * This is set before the read, so a read that yields null is not tried again.
     */
    private boolean imageRead;

    SinaShareContent(ShareContent content) {
        this.content = content;
    }

    String getStatusText() {
        StringBuilder sb = new StringBuilder();
        if (content.text != null) {
            sb.append(content.text);
        }
        if (content.targetUrl != null && !sb.toString().contains(content.targetUrl)) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(content.targetUrl);
        }
        return sb.toString();
    }

    /** The bytes of the shared picture when it is a file on the device, else null. */
    byte[] getImageData() {
        if (!imageRead) {
            imageRead = true;
            // content.media wins over content.mediaObject when both are set.
            MeetyouediaObject media = content.media != null ? content.media : content.mediaObject;
            // Only a local QuavolixImage gives bytes; a network image or other media leaves
            // imageData null.
            if (media instanceof QuavolixImage && ((QuavolixImage) media).isLocal()) {
                imageData = readFile(((QuavolixImage) media).getLocalFile());
            }
        }
        return imageData;
    }

    byte[] getThumbData() {
        return getImageData();
    }

    /** The picture re-encoded at the size Weibo's upload accepts; null stays null. */
    byte[] compressImage(byte[] data) {
        // An empty array is returned as it is, without compression.
        return data == null || data.length == 0 ? data : new Compressor(data, false).compressToBytes();
    }

    WeiboMultiMessage buildMessage() {
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject text = new TextObject();
        text.text = getStatusText();
        message.textObject = text;
        byte[] data = compressImage(getImageData());
        // With no picture the message carries only its text.
        if (data != null) {
            ImageObject image = new ImageObject();
            image.imageData = data;
            message.imageObject = image;
        }
        return message;
    }

    private static byte[] readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The array is sized from file.length() before the read starts.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // A single read may return fewer bytes than asked for, so the loop runs until the
            // array is full or the stream ends.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }
}
