package com.hihonor.push.sdk.bean;

/** Stand-in for the Honor push SDK: no push service on this device, so no token and no messages. */
public class DataMessage {
}
