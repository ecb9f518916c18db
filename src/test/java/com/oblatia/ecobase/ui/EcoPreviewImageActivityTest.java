package com.oblatia.ecobase.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The image preview opens from its starter on the picture it was given, with a page for each. */
@RunWith(RobolectricTestRunner.class)
public class EcoPreviewImageActivityTest {

    @Test
    public void opensOnTheGivenPictureWithAPageForEach() {
        Application app = RuntimeEnvironment.getApplication();
        List<PreviewImageModel> pictures = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            PreviewImageModel model = new PreviewImageModel();
            model.url = "http://localhost/" + name + ".png";
            pictures.add(model);
        }
        EcoPreviewImageActivity.enterActivity(app, false, false, false, EcoPreviewImageActivity.MODE_SAVE, pictures, 1, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EcoPreviewImageActivity.class.getName(), started.getComponent().getClassName());

        EcoPreviewImageActivity activity = Robolectric.buildActivity(EcoPreviewImageActivity.class, started).setup().get();
        assertFalse(activity.isFinishing());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
    }
}
