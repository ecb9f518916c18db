package com.facebook.drawee.interfaces;

/**
 * Stand-in for the interceptor type of the vendor's Fresco fork (not in upstream Fresco). The
 * program's code only holds and hands on instances of it; upstream Fresco has no hierarchy hook
 * that would call one, so it declares no members.
 */
public interface FrescoPainterDraweeInterceptor {
}
