/*
 * Checks the full-screen picture preview in two ways. First, tapping the second picture of a
 * figure view opens the preview on index 1; a drag shorter than the close distance leaves it open,
 * and a longer one finishes it. Second, a swipe that ends in a cancel leaves the preview open.
 * Drags are fed through touch straight into onDrag, and pagerIn finds the pager's page so real
 * touch dispatch can be used.
 */
package com.oblatia.period.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.framework.ui.photo.PreviewUiConfig;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.period.base.widget.FigureImageView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.quavolix.frescopainter.FrescoPainter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A tapped picture of a post opens full screen on that picture; a short drag springs back, a long one or a tap closes it. */
@RunWith(RobolectricTestRunner.class)
public class PreviewImageWithDragCloseActivityTest {

    /**
     * Builds an event at x = 10 and the given y, hands it straight to onDrag (skipping view
     * dispatch), then recycles it.
     */
    private static void touch(PreviewImageWithDragCloseActivity preview, View page, int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 10, y, 0);
        preview.onDrag(page, event);
        event.recycle();
    }

    /**
     * A depth-first search that returns the first ViewPager found under view, or null if there is
     * none.
     */
    private static ViewPager pagerIn(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = pagerIn(((ViewGroup) view).getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    @Test
    public void tappedPictureOpensAndDragCloses() {
        FrescoPainter.initialize(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FigureImageView figures = new FigureImageView(host);
        List<FigureImageView.DisplayImageModel> pics = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            FigureImageView.DisplayImageModel model = new FigureImageView.DisplayImageModel();
            // Two pictures are used so that the tapped one, index 1, differs from the default
            // position 0.
            model.url = "http://img.example/" + i + ".jpg";
            pics.add(model);
        }
        figures.displayImage(pics, 100, 100, 0, new ImageLoadParams());
        ((ViewGroup) figures.getChildAt(1)).getChildAt(0).performClick();

        // The click on the second picture's inner view is expected to start the preview activity.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(PreviewImageWithDragCloseActivity.class.getName(), started.getComponent().getClassName());
        PreviewImageWithDragCloseActivity preview =
                Robolectric.buildActivity(PreviewImageWithDragCloseActivity.class, started).setup().get();
        // Runs the work that the preview posted while it was set up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, preview.getmCurrentPosition());
        // A positive distance is needed, or the half and double drags below would be the same.
        assertTrue(preview.dragCloseDistance() > 0);

        View page = new View(preview);
        touch(preview, page, MotionEvent.ACTION_DOWN, 100);
        // For example, with a distance of 300 the finger moves from 100 to 250, which is within
        // the distance, so the preview stays open.
        touch(preview, page, MotionEvent.ACTION_MOVE, 100 + preview.dragCloseDistance() / 2);
        touch(preview, page, MotionEvent.ACTION_UP, 100 + preview.dragCloseDistance() / 2);
        assertFalse(preview.isFinishing());

        touch(preview, page, MotionEvent.ACTION_DOWN, 100);
        // With the same distance of 300, the finger moves from 100 to 700, which is beyond the
        // distance, so the release finishes the preview.
        touch(preview, page, MotionEvent.ACTION_MOVE, 100 + preview.dragCloseDistance() * 2);
        touch(preview, page, MotionEvent.ACTION_UP, 100 + preview.dragCloseDistance() * 2);
        assertTrue(preview.isFinishing());
    }

    /** A swipe to the next picture: the pager takes the touch over and the picture gets a cancel, which leaves the preview open. */
    @Test
    public void aSwipeThePagerTakesOverLeavesThePreviewOpen() {
        FrescoPainter.initialize(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PreviewImageModel picture = new PreviewImageModel();
        picture.imageUrl = "http://img.example/0.jpg";
        List<PreviewImageModel> pictures = new ArrayList<>();
        pictures.add(picture);
        PreviewUiConfig config = new PreviewUiConfig(1, pictures, 0, null);
        config.enableDrag = true;
        PreviewImageWithDragCloseActivity.enterActivity(host, config);
        PreviewImageWithDragCloseActivity preview = Robolectric.buildActivity(PreviewImageWithDragCloseActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Uses the pager's first page so the events go through normal touch dispatch instead of
        // onDrag.
        View page = pagerIn(preview.getWindow().getDecorView()).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // The finger moves 50 px left and only 2 px down, which is a sideways swipe.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 102, 0));
        // The gesture ends in a cancel rather than an up, and the cancel must not count as a
        // release that closes the preview.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_CANCEL, 200, 102, 0));
        assertFalse(preview.isFinishing());
    }
}
