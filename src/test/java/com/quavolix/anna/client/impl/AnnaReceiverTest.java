/*
 * Registers a receiver annotated with the pattern "** onShareTapped". The test then calls
 * AnnaReceiver's static hook entry points as hooked code would. The seen list records which
 * receiver callbacks ran and in what order, and the block field decides whether entry asks for the
 * call to be intercepted.
 */
package com.quavolix.anna.client.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnnaReceiverTest {

    /**
     * Static, so receiver callbacks and the test share it. It is cleared at the start of the test.
     */
    static final List<String> seen = new ArrayList<>();

    /**
     * In this test the pattern matches onShareTapped in a.B and in c.D, but not onOtherTapped.
     */
    @com.quavolix.anna.plugin.AnnaReceiver("** onShareTapped")
    public static class ShareReceiver extends IAnnaReceiver {
        /**
         * The value onMethodEnter returns: false lets the call go on, and true makes
         * AnnaReceiver.onMethodEnter report true.
         */
        boolean block;

        @Override
        public boolean onMethodEnter(String className, Object target, String method, Object[] args, String desc) {
            // Records the class, method and first argument; every call in this test passes at
            // least one argument.
            seen.add("enter " + className + "." + method + "(" + args[0] + ")");
            return block;
        }

        @Override
        public Object onIntercept(String className, Object target, String method, Object[] args, String desc) {
            seen.add("intercept");
            // Whatever this returns is handed back as the hooked method's result.
            return Boolean.TRUE;
        }

        @Override
        public void onMethodExit(String className, Object target, String method, Object[] args, String desc) {
            seen.add("exit");
        }
    }

    @Test
    public void hookedCallsReachTheReceiversWhosePatternMatches() {
        seen.clear();
        ShareReceiver receiver = new ShareReceiver();
        assertTrue(AnnaReceiver.register(receiver));
        // An anonymous IAnnaReceiver has no pattern annotation, so register refuses it.
        assertFalse("a class without the annotation is refused", AnnaReceiver.register(new IAnnaReceiver() {
        }));
        try {
            // The receiver is not blocking, so entry reports false, the call runs on and its exit
            // is reported.
            assertFalse(AnnaReceiver.onMethodEnter("a.B", this, "onShareTapped", new Object[]{1}, "V"));
            AnnaReceiver.onMethodExit("a.B", this, "onShareTapped", new Object[]{1}, "V");
            // onOtherTapped matches no pattern, so nothing is added to seen.
            assertFalse(AnnaReceiver.onMethodEnter("a.B", this, "onOtherTapped", new Object[]{2}, "V"));

            receiver.block = true;
            // With block set, entry reports true, and the caller asks onIntercept for the return
            // value; the "Z" descriptor marks a boolean return.
            if (AnnaReceiver.onMethodEnter("c.D", this, "onShareTapped", new Object[]{3}, "V")) {
                assertEquals("the receiver's value is what the hooked method returns",
                        Boolean.TRUE, AnnaReceiver.onIntercept("c.D", this, "onShareTapped", new Object[]{3}, "Z"));
            }
            // The intercepted call has no "exit" entry, and the unmatched call left no trace at
            // all.
            assertEquals(java.util.Arrays.asList("enter a.B.onShareTapped(1)", "exit",
                    "enter c.D.onShareTapped(3)", "intercept"), seen);
        } finally {
            // Registration is static, so the receiver is removed even when an assertion fails,
            // keeping it from reaching other tests.
            AnnaReceiver.unregister(receiver);
        }
    }
}
