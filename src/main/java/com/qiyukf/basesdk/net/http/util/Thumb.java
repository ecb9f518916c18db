package com.qiyukf.basesdk.net.http.util;

/**
 * Each constant is the letter put between width and height in the thumbnail parameter.
 */
public enum Thumb {
    /**
     * thumbnail method "x"
     */
    Internal,

    /**
     * thumbnail method "y"
     */
    Crop,

    /**
     * thumbnail method "z"
     */
    External;
}
