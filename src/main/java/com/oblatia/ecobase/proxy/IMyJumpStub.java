/*
 * Declares the single call made through the "MyJumpStub" protocol, given a Context.
 */
package com.oblatia.ecobase.proxy;

import android.content.Context;

import com.oblatia.framework.summer.ProtocolShadow;

import java.util.*;

@ProtocolShadow("MyJumpStub")
public interface IMyJumpStub {

    void jumpToFeedBackWebViewActivity(Context context);
}
