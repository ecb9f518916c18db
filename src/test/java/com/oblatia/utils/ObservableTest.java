/*
 * Checks the lifecycle-bound Observable from Java: observers added with a LifecycleOwner are
 * dropped when that owner is destroyed, while one added with a null owner stays. Owner is a bare
 * LifecycleOwner whose registry the test drives by hand, and seen collects what forEach visits, so
 * each assertion reads the current observers in forEach's order.
 */
package com.oblatia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ObservableTest {

    static class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    private static List<String> seen(Observable<String> observable) {
        List<String> seen = new ArrayList<>();
        // forEach takes a Kotlin function type, so the Java lambda must return Unit.INSTANCE.
        observable.forEach(s -> {
            seen.add(s);
            return Unit.INSTANCE;
        });
        return seen;
    }

    @Test
    public void observersOfAnOwnerLeaveWhenItIsDestroyed() {
        Owner owner = new Owner();
        // The owner is moved to resumed before observers are added, so it is live when added.
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        Observable<String> observable = new Observable<>();
        observable.addObserver(owner, "page");
        observable.addObserver(null, "global");
        observable.addObserver(owner, "page"); // added again: still one entry
        // The null-owner observer comes first in the order, and the repeated page add left one
        // entry.
        assertEquals(Arrays.asList("global", "page"), seen(observable));

        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        assertEquals(Arrays.asList("global"), seen(observable));
        // A destroyed owner's add returns false and adds nothing.
        assertFalse(observable.addObserver(owner, "late"));
        assertEquals(Arrays.asList("global"), seen(observable));
    }
}
