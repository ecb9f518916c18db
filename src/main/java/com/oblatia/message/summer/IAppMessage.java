/*
 * Declares the host-app services the message module calls: follow callbacks registered and removed
 * in pairs, push and notification switches checked against a context, intents built for
 * notifications and the welcome screen, and handlers for message-item taps, new-version checks and
 * returning to the main screen.
 */
package com.oblatia.message.summer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.summer.ProtocolShadow;

/**
 * What the message module asks of the host app, answered by its "IAppMessageFunction" protocol
 * (AppFunctionImpForMessage).
 */
@ProtocolShadow("IAppMessageFunction")
public interface IAppMessage {
    /**
     * Pairs with removeFollowCallback, which reports as a boolean whether it removed the callback.
     */
    void addFollowCallback(CommomCallBack callback);

    void cleanShowActivity();

    String getCommunityName();

    String getFuliButton();

    String getIdentifyString();

    Intent getNotifyIntent(Context context, String first, String second, String third, String fourth, int value);

    int getPublishShuoshuoLimitImageCount();

    Intent getWelcomeActivityIntent();

    void gotoModeSetting(Context context);

    void handleBackToMainActivity(Context context);

    void handleCheckNewVersion(Activity activity);

    /**
     * The boolean result tells the caller whether the host handled the tap.
     */
    boolean handleMessageItemClick(Context context, String first, String second, String third, String fourth);

    void handleMessagePushArrived();

    boolean hasNewVersion(Context context);

    boolean isQuavolixNotifyOpen(Context context);

    boolean isNotificationChatShow(Context context);

    boolean isParseChatShuoshuoUrl();

    boolean isPushOpen(Context context, int value);

    boolean isShowMyFollowTopicInMessage();

    boolean removeFollowCallback(CommomCallBack callback);
}
