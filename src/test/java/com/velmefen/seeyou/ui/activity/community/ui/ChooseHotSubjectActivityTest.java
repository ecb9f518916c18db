/*
 * Robolectric tests for ChooseHotSubjectActivity. Before each test a local server answers
 * "/v2/hot_subjects" with a single subject, and an interceptor on the shared request executor
 * sends community-host requests to it; after each test both are undone. One test polls until the
 * list's row at position 1 is bound, checks its "#Sleep#" label, clicks it while a receiver
 * listens on the default EventBus, then checks the event and that the activity is finishing. The
 * other types a word and expects that same row to show it wrapped in '#'.
 */
package com.velmefen.seeyou.ui.activity.community.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.common.http.mountain.RequestBuilderExecutor;
import com.oblatia.sdk.common.http.mountain.RequestExecutorManager;
import com.oblatia.testsupport.LocalServer;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.event.ChooseHotSubjectEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

/**
 * Picking a topic for a post: the hot subjects come from the community server (here a local one),
 * a typed name is offered at once as a new topic, and tapping a row hands the topic back.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseHotSubjectActivityTest {
    private LocalServer server;
    private RequestBuilderExecutor toLocalServer;

    /**
     * EventBus calls onEvent by its name, so renaming the method would stop delivery and leave
     * chosen null.
     */
    public static class Receiver {
        ChooseHotSubjectEvent chosen;

        public void onEvent(ChooseHotSubjectEvent event) {
            chosen = event;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new LocalServer("/v2/hot_subjects", exchange -> "{\"code\":0,\"message\":\"\",\"data\":{\"subject_list\":[{\"id\":7,\"name\":\"Sleep\",\"introduction\":\"Nights with a baby\"}]}}");
        final String local = server.host();
        toLocalServer = new RequestBuilderExecutor() {
            @Override
            public RequestBuilder onRequest(RequestBuilder request) {
                // Only the circle host part of the URL is swapped. For example, a hot-subjects URL
                // keeps its path and now reaches the local server.
                return request.setUrl(request.getUrl().replace(AppHost.getCircleHost(), local));
            }
        };
        // The manager is a process-wide singleton, so this interceptor outlives the test unless
        // stopServer removes it.
        RequestExecutorManager.getInstance().addInterceptor(toLocalServer);
    }

    @After
    public void stopServer() {
        // The interceptor is removed before the server stops, so no later request is redirected to
        // a closed port.
        RequestExecutorManager.getInstance().removeInterceptor(toLocalServer);
        server.stop();
    }

    private static RecyclerView.ViewHolder row(ChooseHotSubjectActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_hot_subjects);
        // Without a measure and layout the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String name(RecyclerView.ViewHolder row) {
        return ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void hotSubjectFromServerIsChosen() {
        ChooseHotSubjectActivity activity = Robolectric.buildActivity(ChooseHotSubjectActivity.class).setup().get();
        // The answer comes on a background thread and is handed to the main looper.
        long end = System.currentTimeMillis() + 10000;
        RecyclerView.ViewHolder first = null;
        // The loop runs for at most 10 seconds, idling the main looper on each pass. If the row
        // never binds, first stays null and the assertion below fails with a NullPointerException.
        while (first == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            first = row(activity, 1);
            if (first == null) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        assertEquals("#Sleep#", name(first));

        Receiver receiver = new Receiver();
        // The receiver is registered only around the click, so it cannot linger on the shared
        // default bus.
        EventBus.getDefault().register(receiver);
        try {
            first.itemView.performClick();
        } finally {
            EventBus.getDefault().unregister(receiver);
        }
        // Both 7 and "Sleep" come from the stubbed JSON. The event carries the bare name, without
        // the '#' marks shown in the row.
        assertEquals(7, receiver.chosen.id);
        assertEquals("Sleep", receiver.chosen.name);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void typedTopicIsOfferedAsNew() {
        ChooseHotSubjectActivity activity = Robolectric.buildActivity(ChooseHotSubjectActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText("baby");
        // There is no looper wait here: the typed word's row is expected as soon as the text is
        // set.
        assertEquals("#baby#", name(row(activity, 1)));
    }
}
