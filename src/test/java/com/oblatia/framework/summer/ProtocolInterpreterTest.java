/*
 * Covers three ways ProtocolInterpreter.create resolves a @ProtocolShadow interface. An interface
 * with generated glue resolves to that forwarder, the same instance on each call. One whose key
 * has a @Protocol class and a table entry in summer.data calls into that class method by method.
 * One with no registration answers default values. Greeter and GreeterImpl share the key
 * SummerTestGreeter, although GreeterImpl does not implement Greeter.
 */
package com.oblatia.framework.summer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolInterpreterTest {

    @ProtocolShadow("SummerTestGreeter")
    public interface Greeter {
        String greet(String name);

        boolean isWelcome(String name);
    }

    /**
     * Matched to Greeter by the annotation key, not by implements; it defines greet but not
     * isWelcome.
     */
    @Protocol("SummerTestGreeter")
    public static class GreeterImpl {
        public String greet(String name) {
            return "hello " + name;
        }
    }

    @ProtocolShadow("NoSuchProtocol")
    public interface Unregistered {
        int count();

        String name();
    }

    @Test
    public void shadowWithGeneratedGlueResolvesToItsForwarder() {
        IFramework framework = ProtocolInterpreter.getDefault().create(IFramework.class);
        assertTrue(framework instanceof com.oblatia.framework.summer.data.impl.IFramework);
        // assertSame shows create returns the same forwarder again and does not build a new one
        // per call.
        assertSame(framework, ProtocolInterpreter.getDefault().create(IFramework.class));
    }

    @Test
    public void shadowWithoutGlueCallsItsProtocolImplementation() {
        Greeter greeter = ProtocolInterpreter.getDefault().create(Greeter.class);
        assertEquals("hello summer", greeter.greet("summer"));
        // The implementation lacks this method: the call answers the default instead of failing.
        assertFalse(greeter.isWelcome("summer"));
    }

    @Test
    public void unregisteredProtocolAnswersDefaults() {
        Unregistered unregistered = ProtocolInterpreter.getDefault().create(Unregistered.class);
        // The answers are Java's defaults: 0 for int, null for object types.
        assertEquals(0, unregistered.count());
        assertNull(unregistered.name());
        // getImplMethod looks up a method-glue class by its full name and answers null when there
        // is no such class.
        assertNull(ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.NoSuchProtocol"));
    }
}
