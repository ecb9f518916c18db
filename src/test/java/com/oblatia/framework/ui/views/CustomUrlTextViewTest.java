/*
 * Checks that setTextFilterUrl replaces a URL in the text with a fixed link label that carries one
 * ClickableSpan. Clicking that span must post a MyURLSpanClickEvent on the default EventBus,
 * holding the original URL and the id given to setBlockId. The test subscribes itself only around
 * the click.
 */
package com.oblatia.framework.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.oblatia.framework.ui.event.MyURLSpanClickEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Links in posts and comments: a tap is told to the app with the link and circle, and marked as a link tap. */
@RunWith(RobolectricTestRunner.class)
public class CustomUrlTextViewTest {
    private final List<MyURLSpanClickEvent> events = new ArrayList<>();

    @Subscribe
    public void onLink(MyURLSpanClickEvent event) {
        events.add(event);
    }

    @Test
    public void aTappedLinkIsPostedWithItsCircle() {
        CustomUrlTextView view = new CustomUrlTextView(RuntimeEnvironment.getApplication());
        view.setBlockId(7);
        view.setTextFilterUrl("see https://example.com/topic?id=3 now");
        Spanned text = (Spanned) view.getText();
        // The whole URL, query included, becomes the label; the text before and after it is kept.
        assertEquals("see 网页链接 now", text.toString());
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertFalse(view.isLinkClick());

        EventBus.getDefault().register(this);
        try {
            spans[0].onClick(view);
        } finally {
            // Unregistered in finally, so a failing click leaves no subscriber on the shared
            // default bus.
            EventBus.getDefault().unregister(this);
        }
        assertTrue(view.isLinkClick());
        assertEquals(1, events.size());
        assertEquals("https://example.com/topic?id=3", events.get(0).getUrl());
        assertEquals(7, events.get(0).getCategoryId());
    }
}
