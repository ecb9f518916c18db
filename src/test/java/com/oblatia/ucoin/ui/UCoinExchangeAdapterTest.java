/*
 * Drives UCoinExchangeAdapter and UCoinTaskAdapter directly through getView, with no list view
 * attached. It reads the texts, visibilities and started intents of the rows they return. The
 * config swaps the app's own Application for a plain android.app.Application, and each test
 * initialises FrescoPainter on it before any row is inflated. Models are built by setting public
 * fields; fields left unset keep their Java defaults.
 */
package com.oblatia.ucoin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblatia.ucoin.R;
import com.oblatia.ucoin.data.UCoinExchangeModel;
import com.oblatia.ucoin.data.UCoinTaskModel;
import com.quavolix.frescopainter.FrescoPainter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The U-coin exchange records and the task list: each record shows its state by type, and a tap
 * opens the record's detail page; each task shows its progress.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UCoinExchangeAdapterTest {

    /**
     * Record 12 of type 2 shows its coupon AB12 in the state text, and a tap opens a page whose
     * url extra ends with log_id=12 and type=2, built from the record's id and type.
     */
    @Test
    public void aRecordShowsItsStateAndATapOpensItsDetailPage() {
        FrescoPainter.initialize(RuntimeEnvironment.getApplication());
        // A set-up Activity is the adapter's context, so the activity a tap starts is recorded by
        // this activity's shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UCoinExchangeModel shipped = new UCoinExchangeModel();
        shipped.id = 12;
        shipped.type = 2;
        shipped.name = "Cup";
        shipped.coupon = "AB12";
        UCoinExchangeModel applied = new UCoinExchangeModel();
        applied.type = 1;
        applied.status = 1;
        applied.time = "2026-12-01";
        UCoinExchangeAdapter adapter = new UCoinExchangeAdapter(activity, Arrays.asList(shipped, applied));
        // A bare FrameLayout is the parent passed to getView; no convertView is given, so each
        // call inflates a new row.
        FrameLayout parent = new FrameLayout(activity);

        View row = adapter.getView(0, null, parent);
        assertEquals("抵用券码：AB12", ((TextView) row.findViewById(R.id.tvState)).getText().toString());
        row.findViewById(R.id.rlContainer).performClick();
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(opened.getStringExtra("url").endsWith("?log_id=12&type=2"));

        View second = adapter.getView(1, null, parent);
        // Record 1 has type 1 and status 1, which gives the approved-awaiting-shipment state; its
        // time goes under the apply-time label.
        assertEquals("状态：申请通过，待发货", ((TextView) second.findViewById(R.id.tvState)).getText().toString());
        assertEquals("申请时间：2026-12-01", ((TextView) second.findViewById(R.id.tvDate)).getText().toString());
    }

    /**
     * Two type-5 records: status 5003 gives the won state, and the row built for it is then handed
     * back as convertView for the status 5004 record.
     */
    @Test
    public void aRecycledRowShowsTheStateOfItsOwnDraw() {
        FrescoPainter.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UCoinExchangeModel won = new UCoinExchangeModel();
        won.type = 5;
        won.status = 5003;
        won.time = "2026-12-01";
        UCoinExchangeModel other = new UCoinExchangeModel();
        other.type = 5;
        other.status = 5004;
        other.time = "2026-12-02";
        UCoinExchangeAdapter adapter = new UCoinExchangeAdapter(activity, Arrays.asList(won, other));
        FrameLayout parent = new FrameLayout(activity);

        View row = adapter.getView(0, null, parent);
        assertEquals("状态：已中奖", ((TextView) row.findViewById(R.id.tvState)).getText().toString());
        // Passing row as convertView means the same views are bound again, so text left from the
        // first record can show if getView does not reset it.
        View recycled = adapter.getView(1, row, parent);
        assertEquals("开奖时间：2026-12-02", ((TextView) recycled.findViewById(R.id.tvDate)).getText().toString());
        // For status 5004, only the bare state prefix must remain; the won text from 5003 must not
        // stay on the reused row.
        assertEquals("状态：", ((TextView) recycled.findViewById(R.id.tvState)).getText().toString());
    }

    @Test
    public void aTaskShowsItsProgressAndTheLastRowHasNoDivider() {
        FrescoPainter.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UCoinTaskModel first = new UCoinTaskModel();
        first.name = "Share";
        // Progress reads total_completion/total_times, so 3 and 5 give 3/5.
        first.total_completion = 3;
        first.total_times = 5;
        UCoinTaskModel last = new UCoinTaskModel();
        // Only the name is set; the progress fields stay at their defaults.
        last.name = "Sign in";
        UCoinTaskAdapter adapter = new UCoinTaskAdapter(activity, Arrays.asList(first, last));
        FrameLayout parent = new FrameLayout(activity);

        View row = adapter.getView(0, null, parent);
        assertEquals("3/5", ((TextView) row.findViewById(R.id.cp_lvitem_ucoin_tv_progress)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.cp_lvitem_ucoin_iv_divider).getVisibility());
        View lastRow = adapter.getView(1, null, parent);
        // Row 1 is the last of two, so its divider is GONE, while row 0 keeps it VISIBLE.
        assertEquals(View.GONE, lastRow.findViewById(R.id.cp_lvitem_ucoin_iv_divider).getVisibility());
    }
}
