package com.heytap.msp.push.callback;

/** Stand-in for the OPPO (HeyTap) push SDK 3.x: no push service on this device, so no token and no messages. */
public class ICallBackResultService {
}
