/*
 * Calls syncUserConfigByKey with no logged-in user and waits for either listener method. It then
 * checks that exactly one callback arrived: onSyncResult with a null HttpResult.
 */
package com.velmefen.seeyou.ui.activity.user.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oblatia.sdk.common.http.HttpResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A profile sync with nobody logged in sends nothing and tells the caller it failed. */
@RunWith(RobolectricTestRunner.class)
public class UserSyncManagerTest {

    @Test
    public void syncWithoutAUserFails() throws Exception {
        // Each callback appends a tagged entry, so the final list shows both which method ran and
        // how often.
        final List<String> results = new ArrayList<>();
        UserSyncManager.getInstance().syncUserConfigByKey(new UserSyncManager.ISyncListener() {
            @Override
            public void onSyncResult(HttpResult result) {
                results.add("failed:" + result);
            }

            @Override
            public void onSyncError(String data) {
                results.add("synced:" + data);
            }
        }, "小树");
        // Polls up to 200 times, 20 ms apart, idling the main looper, and stops at the first
        // entry.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Collections.singletonList("failed:null"), results);
    }
}
