/*
 * Extends libpag's PAGView so an animation can be shown from a URL. display asks
 * QuavolixPagViewLoader for a local file path, hands it to the caller's callback, then plays it at
 * once if the view is attached, or parks it in pendingPlay and pendingPath until
 * onAttachedToWindow. Setting a path, playing, stopping and detaching each report back to the
 * loader, which keeps a path trail and a debug-only count of concurrent plays.
 */
package com.oblatia.framework.ui.pagview;

import android.content.Context;
import android.opengl.EGLContext;
import android.util.AttributeSet;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.libpag.PAGView;

/**
 * The type Quavolix pag view.
 */
public class QuavolixPagView extends PAGView {

    private static final String TAG = "QuavolixPagView";

    /**
     * Set when a path arrives while the view is detached. playPath clears it, and so does a later
     * null result, which cancels a play parked earlier.
     */
    private boolean pendingPlay = false;
    private String pendingPath = "";

    public QuavolixPagView(Context context) {
        super(context);
    }

    public QuavolixPagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuavolixPagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QuavolixPagView(Context context, EGLContext sharedContext) {
        super(context, sharedContext);
    }

    /**
     * Clears the parked state first so a later attach does not replay it. The new path is always
     * set, but play starts only if nothing is playing. Through the overrides below, setPath and
     * play also notify the loader.
     */
    private void playPath(String filePath) {
        pendingPlay = false;
        pendingPath = "";
        this.setPath(filePath);
        // In libpag a repeat count of 0 means the animation loops without end.
        this.setRepeatCount(0);
        if (!isPlaying()) {
            LogUtils.info(TAG, "执行play:" + filePath);
            this.play();
            return;
        }
        LogUtils.warn(TAG, "正在播放，不进行播放:" + filePath);
    }

    /**
     * 显示PAG文件
     *
     * @param context
     * @param forceReload 是否强制重新下载
     * @param url         pag文件url
     * @param expectedMd5 需要进行md5校验的情况参数，防止文件篡改
     * @param callback
     */
    public void display(Context context, boolean forceReload, String url, String expectedMd5, CommomCallBack callback) {
        QuavolixPagViewLoader.getInstance().downloadFile(context, forceReload, url, expectedMd5, new CommomCallBack() {
            @Override
            public void onResult(Object s) {
                // A non-null result is a local file path, or for a non-http url the url passed
                // back unchanged by the loader. The caller hears it before playback is attempted.
                if (s != null) {
                    String filePath = (String) s;
                    if (callback != null) {
                        callback.onResult(filePath);
                    }

                    if (QuavolixPagView.this.isAttachedToWindow()) {
                        playPath(filePath);
                    } else {
                        pendingPlay = true;
                        pendingPath = filePath;
                        LogUtils.warn(TAG, "该View isAttachedToWindow为false,无法播放");
                    }

                } else {
                    //如果后面过来的，发现是空，就standby
                    pendingPlay = false;
                    // Null means the download or md5 check failed, or the url itself was null.
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            }
        });
    }

    /**
     * @see #display(Context, boolean, String, String, CommomCallBack)
     */
    @Deprecated
    public void display(Context context, String url) {
        LogUtils.info(TAG, "display url:" + url);
        display(context, false, url, null, null);
    }

    /**
     * @see #display(Context, boolean, String, String, CommomCallBack)
     */
    @Deprecated
    public void display(Context context, String url, CommomCallBack callback) {
        LogUtils.info(TAG, "display url:" + url);
        display(context, false, url, null, callback);
    }

    /**
     * @see #display(Context, boolean, String, String, CommomCallBack)
     */
    @Deprecated
    public void display(Context context, boolean forceReload, String url) {
        LogUtils.info(TAG, "display url:" + url);
        display(context, forceReload, url, null, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Plays a path that display parked while the view was detached; a blank path is ignored.
        if (pendingPlay && !StringUtils.isBlank(pendingPath)) {
            playPath(pendingPath);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        QuavolixPagViewLoader.getInstance().onViewDetached(this);
    }

    @Override
    public boolean setPath(String pathFile) {
        // Records the path in the loader's trail before handing it to PAGView.
        QuavolixPagViewLoader.getInstance().appendPath(pathFile);
        return super.setPath(pathFile);
    }

    @Override
    public void play() {
        super.play();
        // Reports only after the superclass has started playback, which feeds the loader's debug
        // play count.
        QuavolixPagViewLoader.getInstance().onViewPlay(this);
    }

    @Override
    public void stop() {
        super.stop();
        QuavolixPagViewLoader.getInstance().onViewStop(this);
    }
}
