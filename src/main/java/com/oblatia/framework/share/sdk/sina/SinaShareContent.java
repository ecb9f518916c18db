package com.oblatia.framework.share.sdk.sina;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.media.MeetyouediaObject;
import com.oblatia.framework.share.sdk.media.QuavolixImage;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * A share as Weibo takes it: one text (title, text and link) and at most one picture, read from a
 * local file (a web picture is not fetched here).
 */
public class SinaShareContent {
    /** Weibo's limit for the picture of a post. */
    private static final int MAX_IMAGE_BYTES = 2 * 1024 * 1024;
    private final ShareContent content;

    public SinaShareContent(ShareContent content) {
        this.content = content;
    }

    public String getStatusText() {
        StringBuilder sb = new StringBuilder();
        if (content.title != null && content.title.length() > 0) {
            sb.append(content.title);
        }
        if (content.text != null && content.text.length() > 0) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(content.text);
        }
        if (content.targetUrl != null && content.targetUrl.length() > 0) {
            sb.append(' ').append(content.targetUrl);
        }
        return sb.toString();
    }

    private File imageFile() {
        MeetyouediaObject media = content.mediaObject != null ? content.mediaObject : content.media;
        if (media == null && content.images != null && !content.images.isEmpty()) {
            media = content.images.get(0);
        }
        if (media instanceof QuavolixImage && ((QuavolixImage) media).isLocal()) {
            File file = ((QuavolixImage) media).getLocalFile();
            return file != null && file.exists() ? file : null;
        }
        return null;
    }

    /** The picture's bytes, or null when the share has no local picture. */
    public byte[] getImageData() {
        File file = imageFile();
        if (file == null) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public byte[] getThumbData() {
        return getImageData();
    }

    /** The picture as a JPEG small enough for Weibo (quality lowered step by step). */
    public byte[] compressImage(byte[] data) {
        if (data == null || data.length <= MAX_IMAGE_BYTES) {
            return data;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return null;
        }
        byte[] result = data;
        for (int quality = 90; quality >= 10 && result.length > MAX_IMAGE_BYTES; quality -= 20) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            result = out.toByteArray();
        }
        bitmap.recycle();
        return result;
    }

    /** The message the Weibo client posts: the text, and the picture when there is one. */
    public WeiboMultiMessage buildMessage() {
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject text = new TextObject();
        text.text = getStatusText();
        message.textObject = text;
        byte[] image = compressImage(getImageData());
        if (image != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.imageData = image;
            message.imageObject = imageObject;
        }
        return message;
    }
}
