package cn.wh.auth.bean;

/** Stand-in for the cn.wh.auth identity SDK: no sign-in service here. */
public class WParams {
}
