/*
 * Checks how the live room's presenter handles IM. A proxy stands in for the room's view and
 * records each IM report and each room chat message the presenter hands it. Entering the live's
 * group first tries to log in to IM, which is refused with ERR_NO_CONNECTION, so the room stays
 * unjoined. After that, chat for the live's group "g1" reaches the view and chat for another group
 * is dropped. Sending a chat message without IM is then reported with code -1.
 */
package com.oblatia.eco.player.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oblatia.eco.player.presenter.view.ILivePlayer;
import com.oblatia.eco.tim.entity.IMReportInfo;
import com.oblatia.eco.tim.entity.LiveDetailDo;
import com.oblatia.eco.tim.entity.msg.ChatMsgDo;
import com.oblatia.framework.entry.QuavolixFramework;
import com.tencent.imsdk.v2.V2TIMManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The live room's IM: entering the live's group logs in to IM first (refused here: the IM service
 * has nothing for this device), the group's chat messages reach the screen and other groups' do
 * not, and a chat message sent without IM is reported as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerPresenterTest {
    /**
     * Each IM report the view receives, as "func_cmd:code", for example "initIM:" followed by the
     * refusal code.
     */
    private final List<String> reports = new ArrayList<>();
    /**
     * Each chat message the view shows, as "group:msg_txt", for example "g1:hello".
     */
    private final List<String> shown = new ArrayList<>();
    // the presenter holds its view weakly
    private final ILivePlayer screen = (ILivePlayer) Proxy.newProxyInstance(ILivePlayer.class.getClassLoader(),
            new Class<?>[]{ILivePlayer.class}, (proxy, method, args) -> {
                if (method.getName().equals("onImReport")) {
                    IMReportInfo report = (IMReportInfo) args[0];
                    reports.add(report.func_cmd + ":" + report.code);
                } else if (method.getName().equals("onRecvRoomTextMsg")) {
                    shown.add(args[0] + ":" + ((ChatMsgDo) args[1]).msg_txt);
                }
                Class<?> type = method.getReturnType();
                // A proxy must not return null for a primitive return type, because unboxing it
                // throws NullPointerException; so boolean methods answer false, int methods answer
                // 0, and all others answer null.
                return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
            });

    @Test
    public void groupChatReachesTheRoomAndSendingNeedsIm() {
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        LivePlayerPresenter presenter = new LivePlayerPresenter(screen);
        LiveDetailDo detail = new LiveDetailDo();
        detail.group_id = "g1";
        presenter.setLiveDetail(detail);

        presenter.enterRoom("g1");
        // The IM failure comes back through the main looper, so it is drained before the report is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reports.toString(), reports.contains("initIM:" + V2TIMManager.ERR_NO_CONNECTION));
        // A refused IM login must leave the room unjoined.
        assertFalse(presenter.isRoomJoined());

        // Calls the live room's chat callback directly; only the "g1" message matches the group
        // set on the live detail, so the "g2" one must not reach the view.
        presenter.getLiveRoom().onChatMessage("g1", "u1", new ChatMsgDo("Ann", "hello", null));
        presenter.getLiveRoom().onChatMessage("g2", "u2", new ChatMsgDo("Bo", "elsewhere", null));
        assertEquals(Collections.singletonList("g1:hello"), shown);

        presenter.sendChatMsg("hi");
        shadowOf(Looper.getMainLooper()).idle();
        // With no IM login, sending is reported with code -1.
        assertTrue(reports.toString(), reports.contains("sendChatMsg:-1"));
    }
}
