/*
 * Attaches two modules to a QuavoLixModuleManager on a Robolectric activity and checks what
 * happens to them. start hands the page data to each module, and QuavoLixModuleMethodExecuteHelper
 * passes the lifecycle call on to them. One module can call another through invokeSync by its
 * class, and this stops working once the target is removed.
 */
package com.quavolix.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QuavoLixModuleManagerTest {

    /**
     * Records the data and resume calls it receives and answers a request with a string built from
     * its arguments, so event 7 with data "x" gives "header:7:x".
     */
    public static class HeaderModule extends QuavoLixModule {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onDataUpdated(Object data) {
            calls.add("data:" + data);
        }

        @Override
        public void onResume() {
            calls.add("resume");
        }

        @Override
        public Object onRequest(int event, Object data) {
            return "header:" + event + ":" + data;
        }
    }

    /**
     * Has no code of its own; it serves only as the module that makes the call.
     */
    public static class ListModule extends QuavoLixModule {
    }

    @Test
    public void pageModulesGetTheirPageDataLifecycleAndAnswerEachOther() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuavoLixModuleManager manager = new QuavoLixModuleManager(activity, false);
        HeaderModule header = new HeaderModule();
        ListModule list = new ListModule();
        // The calls chain on the manager. The header is attached with a view container, the list
        // is registered without one, and start passes "page-1" on as the page data.
        manager.attachModule(new FrameLayout(activity), header).registerModule(list).start("page-1");

        assertEquals(Arrays.asList("data:page-1"), header.calls);
        assertSame(activity, header.getActivity());

        // The lifecycle method is passed on by its name, and it becomes the header's second
        // recorded call.
        QuavoLixModuleMethodExecuteHelper.invokeMethod("onResume", manager);
        assertEquals("resume", header.calls.get(1));

        // The list module reaches the header by its class and gets back the header's onRequest
        // answer.
        assertEquals("header:7:x", list.invokeSync(HeaderModule.class, 7, "x"));
        manager.removeModule(header);
        // Once the header is removed, the same call finds no target and returns null.
        assertNull(list.invokeSync(HeaderModule.class, 7, "x"));
    }
}
