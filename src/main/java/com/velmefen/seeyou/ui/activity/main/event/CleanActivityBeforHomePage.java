package com.velmefen.seeyou.ui.activity.main.event;

/**
 * 清除首页之前的页面
 */
public class CleanActivityBeforHomePage {
}
