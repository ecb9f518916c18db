package com.velmefen.seeyou.account.protocol;

import android.content.Context;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * The message module's push functions that login needs, reached through ProtocolInterpreter.create:
 * bound by the protocol name "MessageFunctionImp", like the app's own message function interface.
 */
@ProtocolShadow("MessageFunctionImp")
public interface ILoginMessageFunction {

    /** Removes the push alias of a user, as after a login with another account. */
    void unsetAlias(Context context, String alias, String userId);
}
