/*
 * Checks the image preview's static starter from start to finish. Each test builds three preview
 * models and calls enterActivity on the application. It then takes the Intent that Robolectric's
 * shadow application recorded and builds the activity from that Intent. The first test reads the
 * ViewPager and the title. The second drives deletion through the top-right button and the bottom
 * menu dialog, then reads what the passed listener collected.
 */
package com.oblatia.ecobase.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.testsupport.Fingers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The image preview opens from its starter on the picture it was given, with a page for each; a
 * listener of the framework preview that the starter passes hears the deletions.
 */
@RunWith(RobolectricTestRunner.class)
public class EcoPreviewImageActivityTest {

    @Test
    public void opensOnTheGivenPictureWithAPageForEach() {
        Application app = RuntimeEnvironment.getApplication();
        List<PreviewImageModel> pictures = new ArrayList<>();
        // Three models give a pager count of 3, and index 1 is the middle picture.
        for (String name : new String[]{"a", "b", "c"}) {
            PreviewImageModel model = new PreviewImageModel();
            model.url = "http://localhost/" + name + ".png";
            pictures.add(model);
        }
        // The start index 1 is zero-based, and no listener is passed on this call.
        EcoPreviewImageActivity.enterActivity(app, false, false, false, EcoPreviewImageActivity.MODE_SAVE, pictures, 1, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EcoPreviewImageActivity.class.getName(), started.getComponent().getClassName());

        EcoPreviewImageActivity activity = Robolectric.buildActivity(EcoPreviewImageActivity.class, started).setup().get();
        assertFalse(activity.isFinishing());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The title shows the 1-based position over the count, so index 1 of 3 reads 2/3.
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void opensForAFrameworkListenerAndTellsItOfADeletion() {
        Application app = RuntimeEnvironment.getApplication();
        List<PreviewImageModel> pictures = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            PreviewImageModel model = new PreviewImageModel();
            model.url = "http://localhost/" + name + ".png";
            pictures.add(model);
        }
        // Collects each index handed to the listener, since deleted::add serves as the listener.
        List<Integer> deleted = new ArrayList<>();
        EcoPreviewImageActivity.enterActivity(app, false, false, EcoPreviewImageActivity.MODE_DELETE, pictures, 1, deleted::add);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EcoPreviewImageActivity.class.getName(), started.getComponent().getClassName());

        EcoPreviewImageActivity activity = Robolectric.buildActivity(EcoPreviewImageActivity.class, started).setup().get();
        Fingers.tap(activity.findViewById(R.id.ivRight));
        // getLatestDialog returns the bottom menu that the tap on ivRight just showed.
        Dialog menu = ShadowDialog.getLatestDialog();
        // The first menu item is tapped, and the list must then hold only the current index, 1.
        Fingers.tap(((ViewGroup) menu.findViewById(R.id.bottom_menu_items)).getChildAt(0));
        assertEquals(Collections.singletonList(1), deleted);
    }
}
