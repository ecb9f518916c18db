package com.oblatia.ecomain.ui.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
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
        List<SaleChannelTypeDo> channels = new ArrayList<>();
        for (String name : new String[]{"Home", "Kitchen", "Baby"}) {
            SaleChannelTypeDo channel = new SaleChannelTypeDo();
            channel.channel_name = name;
            channels.add(channel);
        }
        final int[] selected = {-1};
        ChannelListFragment fragment = new ChannelListFragment();
        Bundle args = new Bundle();
        args.putInt("select", 1);
        fragment.setSavedArguments(args);
        fragment.setChannelList(channels);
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
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        RecyclerView list = fragment.getView().findViewById(R.id.dialog_channel_recycle_view);
        Screens.layout(list, 1920);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.append(((TextView) list.getChildAt(i).findViewById(R.id.item_dialog_text)).getText()).append(';');
        }
        assertEquals("Home;Kitchen;Baby;", shown.toString());

        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, selected[0]);
        assertTrue(fragment.isHidden());
    }
}
