/*
 * Supplies no-op hooks around image display and load calls: every method returns false and does
 * nothing, so a subclass overrides only the cases it wants, each receiving the context, the image
 * source, ImageLoadParams and a callback.
 */
package com.oblatia.sdk.common.image;

import android.content.Context;

import com.quavolix.frescopainter.IFrescoImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.common.image.loaders.FrescoPainterLoader;

public abstract class AbstractImageLoaderDisplayInterceptor{
	  
	@Deprecated
	public boolean interceptDisplayWithUrlView(Context context,IFrescoImageView display, String uri, ImageLoadParams params, AbstractImageLoader.onCallBack callBack){
		return false;
	}

	@Deprecated
	public boolean interceptDisplayWithUrl(Context context,IFrescoImageView display, String uri, ImageLoadParams params, AbstractImageLoader.onCallBack callBack){
		return false;
	}
	
	public boolean interceptDisplayWithResIdView(Context context,IFrescoImageView display, int resId, ImageLoadParams params, AbstractImageLoader.onCallBack callBack){
		return false;
	}
	/**
	 * Unlike its view variant, this hook gets no IFrescoImageView, only the resource id.
	 */
	public boolean interceptDisplayWithResId(Context context, int resId, ImageLoadParams params, AbstractImageLoader.onCallBack callBack){
		return false;
	}
	
	
	
	/**
	 * The load hooks also receive a FrescoPainterLoader, which the display hooks do not.
	 */
	public boolean interceptLoadWithView(FrescoPainterLoader loader ,Context context,IFrescoImageView display, String uri, ImageLoadParams params, AbstractImageLoader.onCallBack callBack){
		return false;
	}

	
	public boolean interceptLoadWithUrl(FrescoPainterLoader loader, Context context, String uri, ImageLoadParams params, AbstractImageLoader.onCallBack callBack){
		return false;
	}
	
	
	public boolean interceptLoadWithViewAlt(FrescoPainterLoader loader ,Context context,IFrescoImageView display, String uri, ImageLoadParams params, AbstractImageLoader.onCallBack callBack){
		return false;
	}
	
}
