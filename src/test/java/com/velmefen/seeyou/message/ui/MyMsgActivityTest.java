package com.velmefen.seeyou.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velmefen.seeyou.message.R;
import com.velmefen.seeyou.message.app.IMsgConfiguration;
import com.velmefen.seeyou.message.app.MsgConfigurationController;
import com.velmefen.seeyou.message.app.MsgModule;
import com.velmefen.seeyou.message.app.MsgModuleController;
import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.framework.ui.views.LoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dagger.ObjectGraph;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

/** The message list opens with its controller injected, reads the user's stored messages and, with none, shows the empty notice. */
@RunWith(RobolectricTestRunner.class)
public class MyMsgActivityTest {

    private static <T> T answering(Class<T> type, long userId, Object accountManager) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            if (r == IAccountManager.class) return accountManager;
            if (r == long.class) return userId;
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            return r == java.util.List.class ? new ArrayList<String>() : null;
        }));
    }

    @Test
    public void opensAndShowsTheEmptyNotice() throws Exception {
        IAccountManager account = answering(IAccountManager.class, 7L, null);
        IMsgConfiguration configuration = answering(IMsgConfiguration.class, 7L, account);
        // The app's start hands the module its settings (a first message screen would set it up without them).
        new MsgModuleController().init(RuntimeEnvironment.getApplication(), ObjectGraph.create(new MsgModule()), null, configuration);
        MsgConfigurationController.getInstance().setConfiguration(configuration);

        MyMsgActivity activity = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
        assertNotNull(activity.myMsgController);
        LoadingView loading = (LoadingView) activity.findViewById(R.id.loadingView);
        for (int i = 0; i < 250 && loading.getStatus() == 111101; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(20200001, loading.getStatus());
    }
}
