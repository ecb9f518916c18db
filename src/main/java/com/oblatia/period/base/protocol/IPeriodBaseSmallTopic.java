/*
 * Declares the community-side actions the small-topic screens call: hooking a comment helper to an
 * input bar for a SmallTopicEvent, collecting or uncollecting an item, and sharing it. The collect
 * and share calls come in overloads that add a callback or an extra string.
 */
package com.oblatia.period.base.protocol;

import android.app.Activity;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.summer.ProtocolShadow;
import com.oblatia.period.base.event.SmallTopicEvent;
import com.oblatia.period.base.widget.inputbar.CommonInputBar;

/**
 * What period's small-topic screens ask of the community module, under the key of its generated
 * forwarder (summer.data.impl.IPeriodBaseSmallTopic): the methods that forwarder implements.
 */
@ProtocolShadow("PeriodBaseSmallTopic")
public interface IPeriodBaseSmallTopic {

    void initNewsCommentHelper(CommonInputBar commonInputBar, SmallTopicEvent smallTopicEvent);

    /**
     * The three onCollectionClick overloads share the activity, type, collect flag and id, and
     * differ only in whether a callback and an extra string follow.
     */
    boolean onCollectionClick(Activity activity, int type, boolean collect, long id,
                              CommomCallBack commomCallBack, String extra);

    void onShare(Activity activity, CommonInputBar commonInputBar, int type, long id, Object data);

    boolean onCollectionClick(Activity activity, int type, boolean collect, long id,
                              CommomCallBack commomCallBack);

    void onShare(Activity activity, CommonInputBar commonInputBar, int type, long id, Object data,
                 String extra);

    boolean onCollectionClick(Activity activity, int type, boolean collect, long id);
}
