package com.velmefen.seeyou.ui.activity.user.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velmefen.seeyou.account.utils.AppNameUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The nickname rules the nickname screen checks before it saves: no blanks, 2 to 20 wide, at most 6 digits, no reserved words. */
@RunWith(RobolectricTestRunner.class)
public class UserNameManagerTest {

    @Test
    public void nicknameRules() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserNameManager manager = UserNameManager.getInstance();
        assertTrue(manager.validateNickname(activity, "小树"));
        assertTrue(manager.validateNickname(activity, "ab"));
        assertFalse(manager.validateNickname(activity, ""));
        assertFalse(manager.validateNickname(activity, "小 树"));
        assertFalse(manager.validateNickname(activity, "a"));
        // A Chinese character counts two: ten of them fit, eleven don't.
        assertTrue(manager.validateNickname(activity, "一二三四五六七八九十"));
        assertFalse(manager.validateNickname(activity, "一二三四五六七八九十百"));
        assertFalse(manager.validateNickname(activity, "ab1234567"));
        assertFalse(manager.validateNickname(activity, "我是" + AppNameUtils.getAppName()));
    }
}
