package com.oblatia.youzijie.dynamicso;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavolix.android.react.ReactLoader;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.ui.dynamicsoloader.DynamicSoLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The RN runtime step of the app's start (ApplicationInit): the React Native libraries of the old
 * install are removed once, and React pages ask the dynamic loader whether the runtime is there.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicRNSOManagerTest {

    /** The loader is process-wide: later tests open React pages without it. */
    @After
    public void dropTheLoader() {
        ReactLoader.getInstance().setDynamicLoader(null);
    }

    @Test
    public void startRemovesTheOldRuntimeLibrariesOnceAndReportsTheRuntimeMissing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(DynamicSoLoader.getInstance().getSoLoaderPath(context));
        File old = writeLibrary(dir, "libyoga.so");
        File other = writeLibrary(dir, "libother.so");

        DynamicRNSOManager.getInstance().init(context);

        assertFalse(old.exists());
        assertTrue("not one of the runtime's libraries", other.exists());
        assertTrue(SharedPreferencesUtil.getBoolean(context, "isRNSoRemoved", false));
        assertFalse(DynamicRNSOManager.getInstance().isRNSoLoaded());
        assertFalse(ReactLoader.getInstance().getDynamicLoader().isLoaded());

        // the removal is done: a later start leaves the folder as it is
        File copied = writeLibrary(dir, "libyoga.so");
        DynamicRNSOManager.getInstance().init(context);
        assertTrue(copied.exists());
    }

    private static File writeLibrary(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }
}
