package com.oblatia.framework.summer;

import android.content.Context;

import com.oblatia.framework.imageuploader.UploadParams;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;

@ProtocolShadow("IFrameworkFunction")
public interface IFramework {
    /**
     * 获取虚拟用户token
     *
     * @return 返回虚拟用户token
     */
    String getVirtualToken();

    /**
     * 获取虚拟用户id
     *
     * @return 返回虚拟用户id
     */
    long getVirtualUserId();

    /**
     * 获取真实用户id
     *
     * @return 返回真实用户id
     */
    long getRealUserId();

    /**
     * 获取真实用户token
     *
     * @return 返回真实用户token
     */
    String getRealToken();

    /**
     * 传递主题色的id
     *
     * @return 返回主题色的id
     */
    int getThemeId();

    /**
     * 传递是否处于护眼模式
     *
     * @return 返回true是处于护眼模式
     */
    boolean isNightMode();

    boolean isOpenPersonalRecommand();

    boolean isOpenAdRecommand();

    boolean isOpenEcoRecommend();

    /**
     * 传递是否开启了青少年模式
     *
     * @return 返回true代表开启了青少年模式
     */
    boolean isYoungMode();

    /**
     * 获取用户选择的模式
     *
     * @return 模式
     */
    int getMode();

    /**
     * 获取第二个选项选择的模式
     *
     * @return 模式
     */
    String getMode2();

    /**
     * 获取bb的预产期
     *
     * @return 预产期
     */
    String getBbDay();

    /**
     * 显示toast
     *
     * @param context 上下文
     * @param eventRecording 事件记录
     */
    void showToastAction(Context context, String eventRecording);

    /**
     * 上传图片Oss失败时回调
     *
     * @param uploadParams 上传参数
     * @param unUploadPicModel 七牛上传失败的model
     * @param uploadStartTime 开始的时间
     * @param tag 各个标记
     */
    void onOssFail(UploadParams uploadParams, UnUploadPicModel unUploadPicModel, String uploadStartTime, String tag);

    /**
     * 获取oaid
     */
    String getOaid();

    /**
     * 获取应用id
     */
    int getAppId();

    /**
     * 获取BBID
     */
    String getBBID();

    /**
     * 获取宝宝生日
     */
    String getBabyBirthday();


}
