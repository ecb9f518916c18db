package com.oblatia.youzijie.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.oblatia.youzijie.R;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.data.GlobalJumpModel;
import com.oblatia.youzijie.manager.GlobalJumpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A settings push (type 39) opens the settings screen once the app is started; it shows its title and the app version. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    @Test
    public void aSettingsPushOpensTheSettingsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitManager.getInstance().initApp();
        GlobalJumpModel push = new GlobalJumpModel();
        push.type = 39;
        Intent intent = GlobalJumpManager.getInstance().getJumpIntent(app, push, null);
        assertEquals(SetActivity.class.getName(), intent.getComponent().getClassName());

        SetActivity activity = Robolectric.buildActivity(SetActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.settings), activity.getTitleBar().getTitle().getText().toString());
        TextView version = (TextView) activity.findViewById(R.id.tv_version);
        assertTrue(version.getText().toString().startsWith("当前V"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_clear_cache).getVisibility());
    }
}
