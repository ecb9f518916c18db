package com.meituan.android.walle;

/** Stand-in for Meituan walle: no channel is written into this build. */
public class WalleChannelReader {
}
