package com.oblatia.framework.ui.codepush;

/**
 * 更新状态监听
 *
 */
public interface CodePushListener {
    //更新完成
    void onFinish(String unzipPath);
    //异常
    void onException(String errMsg);
}
