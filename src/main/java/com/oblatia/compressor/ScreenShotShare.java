/*
 * Captures an activity window or a single view into a bitmap, optionally stacks a text caption
 * above a bitmap, and compresses a bitmap to a cached file on a background task. Both activity
 * capture methods draw the decor view into its drawing cache, crop off the rows above the visible
 * display frame's top, and hand the crop to BitmapUtil.deliverBitmap. The compression path writes
 * a full-quality JPEG into the sized cache directory, passes that file through Compressor, and
 * reports the first result file through the listener on the main thread. All methods are static
 * and share no state.
 */
package com.oblatia.compressor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.util.BitmapUtil;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.period.base.R;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ScreenShotShare {
	/**
	 * 截图
	 */
	public static void captureActivity(final Activity activity, final BitmapUtil.OnNotifyListener listener) {
		// The decor view spans the whole window, status bar included, so its cache is cropped
		// below to start at the visible frame's top row.
		View currentActive = activity.getWindow().getDecorView();
		currentActive.setDrawingCacheEnabled(true);
		currentActive.buildDrawingCache();
		Rect statusBarRect = new Rect();
		currentActive.getWindowVisibleDisplayFrame(statusBarRect);
		int statusBarHeight = statusBarRect.top;
		WindowManager windowManager = activity.getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels; // 获取屏幕宽度
		Rect  frame1 = new Rect();
		activity.getWindow().findViewById(android.R.id.content).getDrawingRect(frame1 );
		int titleBarHeight = frame1.height();
		// The crop height is the content view's drawing rect height; createBitmap throws when
		// statusBarHeight plus this height exceeds the cache height, and this method does not
		// catch that.
		int height =  titleBarHeight;
		Bitmap bitmap = Bitmap.createBitmap(currentActive.getDrawingCache(), 0, statusBarHeight, width, height);
		// Releasing and disabling the cache after cropping frees its memory and returns the view
		// to normal drawing.
		currentActive.destroyDrawingCache();
		currentActive.setDrawingCacheEnabled(false);
		BitmapUtil.deliverBitmap(bitmap, listener);
	}

	/**
	 * 截图
	 */
	public static void captureActivityQuality(Activity screenShot, final BitmapUtil.OnNotifyListener listener) {
		try {
			View currentActive = screenShot.getWindow().getDecorView();
			// 允许cache
			currentActive.setDrawingCacheEnabled(true);
			currentActive.buildDrawingCache();

			currentActive.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

			Bitmap bitmap = currentActive.getDrawingCache();
			Rect frame = new Rect();
			screenShot.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;

			int width = screenShot.getWindowManager().getDefaultDisplay().getWidth();
			screenShot.getWindowManager().getDefaultDisplay().getHeight();
			// The height runs from the status bar row to the cache's bottom edge, e.g. a 2340-row
			// cache with an 80-row status bar gives 2260 rows starting at y=80.
			int height = bitmap.getHeight() - statusBarHeight;
			if(statusBarHeight + height>bitmap.getHeight()){
				height = bitmap.getHeight() - statusBarHeight -10;
			}
			// Clamping to the cache width keeps the crop inside the source bitmap when the display
			// reports a wider size.
			if(width>bitmap.getWidth()){
				width = bitmap.getWidth();
			}
			// A negative frame top falls back to a 50-row offset.
			bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight < 0 ? 50 : statusBarHeight, width, height);
			currentActive.destroyDrawingCache();
			BitmapUtil.deliverBitmap(bitmap, listener);
		} catch (Exception e) {
			// Any failure is only printed, and the listener is then never called.
			e.printStackTrace();
		}
	}

	public static void compressScreenshotAsync(final Bitmap bitmap, final String fileName, final OnCompressListener listener){
		// A null or recycled bitmap is reported at once on the calling thread with onError(null),
		// and onStart is not called.
		if(bitmap == null || bitmap.isRecycled()){
			listener.onError(null);
			return;
		}
		// onStart runs on the caller's thread before the task is queued; onSuccess and onError
		// arrive later on the main thread through mainHandler.
		listener.onStart();
		TaskManager.getInstance().submitLocal("screenShotCompress", new Runnable() {
			@Override
			public void run() {
				final Handler mainHandler = new Handler(Looper.getMainLooper());
				FileOutputStream fos = null;
				try {
					File f = new File(CacheDisc.getSizedCacheDir(QuavolixFramework.getContext()), fileName);
					// An existing file of the same name is replaced, so repeated calls with one
					// fileName overwrite each other.
					if (f.isFile()) {
						f.delete();
					}
					f.createNewFile();
					fos = new FileOutputStream(f);
					//将bitmap压缩成100质量的jpg，质量是0到100
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					// Only the first compressed file is delivered; an empty or null list gives
					// onError(null), and any exception gives onError with that exception.
					final List<File> list = Compressor.with(QuavolixFramework.getContext()).load(f).get();
					if(list != null && list.size()>0){
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(list.get(0));
							}
						});
					}else{
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onError(null);
							}
						});
					}
				} catch (final Exception e) {
					e.printStackTrace();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onError(e);
						}
					});
				}finally {
					if(fos != null){
						try {
							fos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}


	/**
	 * 绘制标题和bitmap
	 */
	public static Bitmap drawTextWithBitmap(String content, Bitmap bitmap){
		if(bitmap == null){
			return null;
		}
		try {
			// The text column is 375dp wide, rounded up to an even pixel count, e.g. 1031 px
			// becomes 1032.
			int textWidth = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 375);
			if (textWidth % 2 == 1) {
				textWidth += 1;
			}

	        int bitmapWidth = bitmap.getWidth();
	        int bitmapHeight = bitmap.getHeight();
	        
	        float ratio = 1.0f;
	        int bitmapDrawHeight = bitmapHeight;
	        if (bitmapWidth != textWidth) {
	        	// The bitmap is scaled to the text column width, e.g. 1080x2000 into 1032 gives
	        	// ratio 0.9556 and a drawn height of 1911.
	        	ratio = textWidth * 1.0f / bitmapWidth;
				bitmapDrawHeight = (int) (bitmapHeight * ratio);
			}

			if(ratio != 1.0f){
				Matrix matrix = new Matrix();
				matrix.postScale(ratio, ratio);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
			}
	        
	        if (bitmap == null) {
				return null;
			}
	        
	        int padding = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 16);
			int textDrawHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 50);
			int textSize = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 18);
	        
		    // The canvas is the column plus side padding wide and stacks top padding, a fixed 50dp
		    // text band, a gap padding, the image and bottom padding; the band does not grow when
		    // content wraps to more lines.
		    Bitmap newBitmap = Bitmap.createBitmap(textWidth + padding * 2, bitmapDrawHeight + textDrawHeight + padding * 3, Bitmap.Config.ARGB_8888);

		    int backgroundColor = SkinManager.getInstance().getColor(com.oblatia.period.base.R.color.white);
		    int black_a = SkinManager.getInstance().getColor(com.oblatia.period.base.R.color.black_a);
		    Canvas canvas = new Canvas(newBitmap);
		    
			canvas.drawColor(backgroundColor);

		    TextPaint textPaint = new TextPaint();
		    textPaint.setColor(black_a);
		    textPaint.setAntiAlias(true);
			textPaint.setTextSize(textSize);
		    StaticLayout staticLayout = new StaticLayout(content, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		    // After this translate every draw is offset by padding, so the image drawn at padding
		    // + 50dp lands at 2×padding + 50dp from the top.
		    canvas.translate(padding, padding);  
		    staticLayout.draw(canvas);  
		    
		    canvas.drawBitmap(bitmap, 0, padding + textDrawHeight, null);
		    return newBitmap;
		} catch (Exception e) {
		}
	    // Any exception yields null, as a null input bitmap does.
	    return null;
	}

	/**
	 * 截取view为bitmap
	 */
	public static Bitmap captureView(View captuerView, View filterHeightView){
		if(captuerView == null){
			return null;
		}
		try {
			// The height excludes filterHeightView's height, so the view's bottom rows beyond it
			// are clipped away; a zero width or height makes createBitmap throw and the method
			// returns null.
			Bitmap b = Bitmap.createBitmap(captuerView.getWidth(), captuerView.getHeight() - (filterHeightView == null?0:filterHeightView.getHeight()), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			captuerView.draw(c);
			return b;
		} catch (Exception e) {
		}
		return null;
	}
	
}
