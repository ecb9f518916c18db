package com.velmefen.seeyou.account.protocol;

import android.content.Context;

import com.oblatia.framework.summer.ProtocolShadow;
import com.oblatia.sdk.common.http.HttpResult;

/**
 * 协议桩： account 桩
 * 提供给seeyou模块
 */
@ProtocolShadow("SeeyouToAccount")
public interface SeeyouToAccountStub {
    /**
     * 是否显示登录异常提示uid
     *
     * @param httpResult
     * @return
     */
    boolean isShowToast(HttpResult httpResult);

    /**
     * 静默在登录ue的账号
     */
    void logout();

    /**
     * 回到首页
     */
    void backToMainActivity(Context context);

    /**
     * 进入身份选择页面  如果已经选择了，那么直接进入到首页
     *
     * @param context
     * @param from_setting 是否从设置里面进入
     */
    void toIDentifyActivity(Context context, boolean from_setting);

    /**
     * 进入反馈中间页
     *
     * @param context
     */
    void toFeedBackWebViewActivity(Context context);

    /**
     * 获取身份选择状态
     *
     * @return apply_event:备孕，ready_born：怀孕、 be_born：宝宝
     */
    int getIdentifyModelValue();

    /**
     * 是否显示了强制微信绑定的dialog
     *
     * @return
     */
    boolean isHaveWXDialog();

    /**
     * 是否需要上传宝宝机数据 包含 经期表，怀孕表
     *
     * @return
     */
    boolean needUploadBaobaojiDBWhenFeedbackRecordIssue();

    /**
     * 设置 身份选择状态
     *
     * @param value apply_event:备孕，ready_born：怀孕、 be_born：宝宝
     */
    void setIdentifyModelValue(int value);

    /**
     * The decryption rules live in the implementation bound to "SeeyouToAccount". Callers only
     * pass a string in and get a string back.
     */
    String decrypt(String data);
}
