package com.oblatia.youzijie.manager.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblatia.ecobase.utils.EcoSPHepler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The update check on the main screen offers the cached version only when it is newer than the
 * installed 1.0: parts compare as numbers, a longer equal version is newer, the same or an older
 * one is not, and a version with a part that is no number is never offered.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionManagerTest {

    private boolean offered(String cachedVersionName) {
        EcoSPHepler.getShareInstance().putString("version_tips", "{\"version_name\":\"" + cachedVersionName + "\",\"level\":2}");
        return new VersionManager().hasCachedUpdate(RuntimeEnvironment.getApplication());
    }

    @Test
    public void onlyANewerCachedVersionIsOffered() {
        assertTrue(offered("1.10"));
        assertTrue(offered("1.0.1"));
        assertFalse(offered("1.0"));
        assertFalse(offered("0.9.9"));
        assertFalse(offered("1.x"));
    }
}
