/*
 * Checks ViewController.adjustVideoSize for a player sized 1080x608. One side of the video view
 * fills the player and the other is scaled to keep the video's own aspect ratio.
 */
package com.quavolix.crsdk.video;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.quavolix.frescopainter.FrescoPainter;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.LoaderImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A small player 1080x608 px sizes the video to fit inside it, keeping the video's own shape.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewControllerTest {

    /**
     * Builds a player holding the sixteen views that ViewController looks up by id, sets the
     * player size, fits a video of the given size and returns the layout params of the resulting
     * video view.
     */
    private static ViewGroup.LayoutParams fit(int videoWidth, int videoHeight) {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        FrescoPainter.initialize(app);
        // This array and the id array are parallel: entry i of each names one view, so their order
        // and length must stay matched.
        View[] views = {new TextureView(app), new LoaderImageView(app), new ProgressBar(app), new LinearLayout(app),
                new ImageView(app), new TextView(app), new TextView(app), new SeekBar(app), new RelativeLayout(app),
                new ImageView(app), new ImageView(app), new ImageView(app), new TextView(app), new LinearLayout(app),
                new TextView(app), new ImageView(app)};
        int[] ids = {R.id.video_textureview, R.id.iv_front_cover, R.id.pb_loading, R.id.linear_bottom,
                R.id.iv_control_bar_pause, R.id.tv_current_time, R.id.tv_total_time, R.id.seekbar, R.id.rl_mengban,
                R.id.iv_back, R.id.iv_close, R.id.iv_play, R.id.tv_content, R.id.linear_replay,
                R.id.tv_replay_hint, R.id.iv_replay};
        FrameLayout player = new FrameLayout(app);
        for (int i = 0; i < views.length; i++) {
            views[i].setId(ids[i]);
            player.addView(views[i]);
        }
        // The controller finds its child views by these ids inside the frame.
        ViewController controller = new ViewController(app, player);
        // These set the player size, 1080 wide and 608 high, which is the box the video must fit
        // in.
        controller.setVideoWidth(1080);
        controller.setVideoHeight(608);
        controller.adjustVideoSize(videoWidth, videoHeight);
        return controller.getTextureView().getLayoutParams();
    }

    @Test
    public void aSmallPlayerKeepsTheVideoShape() {
        // A 1280x544 video is wider in shape than the player (about 2.35 against 1.78), so the
        // width fills and the height scales to 1080*544/1280 = 459.
        ViewGroup.LayoutParams wide = fit(1280, 544);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, wide.width);
        assertEquals(1080 * 544 / 1280, wide.height);

        // A 720x1280 video is taller than the player's shape, so the height fills and the width
        // scales to 608*720/1280 = 342.
        ViewGroup.LayoutParams tall = fit(720, 1280);
        assertEquals(608 * 720 / 1280, tall.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, tall.height);
    }
}
