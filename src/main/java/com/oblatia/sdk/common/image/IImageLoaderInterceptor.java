package com.oblatia.sdk.common.image;

/**
 * Rewrites the URL of each image before it is loaded (to ask for another size or format, say).
 */
public interface IImageLoaderInterceptor {

    String interceptUrl(String imageUrl, ImageLoadParams params);
}
