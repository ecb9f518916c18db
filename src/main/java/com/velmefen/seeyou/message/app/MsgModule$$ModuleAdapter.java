package com.velmefen.seeyou.message.app;

import dagger.internal.ModuleAdapter;

/**
 * The adapter through which dagger loads {@link MsgModule} (the form its code generator writes, as
 * the $$InjectAdapter classes beside it): the members keys of the screens the module injects.
 */
public final class MsgModule$$ModuleAdapter extends ModuleAdapter<MsgModule> {
    private static final String[] INJECTS = {
            "members/com.velmefen.seeyou.message.ui.MyMsgActivity",
            "members/com.velmefen.seeyou.message.ui.MyNotifyActivity",
            "members/com.velmefen.seeyou.message.ui.LocalNoticeDialogActivity",
    };
    private static final Class<?>[] STATIC_INJECTIONS = {};
    private static final Class<?>[] INCLUDES = {};

    public MsgModule$$ModuleAdapter() {
        super(MsgModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

    @Override
    public MsgModule newModule() {
        return new MsgModule();
    }
}
