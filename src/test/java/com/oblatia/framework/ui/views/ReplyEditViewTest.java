/*
 * Builds a ReplyEditView in a plain activity, then works its emoji keyboard through the view's
 * getters. openEmojiGrid taps the emoji button, lets the main looper run, finds the small emoji
 * panel in the emoji view's tree and lays out its grid so that item views exist to click. The
 * phone test checks where the delete key sits, insertion at the cursor, whole-code delete, send
 * and closing. The other test checks that a tap is refused when emoji input is off.
 */
package com.oblatia.framework.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.widgets.emoji.EmojiLayout;
import com.oblatia.framework.ui.widgets.emoji.view.SmallEmojiPanelView;
import com.oblatia.testsupport.Screens;
import com.quavolix.frescopainter.FrescoPainter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The reply bar: its emoji button opens the emoji keyboard, a tapped emoji goes into the reply at
 * the cursor as its code, the delete key takes the whole code away, and send hands on the text.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyEditViewTest {
    private ReplyEditView replyView;
    private EmojiLayout emojiLayout;

    @Before
    public void setUp() {
        // Run in each setUp, so the framework and the image loader are set up on the application
        // Robolectric gives each test before the view is built.
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        FrescoPainter.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.FrameLayout root = new android.widget.FrameLayout(activity);
        activity.setContentView(root);
        replyView = new ReplyEditView(activity);
        root.addView(replyView);
        emojiLayout = replyView.getEmojiLayout();
        emojiLayout.setShowCustomExpression(false);
    }

    private RecyclerView openEmojiGrid() {
        replyView.getIvEmoji().performClick();
        // Gives posted show steps 200 ms of looper time before isEmojiViewShowing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(emojiLayout.isEmojiViewShowing());
        SmallEmojiPanelView panel = findPanel(emojiLayout.getEmojiView());
        RecyclerView grid = panel.getSmallRecyclerView();
        // A RecyclerView attaches no item views until it is laid out; the tests click
        // grid.getChildAt(0), which needs this.
        Screens.layout(grid, 1200);
        return grid;
    }

    /**
     * Depth-first search that returns the first SmallEmojiPanelView in the tree, or null.
     */
    private static SmallEmojiPanelView findPanel(View view) {
        if (view instanceof SmallEmojiPanelView) {
            return (SmallEmojiPanelView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SmallEmojiPanelView found = findPanel(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** On a phone, the emoji keyboard shows its delete key as a key in its corner, over the grid. */
    @Test
    @Config(qualifiers = Screens.PHONE)
    public void tappedEmojiGoesIntoTheReplyAndDeleteTakesItWhole() {
        StringBuilder sent = new StringBuilder();
        // Send hands the text to this listener, which collects it for the check after tvSend is
        // clicked.
        replyView.setOnReplyEditViewListener(text -> sent.append(text));
        replyView.getEditText().setText("hi");
        // Cursor after "hi" (index 2), so the emoji code lands at the end and substring(2)
        // isolates it.
        replyView.getEditText().setSelection(2);

        RecyclerView grid = openEmojiGrid();
        View panel = findPanel(emojiLayout.getEmojiView());
        View deleteKey = panel.findViewById(com.oblatia.framework.ui.R.id.smallDeleteFl);
        Screens.assertInsideWindow("the delete key", deleteKey);
        Screens.assertInsideWindow("the delete key's icon", panel.findViewById(com.oblatia.framework.ui.R.id.smallDeleteBtn));
        int[] key = new int[2];
        int[] corner = new int[2];
        deleteKey.getLocationInWindow(key);
        panel.getLocationInWindow(corner);
        // Pins the delete key to the panel's bottom-right corner: narrower than half the panel,
        // with its right and bottom edges equal to the panel's in window coordinates. The message
        // prints both sizes and positions if it fails.
        assertTrue("the delete key is " + deleteKey.getWidth() + "x" + deleteKey.getHeight() + " at " + key[0] + "," + key[1]
                + " in a panel of " + panel.getWidth() + "x" + panel.getHeight() + " at " + corner[0] + "," + corner[1],
                deleteKey.getWidth() < panel.getWidth() / 2
                && key[0] + deleteKey.getWidth() == corner[0] + panel.getWidth()
                && key[1] + deleteKey.getHeight() == corner[1] + panel.getHeight());
        // A tap on the first grid cell inserts that emoji's code, which is checked to be
        // bracketed, as in "[...]".
        grid.getChildAt(0).performClick();
        String text = replyView.getEditText().getText().toString();
        String code = text.substring(2);
        assertTrue("emoji code in " + text, code.startsWith("[") && code.endsWith("]"));

        // One press removes the whole bracketed code, not one character, so the text is back to
        // "hi".
        emojiLayout.getEmojiView().findViewById(com.oblatia.framework.ui.R.id.smallDeleteBtn).performClick();
        assertEquals("hi", replyView.getEditText().getText().toString());

        // The code is put back by appending it to the field, so send delivers "hi" followed by the
        // code.
        replyView.getEditText().append(code);
        replyView.findViewById(com.oblatia.framework.ui.R.id.tvSend).performClick();
        assertEquals("hi" + code, sent.toString());

        // A second tap on the emoji button closes the keyboard again.
        replyView.getIvEmoji().performClick();
        assertFalse(emojiLayout.isEmojiViewShowing());
    }

    @Test
    public void emojiIsRefusedWhereTheInputTakesNone() {
        // With emoji input off and a tip set, a tapped emoji leaves the field as setUp left it,
        // empty.
        emojiLayout.setCanInputEmoji(false);
        emojiLayout.setCantInputTip("no emoji here");
        RecyclerView grid = openEmojiGrid();
        grid.getChildAt(0).performClick();
        assertEquals("", replyView.getEditText().getText().toString());
    }
}
