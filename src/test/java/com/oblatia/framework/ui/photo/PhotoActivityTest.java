/*
 * Checks the photo picker flow under Robolectric. PhotoActivity.enterActivity starts the picker
 * screen, and with a read permission granted it opens the album screen. A selection recorded in
 * the process-wide PhotoController reaches the listener once finishPicking is called. Each test
 * ends by waiting for the album's background media load, so that load does not post into a later
 * test.
 */
package com.oblatia.framework.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.oblatia.framework.ui.photo.controller.PhotoController;
import com.oblatia.framework.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Picking a photo: the picker opens the album, and the picture chosen there is handed to the screen that asked. */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    @Test
    public void thePhotoChosenInTheAlbumReachesTheCaller() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // With the permission already granted, the picker is expected to open the album screen on
        // its first pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        final List<String> picked = new ArrayList<>();
        // The listener records each delivered photo's URL and a "cancel" marker, so the final
        // string check also fails if onCancel fired.
        PhotoActivity.enterActivity(app, new ArrayList<PhotoModel>(), new PhotoConfig(), new OnSelectPhotoListener() {
            @Override
            public void onResultSelect(List<PhotoModel> photos) {
                for (PhotoModel photo : photos) {
                    picked.add(photo.getUrl());
                }
            }

            @Override
            public void onResultSelectCompressPath(List<String> compressPaths) {
            }

            @Override
            public void onCancel() {
                picked.add("cancel");
            }
        });
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(PhotoActivity.class, started).setup();
        // Idling the main looper runs what the picker posted during setup, after which the album
        // screen must be the next started activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BucketOverviewActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // In the album the user ticks a picture and confirms.
        PhotoController.getInstance(app).addSelected(new PhotoModel(1, 1, "Camera", "/sdcard/DCIM/a.jpg", true, "/sdcard/DCIM/a.jpg"));
        // The assertion below needs this call to reach onResultSelect with the single ticked
        // model. A call to onResultSelectCompressPath alone would leave the list empty.
        PhotoController.getInstance(app).finishPicking(false);
        shadowOf(Looper.getMainLooper()).idle();

        // For one element List.toString gives "[x]", so this proves exactly one photo with that
        // URL and no cancel.
        assertEquals("[/sdcard/DCIM/a.jpg]", picked.toString());
        // The album's media load runs in the background and posts back to the main thread; it ends
        // here, not in a later test.
        for (int i = 0; i < 10 || PhotoController.getInstance(app).getMediaManager().isLoading() && i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void onAndroid13TheMediaPermissionOpensTheAlbum() throws InterruptedException {
        // From Android 13 the system grants the photo permission, never the old storage one.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // A null listener is enough here, since only the screen that opens next is checked.
        PhotoActivity.enterActivity(app, new ArrayList<PhotoModel>(), new PhotoConfig(), null);
        Intent started = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(PhotoActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        // The expected name is compared with the component's class when the intent has one, and
        // otherwise with its action. An implicit intent therefore fails with its action shown.
        assertEquals(BucketOverviewActivity.class.getName(), next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        // Same wait as the first test: at least 10 rounds, then up to 100 while the media load is
        // still running.
        for (int i = 0; i < 10 || PhotoController.getInstance(app).getMediaManager().isLoading() && i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
