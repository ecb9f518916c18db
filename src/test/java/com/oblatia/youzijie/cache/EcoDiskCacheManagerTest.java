/*
 * Writes files of known size into the two folders EcoCacheManager names, then checks that
 * EcoDiskCacheManager adds up their sizes, reports each folder's share through the clear callback,
 * and deletes the files. setUp first initialises the framework with this test's application.
 */
package com.oblatia.youzijie.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.oblatia.ecobase.manager.EcoCacheManager;
import com.oblatia.framework.entry.QuavolixFramework;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings' "clear cache": the e-commerce part measures its two cache folders, then empties them. */
@RunWith(RobolectricTestRunner.class)
public class EcoDiskCacheManagerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
    }

    /**
     * Missing parent folders are created first, because a fresh sandbox may not have the cache
     * folders; the file holds exactly the given number of zero bytes, so the sizes in the test are
     * exact.
     */
    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void clearCacheReportsWhatItFoundAndDeletesIt() throws Exception {
        EcoCacheManager dirs = EcoCacheManager.getInstance();
        File page = new File(dirs.getExternalCacheDir(), "page.json");
        File image = new File(dirs.getCacheDirPath(), "img.png");
        write(page, 300);
        write(image, 200);
        EcoDiskCacheManager manager = new EcoDiskCacheManager();
        // 300 + 200 = 500, the sum of the files in both folders.
        assertEquals(500, manager.getCacheSize(app));

        // The one-slot array lets the lambda store the result; reading it right after clearCache
        // works only if the callback has run before clearCache returns.
        ClearCacheResult[] reported = new ClearCacheResult[1];
        manager.clearCache(app, result -> reported[0] = result);

        assertEquals(500, reported[0].getTotalSize());
        // Each key is a folder label followed by the folder's path, and each value matches the
        // file written there: 300 for the file cache and 200 for the resource cache.
        assertEquals(Long.valueOf(300), reported[0].getPathSizes().get("Eco文件缓存：" + dirs.getExternalCacheDir()));
        assertEquals(Long.valueOf(200), reported[0].getPathSizes().get("Eco资源缓存：" + dirs.getCacheDirPath()));
        assertFalse(page.exists());
        assertFalse(image.exists());
        // After clearing, measuring again finds nothing in either folder.
        assertEquals(0, manager.getCacheSize(app));
    }
}
