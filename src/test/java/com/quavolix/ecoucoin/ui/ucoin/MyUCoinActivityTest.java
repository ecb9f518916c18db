/*
 * Builds MyUCoinActivity from an explicit intent whose "tab" extra chooses the first tab. The
 * first test opens the task tab and checks that UCoinTaskFragment is shown. It then posts a
 * GetUCoinTaskEvent on the default EventBus, standing in for the API's answer, and reads the rows
 * the fragment's list adapter builds from it. The second test stores a user id, opens the detail
 * tab and counts UCoinDetailFragment instances, resetting the stored account afterwards.
 */
package com.quavolix.ecoucoin.ui.ucoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.ucoin.data.UCoinTaskListModel;
import com.oblatia.ucoin.data.UCoinTaskModel;
import com.quavolix.ecoucoin.R;
import com.quavolix.ecoucoin.controller.UCoinDataController;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The ecoucoin My U-coins screen opens on its task tab, and the task list that the U-coin API
 * answers fills the tab: the user's balance over the tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class MyUCoinActivityTest {

    @Test
    public void theTaskTabShowsTheBalanceAndTasksItIsAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        // TASK_TYPE in the "tab" extra makes the activity open on the task tab.
        Intent intent = new Intent(app, MyUCoinActivity.class).putExtra("tab", MyUCoinActivity.TASK_TYPE);
        MyUCoinActivity page = Robolectric.buildActivity(MyUCoinActivity.class, intent).setup().get();
        // Idling runs the pending fragment work, so the tagged fragment can be found.
        ShadowLooper.idleMainLooper();
        Fragment shown = page.getSupportFragmentManager().findFragmentByTag(MyUCoinActivity.TASK_TAG);
        assertTrue(shown instanceof UCoinTaskFragment);

        // The answer holds a balance of 120 and one task worth 5.
        UCoinTaskListModel answer = new UCoinTaskListModel();
        answer.user_currency = 120;
        answer.tasks = new ArrayList<>();
        UCoinTaskModel task = new UCoinTaskModel();
        task.name = "Share a post";
        task.award = 5;
        answer.tasks.add(task);
        // true marks the answer as successful. The event goes through the default EventBus, and
        // idling the looper lets the fragment's update run before the list is read.
        EventBus.getDefault().post(new UCoinDataController.GetUCoinTaskEvent(true, answer));
        ShadowLooper.idleMainLooper();

        // getRefreshableView returns the inner ListView, whose adapter also counts the header and
        // footer rows.
        ListView list = ((PullToRefreshListView) shown.getView().findViewById(R.id.pulllistview)).getRefreshableView();
        ListAdapter rows = list.getAdapter();
        assertEquals(3, rows.getCount()); // the user header, the one task, the rules footer
        // Row 0 is the user header; passing null as the convert view makes the adapter build a new
        // row, which must show user_currency 120 as "120".
        View header = rows.getView(0, null, list);
        assertEquals("120", ((TextView) header.findViewById(R.id.my_coin_tv_balance)).getText().toString());
    }

    @Test
    public void openedOnTheDetailTabItShowsOneDetailPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The detail tab is opened with user id 4545 stored; the finally block stores 0 and an
        // empty token so later tests do not see this account.
        AccountHelper.getInstance(app).saveUserId(4545, "token-4545");
        try {
            Intent intent = new Intent(app, MyUCoinActivity.class).putExtra("tab", MyUCoinActivity.DETAIL_TYPE);
            MyUCoinActivity page = Robolectric.buildActivity(MyUCoinActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper();
            int details = 0;
            // Every fragment in the manager is checked, so a count of exactly one also rules out a
            // duplicate detail page.
            for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof UCoinDetailFragment) {
                    details++;
                }
            }
            assertEquals(1, details);
        } finally {
            AccountHelper.getInstance(app).saveUserId(0, "");
        }
    }
}
