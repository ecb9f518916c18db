/*
 * Clicks a PraiseButton three times with a listener whose answer the test flips. A click toggles
 * the praised state and moves the count by one only when onPraiseClick returns true. From 3: an
 * allowed click gives praised and 4, a refused click changes nothing, and a second allowed click
 * unpraises back to 3.
 */
package com.oblatia.framework.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Liking a post or comment: the button switches only when the screen's listener agrees. */
@RunWith(RobolectricTestRunner.class)
public class PraiseButtonTest {

    @Test
    public void likesAndUnlikesOnlyWhenAllowed() {
        PraiseButton button = new PraiseButton(RuntimeEnvironment.getApplication());
        button.setPraiseCount(3);
        // A one-element array, so the anonymous listener can read a value the test changes;
        // captured locals must be effectively final.
        final boolean[] allowed = {true};
        button.setOnPraiseButtonListener(new PraiseButton.OnPraiseButtonClickListener() {
            @Override
            public boolean onPraiseClick(boolean praised) {
                return allowed[0];
            }
        });

        button.performClick();
        assertTrue(button.isPraised());
        assertEquals(4, button.getPraiseCount());

        allowed[0] = false; // e.g. a banned user: nothing changes
        button.performClick();
        assertTrue(button.isPraised());
        assertEquals(4, button.getPraiseCount());

        allowed[0] = true;
        button.performClick();
        assertFalse(button.isPraised());
        assertEquals(3, button.getPraiseCount());
    }
}
