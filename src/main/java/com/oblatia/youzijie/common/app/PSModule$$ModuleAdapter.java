package com.oblatia.youzijie.common.app;

import dagger.internal.ModuleAdapter;

/**
 * The adapter through which dagger loads {@link PSModule} (the form its code generator writes):
 * the members keys of the screens the module injects.
 */
public final class PSModule$$ModuleAdapter extends ModuleAdapter<PSModule> {
    private static final String[] INJECTS = {
            "members/com.oblatia.youzijie.user.ui.my.question.QuestionListActivity",
            "members/com.oblatia.youzijie.user.ui.my.question.QuestionDetailActivity",
    };
    private static final Class<?>[] STATIC_INJECTIONS = {};
    private static final Class<?>[] INCLUDES = {};

    public PSModule$$ModuleAdapter() {
        super(PSModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

    @Override
    public PSModule newModule() {
        return new PSModule();
    }
}
