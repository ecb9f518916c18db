/*
 * Checks that GlideApp.with hands out GlideRequests whose placeholder option is applied to the
 * target view.
 */
package com.oblatia.framework.ui.glide;

import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlideAppTest {

    @Test
    public void glideAppHandsOutGlideRequestsWhoseRequestShowsItsPlaceholder() {
        Application app = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(app);
        ColorDrawable placeholder = new ColorDrawable(Color.GRAY);

        GlideRequests requests = GlideApp.with(app);
        // The file does not exist, so nothing loads, but the placeholder is set on the view when
        // into is called.
        requests.load(new File(app.getCacheDir(), "not-there.png")).placeholder(placeholder).into(view);

        // assertSame requires the exact drawable instance passed in, not an equal copy.
        assertSame(placeholder, view.getDrawable());
    }
}
