/*
 * Decodes AVIF data for Fresco as a custom ImageDecoder bound to one URL. forUrl hands out one
 * decoder per URL from a bounded cache. decode first passes the encoded image to the static
 * parse-meta listener, which must leave it with a non-zero width and height. It then decodes into
 * an ARGB_8888 bitmap of that size and, when the sample size is above 1, shrinks the result
 * through a PNG round trip before wrapping it as a CloseableStaticBitmap.
 */
package com.oblatia.framework.ui.avif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.bumptech.glide.util.ByteBufferUtil;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;
import com.oblatia.sdk.core.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.aomedia.avif.android.AvifDecoder;

public class QuavoLixFrescoAvifDecoder implements ImageDecoder {
    private static final String TAG = "QuavoLixFrescoAvifDecoder";

    /**
     * The header listener of the vendor's Fresco fork (EncodedImage's parse-meta hook). Upstream
     * Fresco hands the encoded data to project code only here, so the decoder calls it, with the
     * URL of the load it was made for.
     */
    public interface EncodedImageParseMetaListener {
        EncodedImage onResult(String url, EncodedImage encodedImage);
    }

    /**
     * Static, so one listener serves every decoder, and the last value set replaces earlier ones.
     * When it is null, decode uses the size the EncodedImage already has.
     */
    private static EncodedImageParseMetaListener metaListener;
    /** One decoder per URL: Fresco's bitmap cache key compares the custom decoder by identity. */
    private static final LruCache<String, QuavoLixFrescoAvifDecoder> DECODERS = new LruCache<>(128);
    /**
     * Passed to the listener on every decode. It is null for decoders made with the public
     * constructor.
     */
    private final String url;

    /**
     * Builds a decoder with no URL, so the listener receives null for it.
     */
    public QuavoLixFrescoAvifDecoder() {
        this(null);
    }

    private QuavoLixFrescoAvifDecoder(String url) {
        this.url = url;
    }

    public static void setEncodedImageParseMetaListener(EncodedImageParseMetaListener listener) {
        metaListener = listener;
    }

    /**
     * Synchronized because get and put are separate LruCache calls. The cache holds 128 entries,
     * so a URL that is evicted and then requested again gets a new instance with a new identity.
     */
    public static synchronized QuavoLixFrescoAvifDecoder forUrl(String url) {
        QuavoLixFrescoAvifDecoder decoder = DECODERS.get(url);
        if (decoder == null) {
            decoder = new QuavoLixFrescoAvifDecoder(url);
            DECODERS.put(url, decoder);
        }
        return decoder;
    }

    /**
     * PNG is lossless, so the 80 quality hint has no effect. The bytes only feed BitmapFactory in
     * downsample.
     */
    private static byte[] compressToPng(Bitmap image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 80, stream);
        return stream.toByteArray();
    }

    public static Bitmap downsample(Bitmap bitmap, int compression) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new ByteArrayInputStream(compressToPng(bitmap)),
                null, options);

        // BitmapFactory rounds inSampleSize down to a power of 2. A 1000x800 bitmap with
        // compression 2 comes back about 500x400, and a compression of 3 acts as 2.
        options.inSampleSize = compression;
        options.inJustDecodeBounds = false;
        Bitmap bt = BitmapFactory.decodeStream(
                new ByteArrayInputStream(compressToPng(bitmap)), null, options);

        return bt;
    }

    @Override
    public CloseableImage decode(EncodedImage encodedImage, int i, QualityInfo qualityInfo, ImageDecodeOptions imageDecodeOptions) {
        try {
            if (metaListener != null) {
                encodedImage = metaListener.onResult(url, encodedImage);
            }
            // Without a size there is no bitmap to decode into, so null is returned instead.
            if(encodedImage.getWidth()==0 || encodedImage.getHeight()==0){
                LogUtils.warn(TAG, "encodedImage 宽高为0，不符合，return null");
                return null;
            }
            InputStream inputStream = encodedImage.getInputStream();
            ByteBuffer byteBuffer = ByteBufferUtil.fromStream(inputStream);
            Bitmap bitmap = Bitmap.createBitmap(encodedImage.getWidth(),
                    encodedImage.getHeight(),
                    Bitmap.Config.ARGB_8888);
            // Decodes into the preallocated bitmap. A failure shows up in the returned flag rather
            // than as an exception.
            boolean isSuccess = AvifDecoder.decode(byteBuffer, byteBuffer.remaining(), bitmap, 4);
            if (!isSuccess) {
                LogUtils.warn(TAG, "解码avif失败，return null");
                return null;
            }
            LogUtils.info(TAG, "解码avif成功，宽高：" + bitmap.getWidth() + ":" + bitmap.getHeight() + " sampleSize:" + encodedImage.getSampleSize());
            if (encodedImage.getSampleSize() > 1) {
                Bitmap sampledBitmap = downsample(bitmap, encodedImage.getSampleSize());
                // Rotation angle and EXIF orientation are carried over from the encoded image
                // unchanged.
                CloseableStaticBitmap closeableStaticBitmap = new CloseableStaticBitmap(sampledBitmap, SimpleBitmapReleaser.getInstance(),
                        qualityInfo, encodedImage.getRotationAngle(), encodedImage.getExifOrientation());
                LogUtils.info(TAG, "压缩avif成功，返回");
                // the full-size decode is no longer needed once the sampled copy exists
                bitmap.recycle();
                return closeableStaticBitmap;
            } else {
                CloseableStaticBitmap closeableStaticBitmap = new CloseableStaticBitmap(bitmap, SimpleBitmapReleaser.getInstance(),
                        qualityInfo, encodedImage.getRotationAngle(), encodedImage.getExifOrientation());
                LogUtils.info(TAG, "不必压缩，直接返回");
                return closeableStaticBitmap;
            }

        } catch (Exception e) {
            // Any exception during decoding or downsampling is passed on to the pipeline as a failure.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
