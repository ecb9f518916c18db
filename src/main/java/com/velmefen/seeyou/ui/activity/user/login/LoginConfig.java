/*
 * Holds the options for one login session. LoginActivity.getIntent stores it in
 * LoginConfigController, and LoginActivity reads it and rewrites bEnterMain, isEnterMainNewUser
 * and mExtras from the launch intent.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.os.Bundle;

import java.io.Serializable;

public class LoginConfig implements Serializable {

    /**
     * 是否可以屏蔽第3方登录
     */
    public boolean hideUnionLogin = false;
    public boolean isFromGuide = false;
    /**
     * 是否从注册界面跳转过来
     */
    public boolean isFromRegister = false;
    @Deprecated
    public boolean isFromYzj = false;
    public boolean bEnterMain = true;// 是否返回主页面
    public boolean isEnterMainNewUser = true;
    public boolean isNeedTurnToGuide = false;// 是否需要跳转到引导页面
    public boolean isTitleLeftBackIcon = false;// 图标显示
    
    /**
     * Filled by parseIntent with every extra of the launching intent.
     */
    public Bundle mExtras = new Bundle();
    
    /**
     * With isFromGuide, this sends the title's close button through the identify-screen path.
     */
    public boolean isShowNoLogin;
    
    public boolean lastLoginIsPhoneSms;
    
    
    /**
     * 测试专用
     */
    public boolean isTest = false;
    
    /**
     * 标记确认是否是从最后的登录界面跳转过来的
     */
    public boolean isFromLastLogin=false;

    public String phone;

    public String lastLogPhoneCode;

    public boolean isSmsLogin;

    public String source="";

    /**
     * Only bEnterMain is set here; every other option keeps its default.
     */
    public LoginConfig(boolean isEnterMain) {
        bEnterMain = isEnterMain;
    }

    public LoginConfig() {
    }
}
