/*
 * Checks that encrypt turns a phone-number-shaped text into something different and that decrypt
 * gives the same text back. It also checks that decrypt of a string encrypt did not produce
 * returns null rather than throwing or returning other text.
 */
package com.oblatia.framework.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EncryptManagerTest {

    @Test
    public void storedTextDecryptsBackAndForeignTextGivesNull() {
        EncryptManager manager = EncryptManager.getInstance();
        String stored = manager.encrypt("13800000000");
        assertNotEquals("13800000000", stored);
        assertEquals("13800000000", manager.decrypt(stored));
        assertNull(manager.decrypt("bm90IGVuY3J5cHRlZA=="));
    }
}
