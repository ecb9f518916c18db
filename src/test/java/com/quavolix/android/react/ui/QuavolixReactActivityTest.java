/*
 * Builds a page subclass that adds no packages of its own and loads an asset bundle while it is
 * being prepared. It then checks that the content view holds a ReactRootView showing the module,
 * with MainReactPackage as its first package.
 */
package com.quavolix.android.react.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.shell.MainReactPackage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuavolixReactActivityTest {

    /** A page that loads its asset bundle while it is prepared, as the host's subclasses do. */
    public static class DemoPageActivity extends QuavolixReactActivity {
        /**
         * Left empty, so any package on the root comes from the base class, not from this page.
         */
        @Override
        protected void onCreateReactPackage(List<ReactPackage> packages) {
        }

        @Override
        protected void onPrepareReactActivity(Bundle savedInstanceState) {
            // Loads the asset bundle "index.android.bundle", the module "DemoPage" and the saved
            // state.
            loadReactAssetsApp("index.android.bundle", "DemoPage", savedInstanceState);
        }
    }

    @Test
    public void aPageLoadedWhilePreparingOpensWithTheMainPackage() {
        DemoPageActivity activity = Robolectric.buildActivity(DemoPageActivity.class).setup().get();
        // Runs the work posted to the main looper, so the root view is in place before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The root view is expected as the first child of the activity's content frame.
        ReactRootView root = (ReactRootView) content.getChildAt(0);
        assertEquals("DemoPage", ((TextView) root.getChildAt(0)).getText().toString());
        assertTrue(root.getReactInstanceManager().getPackages().get(0) instanceof MainReactPackage);
    }
}
