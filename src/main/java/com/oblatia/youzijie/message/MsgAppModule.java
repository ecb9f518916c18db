package com.oblatia.youzijie.message;

import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.manager.user.AccountManager;
import com.velmefen.seeyou.message.app.MsgModule;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * The message module's graph as the app builds it at start: the message screens of MsgModule, and
 * the app's message configuration, processor getter and jump listener, with the app's account.
 */
@Module(injects = {MsgConfiguration.class, MsgProcessorGetter.class, MsgJumpListener.class},
        includes = MsgModule.class, library = true)
public class MsgAppModule {

    /** The account the app runs under (the signed-in user's, else the device's). */
    @Provides
    @Singleton
    IAccountManager<AccountDO> provideAccountManager() {
        return AccountManager.getInstance();
    }
}
