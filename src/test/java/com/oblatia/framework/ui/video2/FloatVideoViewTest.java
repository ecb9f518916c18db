/*
 * Drives a page's float video the way a page script would, through the app's uri router. It opens
 * the web activity with an encoded /web uri, then sends /FloatVideo/new and /FloatVideo/action
 * commands, passing the activity and its web view as extras. It finds the resulting view by
 * walking the window's view tree and checks play state and which drawable the play button shows.
 * The clip is an empty temp file whose duration is registered with Robolectric's metadata shadow.
 */
package com.oblatia.framework.ui.video2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * A web page's float video: its "/FloatVideo/new" command lays a video over the page, "play" plays
 * the local clip with the pause button showing, and "pause" holds it with the controls shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatVideoViewTest {

    private static boolean command(String path, JSONObject params, WebViewActivity activity, CustomWebView webView) {
        Map<String, Object> ext = new HashMap<>();
        ext.put("activity", activity);
        ext.put("webview", webView);
        String encoded = Base64.encodeToString(params.toString().getBytes(), Base64.NO_WRAP);
        return QuavolixDilutions.getInstance().handleUri("oblatia://" + path + "?params=" + encoded, null, ext);
    }

    /**
     * Depth-first search of the view tree that returns the first FloatVideoView it meets, or null
     * if there is none, which assertNotNull then reports.
     */
    private static FloatVideoView findFloatVideo(View view) {
        if (view instanceof FloatVideoView) {
            return (FloatVideoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                FloatVideoView found = findFloatVideo(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPageOpensAFloatVideoAndPlaysAndPausesIt() throws Exception {
        String page = Base64.encodeToString("{\"url\":\"http://localhost/float/page\"}".getBytes(), Base64.NO_WRAP);
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///web?params=" + page));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        CustomWebView webView = activity.webViewFragment.mWebView;
        // The file is created in the activity's cache dir and given a 10000 ms duration through
        // the metadata shadow, keyed by its absolute path, which is the same string sent as the
        // "url".
        File clip = File.createTempFile("clip", ".mp4", activity.getCacheDir());
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");

        // location and size are sent as JSON strings nested inside the params, with their numbers
        // as strings too.
        assertTrue(command("/FloatVideo/new", new JSONObject().put("url", clip.getAbsolutePath())
                .put("location", "{\"x\":\"10\",\"y\":\"20\"}").put("size", "{\"width\":\"160\",\"height\":\"90\"}"),
                activity, webView));
        FloatVideoView floatView = findFloatVideo(activity.getWindow().getDecorView());
        assertNotNull(floatView);
        BaseVideoView video = floatView.getVideoView();
        ImageView play = video.findViewById(R.id.video_operate_play_imv);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertFalse(video.isPlaying());

        assertTrue(command("/FloatVideo/action", new JSONObject().put("action", "play"), activity, webView));
        // Moves the main looper's clock on by 1.5 s; the position check below expects at least
        // 1000 ms of that to have played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(video.isPlaying());
        // getCreatedFromResId tells which resource the drawable was loaded from, so the icon is
        // checked by resource id.
        assertEquals(R.drawable.video_btn_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertTrue(video.getQuavolixPlayer().getCurrentPos() >= 1000);

        assertTrue(command("/FloatVideo/action", new JSONObject().put("action", "pause"), activity, webView));
        assertTrue(video.isPaused());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(R.drawable.ic_video_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        // After pause, the bottom control bar is visible as well as the play button.
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_operate_bottom_ll).getVisibility());
    }
}
