/*
 * Bundles the hosting fragment, its activity, the session account and type, and a ModuleProxy into
 * one object that session modules share.
 */
package com.qiyukf.nim.uikit.session.module;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 模块间可以交换的数据主体，在Module初始化时构建，具有一致性，除了account外所有成员变量都不可变
 */
public class Container {

    public final ModuleProxy proxy;

    public final Activity activity;

    public final Fragment fragment;

    public String account;

    public final SessionTypeEnum sessionType;

    public Container(Fragment fragment, String account, SessionTypeEnum sessionType, ModuleProxy proxy) {
        this.fragment = fragment;
        // The activity is read once, here, so a fragment not yet attached leaves this field null
        // for the object's lifetime.
        this.activity = fragment.getActivity();
        this.account = account;
        this.sessionType = sessionType;
        this.proxy = proxy;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
