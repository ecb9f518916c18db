/*
 * Runs BitmapUtil against Robolectric's Android graphics. One test saves a bitmap into the
 * directory CacheDisc reports and checks the file. The other writes a wide PNG with desktop
 * ImageIO and checks that decoding at a requested size leaves neither side below that size.
 */
package com.oblatia.framework.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.oblatia.framework.biz.util.CacheDisc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BitmapUtilTest {

    @Test
    public void aSavedBitmapIsFoundUnderItsNameInTheBitmapCacheDir() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap qrcode = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        File file = new File(CacheDisc.getCacheDirPath(context), "qrcode_test");
        // Removing any file left by an earlier run keeps the following isFile check from passing
        // on stale output.
        file.delete();

        assertTrue(BitmapUtil.saveBitmap(context, qrcode, "qrcode_test", 0, Integer.MAX_VALUE));
        assertTrue(file.isFile() && file.length() > 0);

        // A null bitmap must report false and leave no file under its name.
        assertFalse("nothing to save", BitmapUtil.saveBitmap(context, null, "none", 0, Integer.MAX_VALUE));
        assertFalse(new File(CacheDisc.getCacheDirPath(context), "none").exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // the photo is read by its real size, and the sample size applies
    public void aWidePhotoIsDecodedNoSmallerThanTheAskedSize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "wide_photo.png");
        // The PNG is 800 by 200. Against a requested 100 by 100, the assertion accepts a halving
        // to 400 by 100, while a quartering to 200 by 50 would fail on the height.
        ImageIO.write(new BufferedImage(800, 200, BufferedImage.TYPE_INT_RGB), "png", file);

        Bitmap decoded = BitmapUtil.decodeBitmap(context, file.getPath(), 100, 100);

        assertNotNull(decoded);
        assertTrue("decoded " + decoded.getWidth() + "x" + decoded.getHeight(),
                decoded.getWidth() >= 100 && decoded.getHeight() >= 100);
    }
}
