package com.oblatia.ucoin.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.ucoin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The older My U-coins screen opens on the tab it is asked for: the task tab and its list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyUCoinActivityTest {

    @Test
    public void itOpensOnTheTaskTab() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        Intent intent = new Intent(app, MyUCoinActivity.class).putExtra("tab", MyUCoinActivity.TAB_TASK);
        MyUCoinActivity page = Robolectric.buildActivity(MyUCoinActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(((RadioButton) page.findViewById(R.id.radioTask)).isChecked());
        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(shown instanceof UCoinTaskFragment);
        assertTrue(shown.getView().findViewById(R.id.pulllistview).isShown());
    }
}
