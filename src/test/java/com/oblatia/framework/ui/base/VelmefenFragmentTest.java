/*
 * Checks that a VelmefenFragment passes a state save on to the modules registered with its module
 * manager. DraftModule keeps the bundle it was handed. The test adds the page to a running
 * activity, takes the activity through pause, stop and state saving, and checks that the module
 * received the bundle.
 */
package com.oblatia.framework.ui.base;

import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.quavolix.module.QuavoLixModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A page's modules are asked to save their state when the page's state is saved. */
@RunWith(RobolectricTestRunner.class)
public class VelmefenFragmentTest {

    public static class DraftModule extends QuavoLixModule {
        /**
         * Stays null until the module is asked to save.
         */
        Bundle saved;

        @Override
        public void onSaveInstanceState(Bundle outState) {
            saved = outState;
        }
    }

    public static class PageFragment extends VelmefenFragment {
        final DraftModule module = new DraftModule();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The module is registered after super.onCreate, once the fragment's manager is ready
            // for registration.
            super.onCreate(savedInstanceState);
            getQuavoLixModuleManager().registerModule(module);
        }

        @Override
        protected int getLayout() {
            return 0;
        }

        @Override
        protected void initView(View view) {
        }
    }

    @Test
    public void aPageModuleIsAskedToSaveItsStateWithThePage() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        PageFragment page = new PageFragment();
        // commitNow adds the fragment at once, so it is created and the module registered before
        // the state is saved.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // Saving the activity's state saves its fragments too, and that call is expected to reach
        // the module.
        controller.pause().stop().saveInstanceState(new Bundle());
        assertNotNull(page.module.saved);
    }
}
