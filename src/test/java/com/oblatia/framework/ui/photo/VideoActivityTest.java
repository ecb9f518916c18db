package com.oblatia.framework.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** A web page's video input: the video picked in the device's picker is handed to the page. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void theVideoPickedAfterARotationReachesThePage() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> picked = new ArrayList<>();
        VideoActivity.enterActivity(new VideoSelectListener() {
            @Override
            public void onCancle() {
                picked.add("cancel");
            }

            @Override
            public void onSelect(List<VideoSelectModel> videos) {
                picked.add(videos.get(0).getUri().toString());
            }
        });
        ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();

        // The device is turned while the picker is open; the picker answers the new screen.
        screen.recreate();
        screen.get().onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/video/7")));

        assertEquals("[content://media/video/7]", picked.toString());
    }
}
