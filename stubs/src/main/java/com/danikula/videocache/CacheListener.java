package com.danikula.videocache;

/** Stand-in for the videocache fork (danikula): no caching proxy; videos play from their own URLs. */
public class CacheListener {
}
