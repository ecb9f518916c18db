/*
 * Builds an AppActivity whose onCreate makes an anonymous BaseActivityModule before calling super.
 * Robolectric's full setup then drives the activity. The test checks that the module records
 * create and then resume, while the activity's content view, back press and finishing still work.
 */
package com.oblatia.sdk.wrapper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.oblatia.sdk.appcompat.AppActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A module made on an AppActivity receives the activity's lifecycle, and through BaseActivityModule
 * the activity's own content view and back/finish still run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseActivityModuleTest {

    public static class ModuleActivity extends AppActivity {
        final List<String> seen = new ArrayList<>();
        TextView content;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is in place when the activity's window
            // is built.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            // Constructed ahead of super.onCreate. The expected "create" entry shows the module
            // receives the onCreate dispatched right after.
            new BaseActivityModule(this, this) {
                @Override
                public void onCreate(Bundle savedInstanceState) {
                    // Each override calls super first so BaseActivityModule's own handling still
                    // runs.
                    super.onCreate(savedInstanceState);
                    seen.add("create");
                }

                @Override
                public void onResume() {
                    super.onResume();
                    seen.add("resume");
                }
            };
            super.onCreate(savedInstanceState);
            content = new TextView(this);
            content.setId(android.R.id.text1);
            setContentView(content);
        }
    }

    @Test
    public void aModuleSeesTheLifecycleAndHandsContentAndBackToTheActivity() {
        // setup drives create, start and resume, which is why both "create" and "resume" are
        // expected.
        ModuleActivity activity = Robolectric.buildActivity(ModuleActivity.class).setup().get();

        assertEquals(Arrays.asList("create", "resume"), activity.seen);
        // findViewById returns that very TextView, which shows setContentView reached the
        // activity's window despite the module.
        assertSame(activity.content, activity.findViewById(android.R.id.text1));

        // The back press goes through the activity and must end in finish.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
