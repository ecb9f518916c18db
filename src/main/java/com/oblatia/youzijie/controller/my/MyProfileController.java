/*
 * Sends the profile requests (binding check, profile refresh, WeChat unbinding, nickname change)
 * as named network tasks through the inherited submitNetworkTask, each calling a manager with
 * getHttpHelper(). Results go back to the caller by posting the nested event classes on the
 * default EventBus, or through a CallBack for the unbinding. Screens must subscribe to those event
 * types to see outcomes.
 */
package com.oblatia.youzijie.controller.my;

import com.alibaba.fastjson.JSON;
import com.velmefen.seeyou.common.CallBack;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.period.base.event.BaseNetEvent;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.wrapper.task.HttpRunnable;
import com.oblatia.youzijie.controller.user.PsUserAvatarController;
import com.oblatia.youzijie.data.ErrorDO;
import com.oblatia.youzijie.manager.my.MyProfileManager;
import com.oblatia.youzijie.manager.user.BindManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的-资料管理Controller
 */
public class MyProfileController extends PsUserAvatarController{
    /**
     * Each controller instance makes its own managers. The runnables below reach them through the
     * enclosing instance.
     */
    MyProfileManager profileManager = new MyProfileManager();
    BindManager bindManager = new BindManager();

    public static class UpdateProfileEvent{}
    /**
     * Holds the server's error message for a failed binding check. It is built only on the failure
     * path.
     */
    public static class CheckUserBindingInfoEvent{
        public String message;

        public CheckUserBindingInfoEvent(String message) {
            this.message = message;
        }
    }
    public static class UpdateMineFragmentAccountInfoEvent{}
    //检查当前用户的绑定信息,异常时发出错误信息
    public void checkUserBinding(){
        submitNetworkTask("check-user-binding-info", new HttpRunnable() {
            @Override
            public void run() {

                HttpResult result = bindManager.requestBindingInfo(getHttpHelper());

                // A successful check posts nothing, so subscribers hear only about failures. The
                // error text is parsed as JSON into ErrorDO to get its message.
                if (!result.isSuccess()){
                    ErrorDO edo = JSON.parseObject(result.getErrorMsg(), ErrorDO.class);
                    EventBus.getDefault().post(new CheckUserBindingInfoEvent(edo.message));
                }

            }
        });
    }


    //资料修改
    public void updateUserInfo2(){
        // The task name "update-user-info" is also used by updateNickname here and in
        // NicknameController.
        submitNetworkTask("update-user-info", new HttpRunnable() {
            @Override
            public void run() {

                HttpResult result = profileManager.requestUserProfile(getHttpHelper());
                if (result.isSuccess()){
                    // The user info is parsed and saved before the event is posted, so
                    // UpdateProfileEvent subscribers can read the stored data. A failed request
                    // posts nothing.
                    parseAndSaveUserInfo(result);
                    EventBus.getDefault().post(new UpdateProfileEvent());
                }

            }
        });
    }

    //解除微信绑定
    public void revokeWeChat(final CallBack<Boolean> callback){
        submitNetworkTask("postWeChatRevokeClear", new HttpRunnable() {
            @Override
            public void run() {

                HttpResult  result =profileManager.requestUserInfo(getHttpHelper());
                BaseNetEvent event = new BaseNetEvent(result, -1L);
                if(!event.success) {
                    // A failure is shown as a toast with the event's message. The callback still
                    // runs with false, so callers always get exactly one answer.
                    ToastUtils.showToastDefault(QuavolixFramework.getContext(), event.message);
                }
                callback.call(event.success);

            }
        });

    }


    public void notifyAccountInfoUpdated(){
        EventBus.getDefault().post(new UpdateMineFragmentAccountInfoEvent());
    }

    /**
     * The request result is discarded and no event is posted. NicknameController.updateNickname
     * posts its result instead.
     */
    public void updateNickname(final String nickname){
        submitNetworkTask("update-user-info", new HttpRunnable() {
            @Override
            public void run() {
                profileManager.requestByScreenName(getHttpHelper(),nickname);
            }
        });
    }


}
