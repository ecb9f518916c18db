/*
 * Declares the message-module services that the app calls. These cover opening the message center
 * and chat screens, building their intents, unread counts, updates to message-list items, socket
 * login callbacks, push aliases, local notifications, and login and logout.
 * MessageinFunctionHelper obtains an implementation through
 * ProtocolInterpreter.getDefault().create. Several queries return their answer through
 * CommomCallBack rather than a return value, so callers must wait for the callback.
 */
package com.oblatia.youzijie.message;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.summer.ProtocolShadow;
import com.oblatia.framework.ui.common.Callback2;
import com.oblatia.framework.ui.listener.OnCallBackListener;

import java.util.HashMap;
import java.util.List;

/**
 * Binds this interface to the name MessageFunctionImp, which ProtocolInterpreter uses when create
 * is called with this interface.
 */
@ProtocolShadow("MessageFunctionImp")
public interface IMessageinFunction {

    /**
     * 进入消息中心
     *
     * @param context 页面调用者
     * @param bundle  跳转参数
     */
    void showMessageActivity(Context context, Bundle bundle);


    /**
     * 进入聊天页面
     *
     * @Param context
     * @Param fromUserId
     * @Param fromUserName
     * @Param position
     * @Param franSetter
     */
    void enterChatActivity (Context context, String fromUserId, String fromUserName,int position, OnCallBackListener franSetter);

    Intent getPushJumpIntent();

    /**
     * @Param fromUserId
     * @Param fromUserName
     */
    void enterAccountChatActivity(Activity activity,String fromUserId, String fromUserName, int source, int type);


    void addRegCallback(CommomCallBack callback);

    void entryOppoMsgSetTipAvtivity(String packageName);

    void handleInsertOrUpdateChatData(List<HashMap<String, Object>> itemList);

    ContentValues isXiaoyouziMessageExist(String currentUserId);


    /**
     * 获得未读消息数 call back
     *
     * @param listener
     */
    void getUnreadMsgCount(CommomCallBack listener);

    void updateCommunityZanMessageItem(String itemDoorId, String zanCount);

    void updateCommunityZanMessageItemReaded();



    /**
     * 我的帖子消息
     */
    void updateMyFollowTopicMessageItem(String commentItemDoorId, String commentCount);

    /**
     *我的帖子消息
     */
    void updateMyFollowTopicMessageItemReaded();

    /**
     *增加重点关注
     */
    void updateDynamicFollowMessageItem(String someoneUserId, String postId);

    boolean isInChatPage(String mChatFromUserId);

    int sendMessage(String message);

    void addLocalMessageEncode(String localMessageEncode);

    String getVirtualUserToken(String userId, String userName, long sendTime);

    String getSN();

    /**
     * Remove should be given the same Callback2 instance that was passed to
     * addSocketLoginCallBack.
     */
    void removeSocketLoginCallBack(Callback2 callBack);

    void addSocketLoginCallBack(Callback2 callBack);

    void setNewUserPushEnable(boolean enable);

    /**
     * Overloaded to query one type or an array of types, with the result delivered to the callback
     * in both forms.
     */
    void queryMessageUnreadByType(int messageType, CommomCallBack callBack);

    void queryMessageUnreadByType(int[] messageType, CommomCallBack callBack);

    void updateAllMessageUserId(long oldUserId, long newUserId);

    void switchAccount();

    void unsetAlias(Context context, String alias, String userId);

    void handleRebuildOldYouzijieMessageMove(List<String> msgTypeList);

    void reportMessageClicked(Context context, String deeplink);

    void reSetStartCount();

    void saveHomeTimes(int index);

    void saveImageTextDay(int index);

    void sendNewUserPush();

    void saveSynData();

    void saveAppStartTimes();

    boolean imageTextShow(Activity activity, int index, boolean b);

    boolean homeShow(Activity activity);

    boolean reminderShow(Activity activity);

    boolean otherShow(Activity activity, int type);

    void finishMessageActivity();

    boolean isAtMessageActivity();

    void addReceiverDataCallBack(CommomCallBack commomCallBack);

    void startInWelcome();

    /**
     * These intent-returning forms take the same context, ids, name and position as the enter
     * methods, so callers can start the activity themselves. enterAccountChatActivity takes source
     * and type in place of position.
     */
    Intent getAccountChatActivityIntent(Context context, String fromUserId, String fromUserName, int position);

    Intent getChatActivityIntent(Context context, String fromUserId, String fromUserName, int position);

    void deleteChatSession(String chatSessionId, CommomCallBack callBack);

    void init(Bundle bundle);

    void logout();

    /**
     * MessageinFunctionHelper.login forwards here only for user ids greater than zero.
     */
    void login(int userId, boolean isOnLine);

    //本地插入通知
    void insertMessage(String title, boolean showLog);
    /**
     * List form of insertMessage, taking several entries with one showLog flag.
     */
    void insertMessage(List<String> msgList, boolean showLog);
}
