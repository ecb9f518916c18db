package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK 4.x: no platform client here, so nothing is shared and no one is signed in.
 * <p>
 * The per-user results of a follow; none here, as nothing is followed.
 */
public class MultiStatus {
}
