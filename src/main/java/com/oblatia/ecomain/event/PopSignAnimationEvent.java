package com.oblatia.ecomain.event;

/**
 * Posted when a sign-in success dialog shrinks away, so the home sign entry plays its pop animation.
 */
public class PopSignAnimationEvent {
}
