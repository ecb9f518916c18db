package com.heytap.msp.push;

/** Stand-in for the OPPO (HeyTap) push SDK 3.x: no push service on this device, so no token and no messages. */
public class HeytapPushManager {
}
