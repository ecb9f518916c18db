/*
 * Proxies the IPeriodBaseSmallTopic interface to the handler registered under the
 * PeriodBaseSmallTopic method key, resolving it on each call through
 * ProtocolInterpreter.getDefault(). The interface has overloads of onCollectionClick and onShare
 * that differ only in their trailing arguments. Each overload passes the shared method name
 * together with its own number and only its own arguments. Without a handler, boolean methods
 * return false and the void ones do nothing but log.
 */
package com.oblatia.framework.summer.data.impl;

import android.app.Activity;
import android.util.Log;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.period.base.event.SmallTopicEvent;
import com.oblatia.period.base.widget.inputbar.CommonInputBar;

public class IPeriodBaseSmallTopic extends BaseImpl implements com.oblatia.period.base.protocol.IPeriodBaseSmallTopic {
    @Override
    public void initNewsCommentHelper(CommonInputBar commonInputBar, SmallTopicEvent smallTopicEvent) {
        // initNewsCommentHelper gives no result back, so a missing handler shows only in the log.
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.PeriodBaseSmallTopic");
        if(baseMethod != null){
            baseMethod.invokeNoResult("initNewsCommentHelper", -1750818137, commonInputBar, smallTopicEvent);
            return ;
        }
        Log.e("summer", "not found com.oblatia.period.base.protocol.IPeriodBaseSmallTopic implements !!!!!!!!!!");
    }

    @Override
    public boolean onCollectionClick(Activity activity, int type, boolean collect, long id, CommomCallBack commomCallBack, String extra) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.PeriodBaseSmallTopic");
        if(baseMethod != null){
            // This six-argument overload forwards extra as the last argument, and the shorter
            // overloads below omit the trailing parameters rather than filling in defaults.
            return (boolean) baseMethod.invoke("onCollectionClick", -871585797, activity, type, collect, id, commomCallBack, extra);
        }
        Log.e("summer", "not found com.oblatia.period.base.protocol.IPeriodBaseSmallTopic implements !!!!!!!!!!");
        return   false  ;
    }

    @Override
    public void onShare(Activity activity, CommonInputBar commonInputBar, int type, long id, Object data) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.PeriodBaseSmallTopic");
        if(baseMethod != null){
            // Returning right after dispatch stops the not-found log from also being written.
            baseMethod.invokeNoResult("onShare", -1487323537, activity, commonInputBar, type, id, data);
            return ;
        }
        Log.e("summer", "not found com.oblatia.period.base.protocol.IPeriodBaseSmallTopic implements !!!!!!!!!!");
    }

    @Override
    public boolean onCollectionClick(Activity activity, int type, boolean collect, long id, CommomCallBack commomCallBack) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.PeriodBaseSmallTopic");
        if(baseMethod != null){
            // Shares its name with the other onCollectionClick overloads; only the number and the
            // argument list differ.
            return (boolean) baseMethod.invoke("onCollectionClick", -721081266, activity, type, collect, id, commomCallBack);
        }
        Log.e("summer", "not found com.oblatia.period.base.protocol.IPeriodBaseSmallTopic implements !!!!!!!!!!");
        return   false  ;
    }

    @Override
    public void onShare(Activity activity, CommonInputBar commonInputBar, int type, long id, Object data, String extra) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.PeriodBaseSmallTopic");
        if(baseMethod != null){
            // Like the five-argument onShare, but with extra appended after data.
            baseMethod.invokeNoResult("onShare", 82639866, activity, commonInputBar, type, id, data, extra);
            return ;
        }
        Log.e("summer", "not found com.oblatia.period.base.protocol.IPeriodBaseSmallTopic implements !!!!!!!!!!");
    }

    @Override
    public boolean onCollectionClick(Activity activity, int type, boolean collect, long id) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.PeriodBaseSmallTopic");
        if(baseMethod != null){
            // A false here means either no handler or a handler answering false, and the log line
            // is the only way to tell them apart.
            return (boolean) baseMethod.invoke("onCollectionClick", -1552810019, activity, type, collect, id);
        }
        Log.e("summer", "not found com.oblatia.period.base.protocol.IPeriodBaseSmallTopic implements !!!!!!!!!!");
        return   false  ;
    }

    @Override
    public String getValue() {
        // Matches the final segment of the key passed to getImplMethod in every method above.
        return "PeriodBaseSmallTopic";
    }
}
