/*
 * Opens the video channel by its route against a local server that answers the video list, video
 * info and shop-window paths, and {} for any other. The channel's title comes from the shop-window
 * answer, and its slogan and two videos come from the list answer. Only the first video has a
 * redirect_url, which routes to the feed player. That player is built from the captured intent and
 * polled until its list has a page showing the same video.
 */
package com.oblatia.ecomain.ui.videochannel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.util.Base64Encoder;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The video channel, opened by its URI, shows its title, slogan and the videos of the video API's first page;
 * a video opens the feed player on it.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the video API's URLs are fixed when FeedsVideoDataManger is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.videochannel")
public class EcoVideoChannelActivityTest {
    /**
     * A new server for every test; BASE_URL is pointed at it in each setup.
     */
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            String data = "{}";
            if (path.endsWith("/api/video/list")) {
                // Only the first video carries a redirect_url; its params value is the Base64
                // encoding of a JSON object naming video 1.
                data = "{\"has_more\":false,\"top_slogan\":\"Watch and save\",\"list\":["
                        + "{\"video_id\":1,\"content\":\"Cotton socks, five pairs\",\"duration_seconds\":15,"
                        + "\"redirect_url\":\"oblatia:///video/feeds?params=" + Base64Encoder.encode("{\"video_id\":\"1\"}") + "\"},"
                        + "{\"video_id\":2,\"content\":\"A kettle that whistles\",\"duration_seconds\":30}]}";
            } else if (path.endsWith("/api/video/info")) {
                // The info answer names the same video, so the player's first page can be checked
                // by its text.
                data = "{\"video_id\":1,\"content\":\"Cotton socks, five pairs\"}";
            } else if (path.endsWith("/api/content_channel/shopwindow")) {
                data = "{\"title\":\"Video deals\"}";
            }
            return LocalServer.eco(data);
        });
        EcoHttpServer.BASE_URL = server.address();
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        LocalServer.initEcoClient();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test(timeout = 60000)
    public void uriOpensTheChannelWithItsVideos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EcoVideoChannelActivity activity = Screens.openRoute("oblatia:///video/channel", EcoVideoChannelActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.video_channel_target);
        TextView title = (TextView) activity.findViewById(R.id.tv_title);
        // the header block (both headers), the videos and the footer
        for (int i = 0; i < 1000 && (list.getAdapter().getItemCount() < 4 || title.getText().length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Video deals", title.getText().toString());
        // Lays the list out tall enough that the header block, both videos and the footer are all
        // children at once.
        Screens.layout(list, 6000);
        StringBuilder shown = new StringBuilder();
        // Each row adds its slogan followed by a colon or its description followed by a semicolon,
        // in child order, so the expected string fixes the order too: header first, then the
        // videos, and the footer adds nothing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView slogan = row.findViewById(R.id.tv_header_slogan);
            TextView text = row.findViewById(R.id.tv_video_des);
            if (slogan != null) {
                shown.append(slogan.getText()).append(':');
            }
            if (text != null) {
                shown.append(text.getText()).append(';');
            }
        }
        assertEquals("Watch and save:Cotton socks, five pairs;A kettle that whistles;", shown.toString());

        // the first video (after the header block) opens the feed player on that video
        list.getChildAt(1).performClick();
        // Child 1 is the first video, since the header block is a single child; Robolectric only
        // records the intent the click starts.
        Intent feeds = shadowOf(app).getNextStartedActivity();
        assertEquals(EcoFeedsVideoPlayActivity.class.getName(), feeds.getComponent().getClassName());
        // A recorded intent launches nothing, so the player is built from it by hand.
        EcoFeedsVideoPlayActivity player = Robolectric.buildActivity(EcoFeedsVideoPlayActivity.class, feeds).setup().get();
        RecyclerView pages = (RecyclerView) player.findViewById(R.id.video_feeds_target);
        // The player's adapter may not be set at first; the loop waits until it holds at least one
        // page.
        for (int i = 0; i < 1000 && (pages.getAdapter() == null || pages.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Laid out at a phone height so that the first page is child 0.
        Screens.layout(pages, 1920);
        TextView playing = pages.getChildAt(0).findViewById(R.id.tv_video_des);
        assertEquals("Cotton socks, five pairs", playing.getText().toString());
    }
}
