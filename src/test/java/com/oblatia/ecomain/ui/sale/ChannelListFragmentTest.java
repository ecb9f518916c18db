/*
 * Robolectric tests that build a ChannelListFragment over three channels, add it to a fresh
 * FragmentActivity and read back the names its RecyclerView shows. panel() fills the fragment's
 * arguments and channel list before it is attached, host() commits it synchronously so getView()
 * is ready on return, and shown() lays the list out and joins each row's text. Reading rows or
 * clicking one depends on shown() having run first, since the list's children exist only after a
 * layout pass.
 */
package com.oblatia.ecomain.ui.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecomain.R;
import com.oblatia.testsupport.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The channel list panel of the flow channel home shows every channel, and a tap on one reports
 * its index and hides the panel.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelListFragmentTest {

    @Test
    public void tappingAChannelReportsItAndHidesThePanel() {
        // A one-element array lets the anonymous listener write the chosen index, because a
        // captured local must be effectively final; -1 stays if no selection is reported.
        final int[] selected = {-1};
        ChannelListFragment fragment = panel();
        fragment.setOnSelectChannelListener(new ChannelListFragment.OnSelectChannelListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onChannelSelected(int pos) {
                selected[0] = pos;
            }

            @Override
            public void onHide() {
            }
        });
        // The listener is set before the fragment is added, so it is already in place when the
        // view is built.
        host(fragment);

        assertEquals("Home;Kitchen;Baby;", shown(fragment));

        RecyclerView list = fragment.getView().findViewById(R.id.dialog_channel_recycle_view);
        // This works only because shown() has just laid the list out, so its children exist in
        // adapter order; child 2 is "Baby", and the assertion expects index 2.
        list.getChildAt(2).performClick();
        // Runs the work the click posted to the main looper before the hidden state and the
        // reported index are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, selected[0]);
        assertTrue(fragment.isHidden());
    }

    /**
     * The panel's view is built again when it is detached and attached again; its new grid still
     * lists every channel.
     */
    @Test
    public void aRebuiltPanelStillShowsTheChannels() {
        ChannelListFragment fragment = panel();
        FragmentManager manager = host(fragment);
        // Detaching destroys the fragment's view and attaching builds it again; commitNow finishes
        // each step before the next one starts.
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();

        assertEquals("Home;Kitchen;Baby;", shown(fragment));
    }

    /** A panel for three channels, the second one selected. */
    private static ChannelListFragment panel() {
        List<SaleChannelTypeDo> channels = new ArrayList<>();
        for (String name : new String[]{"Home", "Kitchen", "Baby"}) {
            SaleChannelTypeDo channel = new SaleChannelTypeDo();
            channel.channel_name = name;
            channels.add(channel);
        }
        ChannelListFragment fragment = new ChannelListFragment();
        Bundle args = new Bundle();
        // The saved arguments are set before the channel list, both before the fragment is hosted.
        args.putInt("select", 1);
        fragment.setSavedArguments(args);
        fragment.setChannelList(channels);
        return fragment;
    }

    private static FragmentManager host(ChannelListFragment fragment) {
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // commit at once.
        FragmentManager manager = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        manager.beginTransaction().add(android.R.id.content, fragment).commitNow();
        return manager;
    }

    private static String shown(ChannelListFragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.dialog_channel_recycle_view);
        // Gives the list a layout pass with 1920 as its size, so its rows exist as children to
        // read.
        Screens.layout(list, 1920);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A ';' follows each name, so three rows give "Home;Kitchen;Baby;" and an empty list
            // gives "".
            shown.append(((TextView) list.getChildAt(i).findViewById(R.id.item_dialog_text)).getText()).append(';');
        }
        return shown.toString();
    }
}
