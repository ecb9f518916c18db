/*
 * Sets up the framework and the Dilutions router with uiInterpreter.conf, then builds an oblatia
 * URI for /setclipboard whose data field holds a share code. The test checks that the router
 * accepts the URI and, once the main looper has run, that the clipboard's first item holds exactly
 * that text.
 */
package com.oblatia.ecobase.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.utils.DilutionsUriBuilder;
import com.oblatia.framework.entry.QuavolixFramework;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** A web page's /setclipboard command: the text it carries (a Taobao share code) is put on the clipboard. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EcoProtocolHelperTest {

    @Test
    public void setClipboardCommandPutsTheTextOnTheClipboard() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        // The route table comes from uiInterpreter.conf, so the router is set up with it before
        // any URI is handled.
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);

        String uri = DilutionsUriBuilder.buildUri("oblatia", "/setclipboard", "{\"data\":\"Share code 8xYz\"}");
        assertTrue(QuavolixDilutions.getInstance().handleUri(uri));
        // The clipboard write may be posted to the main looper, so the queue is run before the
        // clipboard is read.
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Share code 8xYz", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
