package com.velmefen.seeyou.message.app;

import com.velmefen.seeyou.message.ui.LocalNoticeDialogActivity;
import com.velmefen.seeyou.message.ui.MyMsgActivity;
import com.velmefen.seeyou.message.ui.MyNotifyActivity;

import dagger.Module;

/**
 * The message module's object graph: the message screens (MsgBaseActivity's) and the controllers
 * injected into them (MyMsgController, MyNotifyController and the MsgManager they share).
 */
@Module(injects = {MyMsgActivity.class, MyNotifyActivity.class, LocalNoticeDialogActivity.class}, library = true)
public class MsgModule {
}
