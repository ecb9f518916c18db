/*
 * Serializable holder for one compressed video path; @Keep stops shrinkers removing it.
 */
package com.oblatia.minivideo.publisher;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class VideoCompressResultParams implements Serializable{
    public String compressVideoPath;
}
