/*
 * Exposes a user's account type, follow state and verified flag.
 */
package com.velmefen.seeyou.ui.activity.dynamic.listeners;

/**
 * 用户信息监听
 */
public interface IUserInfoListener {

    int getUserType();

    boolean isFollowed();

    boolean isVerified();
}
