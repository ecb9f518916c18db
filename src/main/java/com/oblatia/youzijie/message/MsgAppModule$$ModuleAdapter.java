/*
 * Registers MsgAppModule with dagger 1 through generated code rather than reflection. It gives the
 * members keys of the classes the module injects, MsgModule as an include, and one provides
 * binding keyed by the account manager's full generic type.
 */
package com.oblatia.youzijie.message;

import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.youzijie.data.user.AccountDO;
import com.velmefen.seeyou.message.app.MsgModule;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

/**
 * The adapter through which dagger loads {@link MsgAppModule} (the form its code generator writes):
 * the members keys it injects, the module it includes and its account binding.
 */
public final class MsgAppModule$$ModuleAdapter extends ModuleAdapter<MsgAppModule> {
    /**
     * Each entry is members/ plus a class name, so a renamed or moved class no longer matches.
     */
    private static final String[] INJECTS = {
            "members/com.oblatia.youzijie.message.MsgConfiguration",
            "members/com.oblatia.youzijie.message.MsgProcessorGetter",
            "members/com.oblatia.youzijie.message.MsgJumpListener",
    };
    private static final Class<?>[] STATIC_INJECTIONS = {};
    private static final Class<?>[] INCLUDES = {MsgModule.class};
    /**
     * Must equal the key dagger builds for IAccountManager<AccountDO>, type argument included, or
     * nothing can inject that type.
     */
    private static final String ACCOUNT_MANAGER_KEY =
            "com.oblatia.app.common.imanager.IAccountManager<com.oblatia.youzijie.data.user.AccountDO>";

    public MsgAppModule$$ModuleAdapter() {
        // Follows dagger's argument order: does not override, complete, library.
        super(MsgAppModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

    @Override
    public MsgAppModule newModule() {
        return new MsgAppModule();
    }

    @Override
    public void getBindings(BindingsGroup bindings, MsgAppModule module) {
        bindings.contributeProvidesBinding(ACCOUNT_MANAGER_KEY, new ProvideAccountManagerAdapter(module));
    }

    /** Binding of {@link MsgAppModule#provideAccountManager()}. */
    public static final class ProvideAccountManagerAdapter extends ProvidesBinding<IAccountManager<AccountDO>> {
        private final MsgAppModule module;

        public ProvideAccountManagerAdapter(MsgAppModule module) {
            // Marked singleton, so dagger calls provideAccountManager once per graph and reuses
            // the result.
            super(ACCOUNT_MANAGER_KEY, true, "com.oblatia.youzijie.message.MsgAppModule", "provideAccountManager");
            this.module = module;
            // Library, like the module, so the binding is not reported when nothing uses it.
            setLibrary(true);
        }

        @Override
        public IAccountManager<AccountDO> get() {
            return module.provideAccountManager();
        }
    }
}
