package cn.jpush.android.api;

/** Stand-in for the JPush SDK: no push service on this device, so no registration id and no messages. */
public class JPushInterface {
}
