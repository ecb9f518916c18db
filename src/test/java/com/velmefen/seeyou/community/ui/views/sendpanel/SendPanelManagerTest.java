/*
 * Builds a SendPanelManager over a real KeyboardWatchLayout and SendPanel in a VelmefenActivity,
 * sets it up with a default config and null for the other two arguments, and checks isPanelShowing
 * against the panel state.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblatia.framework.ui.base.VelmefenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The reply panel says it is showing while it is open, whatever the photo setting of the block. */
@RunWith(RobolectricTestRunner.class)
public class SendPanelManagerTest {

    @Test
    public void thePanelShowsWhileOpenAndNotOnceClosed() {
        VelmefenActivity activity = Robolectric.buildActivity(VelmefenActivity.class).setup().get();
        SendPanelManager manager = new SendPanelManager(activity, new KeyboardWatchLayout(activity),
                new SendPanel(activity));
        manager.setup(new SendPanelConfig(), null, null);
        manager.setReplyImageLimited(true);
        assertFalse(manager.isPanelShowing());

        manager.setPanelState(ISendPanelManager.STATE_EMOJI);
        // The image limit was set before the panel opened and is changed while it is open; neither
        // change alters what isPanelShowing reports.
        manager.setReplyImageLimited(false);
        assertTrue(manager.isPanelShowing());

        manager.hidePanel();
        assertFalse(manager.isPanelShowing());
    }
}
