package com.oblatia.eco.tae.extend;

/**
 * The image loader handed to the trade SDK (AlibcImageCenter). The SDK's stand-in shows no
 * pictures of its own, so it asks nothing of it.
 */
public class ImageImpl {
}
