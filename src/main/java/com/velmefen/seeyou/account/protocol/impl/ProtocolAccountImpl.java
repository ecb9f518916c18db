/*
 * Answers web-page bridge requests about binding the account through the WX_FRIENDS third-party
 * login, replying on the JS bridge paths /user/bindwechat and /user/getbindinfo. handleBindWeChat
 * replies at once when the token at index 2 already holds data. Otherwise it registers this object
 * on EventBus and starts the third-party login, and the reply comes later from onCancel or
 * onAccountEvent. onCancel and a type 9 AccountEvent each unregister the object, so one
 * registration covers one bind attempt.
 */
package com.velmefen.seeyou.account.protocol.impl;

import com.velmefen.seeyou.account.util_seeyou.UserDao;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginController;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginThirdController;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.ui.common.Callback;
import com.oblatia.framework.ui.protocol.ProtocolWebBaseImp;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ProtocolAccountImpl extends ProtocolWebBaseImp {
    public void handleBindWeChat() {
        try {
            // Already bound: answers success at once and skips the login, so no EventBus
            // registration is made.
            if(isBindWeChat()){
                JSONObject result = new JSONObject();
                result.put("isSuccess",true);
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(),"/user/bindwechat",result.toString());
                return;
            }
            // Registers before the login starts, so onAccountEvent can receive AccountEvent posts
            // while the attempt runs.
            EventBus.getDefault().register(this);
            LoginThirdController controller = new LoginThirdController(getActivity(),false);
            controller.setLoginType(4);
            controller.loginWithCallback(ShareType.WX_FRIENDS, new LoginController.ThirdLoginCallback() {

                // Completion sends no reply here; the page learns the result through
                // onAccountEvent.
                @Override
                public void onComplete() {
                }

                @Override
                public void onCancel() {
                    // Cancel ends the attempt: it unregisters first and then reports isSuccess
                    // false. A failure while building the JSON is swallowed without a reply.
                    EventBus.getDefault().unregister(ProtocolAccountImpl.this);
                    try {
                        JSONObject result = new JSONObject();
                        result.put("isSuccess",false);
                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolAccountImpl.this.getWebView(),"/user/bindwechat",result.toString());
                    } catch (Exception ignored) {
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void handleIsBindWeChat(){
        try {
            boolean isBindWeChat = isBindWeChat();
            // A real user id above zero counts as logged in; zero or a negative id reports isLogin
            // false.
            boolean isLogin = FrameworkDocker.getInstance().getRealUserId()>0L;
            JSONObject result = new JSONObject();
            result.put("isBindWeChat",isBindWeChat);
            result.put("isLogin",isLogin);
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(),"/user/getbindinfo",result.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean isBindWeChat() {
        // True only when the token at index 2 exists and reports data; a present but empty token
        // counts as unbound.
        return UserDao.getSharedInstance(getActivity()).getTokenByIndex(2) != null
                && UserDao.getSharedInstance(getActivity()).getTokenByIndex(2).hasData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        // Ignores other event types, which leaves the subscription active.
        if (event.type == 9) {
            try {
                // Refreshes binding info with an empty callback, so the reply below does not wait
                // for the refresh.
                BindingController.getInstance(getActivity()).fetchBindingInfo(getActivity(), new Callback() {

                    @Override
                    public void call() {
                    }
                });

                Token token = (Token) event.data;
                JSONObject result = new JSONObject();
                // Success means the event carries a Token with data. Null data gives isSuccess
                // false. A payload of another type throws ClassCastException, which is caught and
                // printed, and then no reply is sent.
                result.put("isSuccess",token!=null && token.hasData());
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(),"/user/bindwechat",result.toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            // Unregisters after the try block, so it happens even when building the reply fails.
            EventBus.getDefault().unregister(this);
        }
    }
}
