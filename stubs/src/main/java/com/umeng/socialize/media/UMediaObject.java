package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social SDK 4.x: no platform client here, so nothing is shared and no one is signed in.
 * <p>
 * What can be shared: a picture or a platform's share content.
 */
public interface UMediaObject {
}
