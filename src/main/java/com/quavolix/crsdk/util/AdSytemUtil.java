/*
 * Static device helpers for the ad code: dp/pixel conversion and screen metrics from a cached
 * application context, ActivityManager queries for the top activity and the current process name,
 * a screen-on check, and capturing, vertically merging and saving bitmaps as PNG. initialize must
 * run before any method that reads the cached context (conversions, screen metrics, navigation bar
 * height, powerOn), since until then that field is null. Methods that take a Context parameter use
 * that instead.
 */
package com.quavolix.crsdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.PowerManager;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.video.VideoDownManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class AdSytemUtil {
	
	/**
	 * Application context set only by initialize and read by every helper that takes no Context.
	 */
	private static Context mApplicationContent;
	
	public static void initialize(){
        mApplicationContent = QuavolixFramework.getContext().getApplicationContext();
	}

	public static int dp2pix(int dp) {
		// Both conversions delegate to DeviceUtils with the cached context, so they depend on
		// initialize too.
		return DeviceUtils.dpToPx(mApplicationContent, dp);
	}
	
	public static int pix2dp(int pix) {
		return DeviceUtils.pxToDp(mApplicationContent, pix);
	}

	public static int getScreenWidth() {
        return mApplicationContent.getResources()
                .getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
        return mApplicationContent.getResources()
                .getDisplayMetrics().heightPixels;
	}

	public static int getScreenHeightWithStatusBar() {
        return mApplicationContent.getResources()
                .getDisplayMetrics().heightPixels;
	}

	public static int getNavigationBarHeight(){
        // Looks up the platform dimen by name; an id of 0 means it is absent, and the height then
        // stays 0.
        int resourceId = mApplicationContent.getResources()
				.getIdentifier("navigation_bar_height", "dimen", "android");
		//获取NavigationBar的高度  
		int height = 0;
		if (resourceId > 0) {
            height = mApplicationContent.getResources().getDimensionPixelSize(resourceId);
		}  
		return height;
	}


    /**
     * Returns "" unless the top activity belongs to package com.velmefen.seeyou, and also when the
     * service or task list is unavailable.
     */
    public static String getRunningActivityName(Context context){
        ActivityManager activityManager=(ActivityManager)context.
                getSystemService(Context.ACTIVITY_SERVICE);
        if(activityManager==null){
            return "";
        }
        // Only the single most recent task is requested, and its top activity is the one checked;
        // the package match ignores case.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if(runningTaskInfos==null||runningTaskInfos.size()==0){
            return "";
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
        ComponentName cName = runningTaskInfo.topActivity;
        if(cName==null||!cName.getPackageName().equalsIgnoreCase("com.velmefen.seeyou")){
            return "";
        }
        return cName.getClassName();
    }

	/**
	 * 获取当前进程名字
	 */
	public static String getCurProcessName(Context context) {
        // Finds this process's pid among the running app processes and returns its name, or null
        // when no entry matches.
        int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	/**
	 * 当前手机是否是亮屏
	 * @return 是否亮屏，出错时返回 true
	 */
	public static boolean powerOn() {
		// The default is true and the catch sets true again, so a missing PowerManager, which
		// throws inside the try, also counts as screen on.
		boolean isPowerUp = true;
		try {
			PowerManager pm = (PowerManager)mApplicationContent.getSystemService(Context.POWER_SERVICE);
			isPowerUp = pm.isScreenOn();
		} catch (Exception e) {
			isPowerUp = true;
		}
		return isPowerUp;
	}

	public static Bitmap saveCustomViewBitmap(Activity aty) throws IOException {
		View customView = aty.getWindow().getDecorView();
		// The drawing cache must be on for getDrawingCache to return the decor view's content; it
		// stays enabled after this returns.
		customView.setDrawingCacheEnabled(true);
		Bitmap customViewBitmap = null;
		customViewBitmap = customView.getDrawingCache();
		return customViewBitmap;
	}


	/**
	 * 合并两张bitmap为一张，foreground 画在 background 下方
	 * 
	 * @return Bitmap
	 */
	public static Bitmap mergeBitmap(Bitmap background, Bitmap foreground) {
		// The result is as wide as the background and as tall as both heights together, in
		// RGB_565, so alpha is lost; e.g. a 100x50 background and an 80x30 foreground give 100x80
		// with the foreground at y 50.
		if (background == null || background.isRecycled() || foreground == null
				|| foreground.isRecycled()) {
			return null;
		}
		int bgWidth = background.getWidth();
		int bgHeight = background.getHeight();
		// 创建一个宽度与bg相同、高度为两图之和的位图
		Bitmap newmap = Bitmap.createBitmap(bgWidth, bgHeight
						+ foreground.getHeight(), Bitmap.Config.RGB_565);
		Canvas cv = new Canvas(newmap);
		// draw bg into
		cv.drawBitmap(background, new Rect(0, 0, background.getWidth(),
				background.getHeight()), new Rect(0, 0, background.getWidth(),
				background.getHeight()), null);// 在 0，0坐标开始画入bg
		// draw fg into
		cv.drawBitmap(foreground, new Rect(0, 0, foreground.getWidth(),
				foreground.getHeight()), new Rect(0, background.getHeight(),
				foreground.getWidth(), newmap.getHeight()), null);// 在bg的高度处（下方）画入fg
		return newmap;
	}

	/**
	 * Save the bitmap as a PNG into the record directory.
	 * 
	 * @param activity
	 *            the activity
	 * @param filename
	 *            the file name inside the record directory
	 * @throws IOException
	 */
	public static void saveBitmap(Bitmap bitmap, Activity activity, String filename)
			throws IOException {
		// The PNG goes to the record zip directory from VideoDownManager; an existing file of that
		// name is overwritten.
		File picture = new File(VideoDownManager.getRecordZipDir(activity)
				+ File.separator + filename);
        // try-with-resources closes the stream in every case; flush and close run here only after
        // compress succeeds. Both exception types are printed and then rethrown to the caller.
        try (FileOutputStream fos = new FileOutputStream(picture)) {
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
            throw e;
       } catch (IOException e) {
          ThrowableExtension.printStackTrace(e);
          throw e;
       }   
	}

	
	/********************上下两张图片合并**********************************/
	/**
	 * Merge two bitmap,top and bottom.
	 *
	 * @param topBitmap the top bitmap
	 * @param bottomBitmap the bottom bitmap
	 * @param model true for choose the max width, false for choose the min width
	 */
	public static Bitmap mergeBitmap_TB(Bitmap topBitmap, Bitmap bottomBitmap,  
	        boolean model) { 
	    if(topBitmap == null || topBitmap.isRecycled() || bottomBitmap == null || bottomBitmap.isRecycled()) {  
	        return null;  
	    }  
	    // The target width is the larger of the two widths when model is true, the smaller when
	    // false.
	    int width = 0;  
	    if(model) {  
	        width = (topBitmap.getWidth() > bottomBitmap.getWidth()) ? topBitmap  
	                .getWidth() : bottomBitmap.getWidth();  
	    } else {  
	        width = (topBitmap.getWidth() < bottomBitmap.getWidth()) ? topBitmap  
	                .getWidth() : bottomBitmap.getWidth();  
	    }  
	  
	    // Only one bitmap is rescaled, keeping its aspect ratio: the top if its width differs,
	    // otherwise the bottom. E.g. top 200x100, bottom 100x80, model true: width 200, bottom
	    // becomes 200x160, result 200x260.
	    if(topBitmap.getWidth() != width) {  
	        topBitmap = Bitmap.createScaledBitmap(topBitmap, width,  
	                (int) (1.0f * topBitmap.getHeight() / topBitmap.getWidth() * width), false);  
	    } else if(bottomBitmap.getWidth() != width) {  
	        bottomBitmap = Bitmap.createScaledBitmap(bottomBitmap, width,  
	                (int) (1.0f * bottomBitmap.getHeight() / bottomBitmap.getWidth() * width), false);  
	    }  
	    int bitmapHeight = topBitmap.getHeight() + bottomBitmap.getHeight();  
	    Bitmap bitmap = Bitmap.createBitmap(width, bitmapHeight, Bitmap.Config.ARGB_8888);  
	    Canvas canvas = new Canvas(bitmap);  
	    Rect topRect = new Rect(0, 0, topBitmap.getWidth(), topBitmap.getHeight());  
	    Rect bottomRect = new Rect(0, 0, bottomBitmap.getWidth(), bottomBitmap  
	            .getHeight());  
	    // The bottom bitmap is drawn into the strip below the top one, stretched to the full
	    // target width.
	    Rect bottomF = new Rect(0, topBitmap.getHeight(), width, bitmapHeight);  
	    canvas.drawBitmap(topBitmap, topRect, topRect, null);  
	    canvas.drawBitmap(bottomBitmap, bottomRect, bottomF, null);  
	    return bitmap;  
	}

    /**
     * Returns the class name of the most recent task's top activity with no package filter, or ""
     * when the service, the task list or the component is missing.
     */
    public static String getCurrentTopActivity(Context context){
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager==null){
            return "";
        }

        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if(runningTaskInfos==null||runningTaskInfos.isEmpty()){
            return "";
        }

        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
        ComponentName cName = runningTaskInfo.topActivity;
        if(cName==null){
            return "";
        }
        return cName.getClassName();
    }
}
