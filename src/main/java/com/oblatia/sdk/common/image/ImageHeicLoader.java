/*
 * Decodes local image files whose paths contain one of a configurable list of extensions, using
 * the platform ImageDecoder on API 28 and up, and shows them in a LoaderImageView or
 * LoaderZoomView. displayImage first checks a soft-reference cache keyed by path; on a miss it
 * tags the view, decodes on a lazily started HandlerThread, caches the drawable and posts back to
 * the main thread to set it and call the callback. Failures reach both the callback's onFail and
 * ImageLoader.notifyFailure.
 */
package com.oblatia.sdk.common.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.quavolix.frescopainter.IFrescoImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageHeicLoader {
	/**
	 * Soft references let cached drawables be reclaimed under memory pressure; a cleared reference
	 * counts as a miss.
	 */
	private Map<String, SoftReference<Drawable>> drawableCache;
	private static String LOG_TAG = "ImageHeicLoader";
	private Handler workerHandler;
	private Handler mainHandler;
	/**
	 * volatile for the double-checked locking in getInstance; the constructor is public too, so
	 * other instances with their own cache and thread can exist.
	 */
	private static volatile ImageHeicLoader instance;
	private HandlerThread handlerThread;
	
	private List<String> heicExtensions;
	
	public static ImageHeicLoader getInstance() {
		if (instance == null) {
			synchronized (ImageHeicLoader.class) {
				if (instance == null) {
					instance = new ImageHeicLoader();
				}
			}
		}
		return instance;
	}
	
	public ImageHeicLoader(){
		super();
		this.drawableCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
		this.heicExtensions = Collections.synchronizedList(new ArrayList<String>());
		heicExtensions.add(".heic");
		heicExtensions.add(".heif");
		heicExtensions.add(".cr2");
		heicExtensions.add(".CR2");
		heicExtensions.add(".dng");
	}
	
	/**
	 * Runs from displayImage, and the null check under the object lock keeps concurrent calls from
	 * starting two threads. mainHandler is created here as well, so postFailure depends on this
	 * having run.
	 */
	private synchronized void initThreads() {
		try {
			if(handlerThread==null){
				mainHandler = new Handler(Looper.getMainLooper());
				handlerThread = new HandlerThread("heic-thread");
				handlerThread.start();
				workerHandler = new Handler(handlerThread.getLooper());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private boolean isSupported(){
		// ImageDecoder needs API 28; decodeDrawable, displayImage and isHeicUrl return null or
		// false below it.
		return Build.VERSION.SDK_INT>27;
	}
	
	public void addExtension(String extension){
		if(heicExtensions!=null && extension!=null){
			if(!heicExtensions.contains(extension)){
				heicExtensions.add(extension);
			}
		}
	}
	
	
	/**
	 * Treats imageUrl as a local file path; any exception while decoding is printed and turns into
	 * a null result.
	 */
	@TargetApi(28)
	public Drawable decodeDrawable(String imageUrl,final int reqWidth,final int reqHeight) {
		Drawable drawable = null;
		try {
			if (!isSupported()) {
				return null;
			}
			if (imageUrl == null) {
				return null;
			}
			final File imageFile = new File(imageUrl);
			ImageDecoder.OnHeaderDecodedListener listener = new ImageDecoder.OnHeaderDecodedListener() {
				@Override
				public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
					try {
						// Downsampling applies only when both requested and both source dimensions
						// are nonzero; otherwise the image decodes at full size.
						if (reqWidth != 0 && reqHeight != 0 && info!=null && info.getSize()!=null && info.getSize().getWidth() != 0 && info.getSize().getHeight() != 0) {
							int sampleSize = calculateSampleSize(info.getSize().getWidth(), info.getSize().getHeight(), reqWidth, reqHeight);
							if (sampleSize > 0) {
								decoder.setTargetSampleSize(sampleSize);
								LogUtils.d(LOG_TAG,"-->sampleSize:" + sampleSize + "-->imageSrcWidth:" +info.getSize().getWidth()+"-->imageSrcHeight:"+info.getSize().getHeight()
								+"-->destWidth:"+reqWidth+"-->destHeight:"+reqHeight);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			final ImageDecoder.Source source = ImageDecoder.createSource(imageFile);
			drawable = ImageDecoder.decodeDrawable(source, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}

	@TargetApi(28)
	public boolean displayImage(final Context context, final IFrescoImageView view, final String url, final ImageLoadParams params, final AbstractImageLoader.onCallBack callBack) {
		try {
			if(!isSupported()){
				return false;
			}
			if (url == null) {
				return false;
			}
			SoftReference<Drawable> refDrawable = drawableCache.get(url);
			if(refDrawable==null ||refDrawable.get()==null){
				initThreads();
				// The tag records which path the view last asked for; the main-thread runnable
				// sets the drawable only if the tag still equals this url, so a reused view does
				// not show a stale image.
				if(view instanceof LoaderImageView && url!=null){
					((LoaderImageView)view).setTag(url);
				}else if(view instanceof LoaderZoomView && url!=null){
					((LoaderZoomView)view).setTag(url);
				}
				workerHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							// params is read on the worker thread; a null params throws inside
							// this runnable and is reported through postFailure.
							final Drawable decoded = decodeDrawable(url,params.width,params.height);
							if(decoded!=null){
								SoftReference<Drawable> refDrawable = new SoftReference<Drawable>(decoded);
								// An existing entry is never replaced, even one whose reference
								// has been cleared, so a concurrent decode of the same path keeps
								// the earlier entry.
								if(!drawableCache.containsKey(url)){
									drawableCache.put(url,refDrawable);
								}
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										try {
											if(decoded!=null){
												if(view instanceof LoaderImageView  && ((LoaderImageView)view).getTag()!=null && ((LoaderImageView)view).getTag().equals(url)){
													((LoaderImageView)view).setImageDrawable(decoded);
												}
												if(view instanceof LoaderZoomView && ((LoaderZoomView)view).getTag()!=null && ((LoaderZoomView)view).getTag().equals(url)){
													((LoaderZoomView)view).setImageDrawable(decoded);
												}
												if(callBack!=null){
													// The callback gets a Bitmap only when the drawable
													// is a BitmapDrawable; any other drawable type
													// yields null.
													callBack.onSuccess(null,decoded instanceof BitmapDrawable?((BitmapDrawable)decoded).getBitmap():null,url);
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}else{
								postFailure(callBack,url,"ImageHeicLoader加载异常：null drawable");
							}
						} catch (Exception e) {
							e.printStackTrace();
							postFailure(callBack,url,"ImageHeicLoader加载异常："+e.getMessage());
						}
					}
				});
			}else{
				// Cache hit: the drawable is set synchronously on the calling thread, without the
				// tag check of the decode path, and the callback fires before displayImage
				// returns.
				Drawable decoded = refDrawable.get();
				if(decoded!=null){
					if(view instanceof LoaderImageView){
						((LoaderImageView)view).setImageDrawable(decoded);
					}
					if(view instanceof LoaderZoomView){
						((LoaderZoomView)view).setImageDrawable(decoded);
					}
					SoftReference<Drawable> newsoftDrawable = new SoftReference<Drawable>(decoded);
					if(!drawableCache.containsKey(url)){
						drawableCache.put(url,newsoftDrawable);
					}
					if(callBack!=null){
						callBack.onSuccess(null,decoded instanceof BitmapDrawable?((BitmapDrawable)decoded).getBitmap():null,url);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(callBack!=null){
				callBack.onFail(url);
			}
			ImageLoader.getInstance().notifyFailure(url,"ImageHeicLoader加载异常："+e.getMessage());
			return false;
		}
		// True means served from cache or queued, not decoded; failures on the worker thread are
		// reported later through onFail.
		return true;
	}
	
	
	private void postFailure(final AbstractImageLoader.onCallBack callBack, final String url, final String message) {
		// mainHandler exists only after initThreads; this is called only from the worker runnable,
		// which displayImage posts after initThreads has run.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if(callBack!=null){
					callBack.onFail(url);
				}
				ImageLoader.getInstance().notifyFailure(url,message);
			}
		});
	}
	
	/**
	 * Picks the larger rounded ratio of source to target: 4000x3000 for 1000x1000 gives
	 * heightRatio 3 and widthRatio 4, so 4. A source that fits the target in both dimensions gives
	 * 1, and any result below 1 is raised to 1.
	 */
	public int calculateSampleSize( int width,  int height,  int destwidth,  int destheight) {
		int sampleSize = 1;
		try {
			if (height > destheight || width > destwidth) {
				final int heightRatio = Math.round((float) height / (float) destheight);
				final int widthRatio = Math.round((float) width / (float) destwidth);
				sampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sampleSize>0?sampleSize:1;
	}
	
	public List<String> getExtensions(){
		return heicExtensions;
	}
	
	public boolean isHeicUrl(String url){
		if(!isSupported()){
			return false;
		}
		// Paths starting with http, which also covers https, are rejected; the extension may
		// appear anywhere in the string, so /a.heic/b.jpg also matches.
		if(url!=null && !url.startsWith("http") && containsHeicExtension(url)){
			return true;
		}
		return false;
	}
	
	public boolean containsHeicExtension(String url){
		if(heicExtensions!=null && url!=null){
			// Only the url is lowercased, so only lowercase list entries can match: /DCIM/IMG.HEIC
			// matches .heic.
			url = url.toLowerCase();
			for(String extension :heicExtensions) {
				if (url.contains(extension)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public void removeExtension(String extension){
		if(heicExtensions!=null && extension!=null){
			if(heicExtensions.contains(extension)){
				heicExtensions.remove(extension);
			}
		}
	}
}
