/*
 * Wraps one process-wide MediaPlayer behind a lazily created singleton and relays its callbacks to
 * a single JCMediaPlayerListener. Callers start playback with play(context, true, info), which
 * builds a fresh MediaPlayer from a JCVideoInfo and prepares it on a background thread. They stop
 * it with play(..., false, null) or stop(), which drop the listener and release the player. The
 * preparing flag, the reported video size and the owning list id are shared by every view that
 * uses the singleton, so whichever view sets the listener after a release receives the later
 * events.
 */
package com.quavolix.crsdk.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;

/**
 * 播放器状态管理器
 */
public class JCMediaManager implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Last size reported by the player; both are reset to 0 at each prepare, so 0 means not yet
     * known.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;
    /** Set once the user agreed to play a video on mobile data; no player asks again this run. */
    public static boolean isIgnoreNetwork;
    /**
     * Created on first use by getInstance; createInstance is synchronized and checks null again,
     * so concurrent first calls still end with one instance.
     */
    private static JCMediaManager instance;
    /**
     * True from the start of a prepare until the player is prepared, completes, fails or is
     * released; JCVideoPlayer.play() and pause2() also set it.
     */
    private boolean preparing = false;
    /**
     * The single receiver of all callbacks; releasePlayer clears it, so it has to be set again
     * after each release.
     */
    private JCMediaPlayerListener listener;
    /**
     * Replaced by a new instance on every prepare, so a reference kept from before then points at
     * an older player.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();

    public static JCMediaManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    public static synchronized void createInstance() {
        if (instance == null) {
            instance = new JCMediaManager();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onBufferingUpdate2(percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setPreparing(false);
        if (listener != null) {
            listener.onAutoCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setPreparing(false);
        if (listener != null) {
            listener.onError2(what, extra);
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setPreparing(false);
        if (listener != null) {
            listener.onPrepared2();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (listener != null) {
            listener.onSeekComplete2();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Reads the size from the player rather than the parameters; listeners then read
        // videoWidth and videoHeight from this manager.
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        if (listener != null) {
            listener.onVideoSizeChanged2();
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public boolean isPreparing() {
        return preparing;
    }

    public synchronized void setPreparing(boolean status) {
        preparing = status;
    }

    /**
     * A release needs no context or video info; any exception is only logged.
     */
    public static void stop (){
        try {
            getInstance().play(null, false, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With start true, videoInfo must be non-null and is prepared; with false, the current player
     * is released. Synchronized on the manager, so two calls never run their setup at the same
     * time.
     */
    public synchronized void play(final Context context, boolean start, final JCVideoInfo videoInfo) {
        if (start) {
            prepare(context, videoInfo);
        } else {
            releasePlayer();
        }
    }


    private void prepare(final Context context, final JCVideoInfo videoInfo) {
        // A null or empty URL does nothing: no player is created and no callback is raised.
        if (!TextUtils.isEmpty(videoInfo.getUrl())) {
            try {
                videoWidth = 0;
                videoHeight = 0;
                mediaPlayer = new MediaPlayer();
                setPreparing(true);
                // The setDataSource overload with a header map exists from API level 14, so older
                // systems load the URI without the headers.
                if (Build.VERSION.SDK_INT >= 14) {
                    mediaPlayer.setDataSource(context, Uri.parse(videoInfo.getUrl()), videoInfo.getMapHeadData());
                } else {
                    mediaPlayer.setDataSource(context, Uri.parse(videoInfo.getUrl()));
                }
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // A null surface leaves video without an output until JCVideoPlayer.attachSurface
                // sets one.
                mediaPlayer.setSurface(videoInfo.getSurface());
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setScreenOnWhilePlaying(true);
                mediaPlayer.setOnSeekCompleteListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnVideoSizeChangedListener(this);
                // Local files use the blocking prepare(), remote sources prepareAsync(); both run
                // on a new thread so the caller's thread is not held.
                if (videoInfo.isLocalFile()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mediaPlayer.prepare();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The flag is cleared and the error is passed to the listener on
                                // the main thread.
                                setPreparing(false);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        JCMediaManager.this.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                                    }
                                });
                            }
                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mediaPlayer.prepareAsync();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failure to start the async prepare only clears the flag; the
                                // listener is not told.
                                setPreparing(false);
                            }
                        }
                    }).start();
                }
            } catch (IOException e) {
                setPreparing(false);
                e.printStackTrace();
                onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    /**
     * Clearing the listener first means no view receives callbacks until a new listener is set.
     * Each step has its own try, so a state error such as stop on a player that was never prepared
     * does not skip reset and release.
     */
    private void releasePlayer() {
        setListener(null);
        setPreparing(false);

        try {
            mediaPlayer.stop();
        } catch (Exception e) {
        }
        try {
            mediaPlayer.reset();
        } catch (Exception e) {
        }
        try {
            mediaPlayer.release();
        } catch (Exception e) {
        }
    }

    /**
     * Callbacks forwarded by the manager. The manager itself never raises onCompletion2 or
     * onPause; in JCVideoPlayer, onAutoCompletion calls onCompletion2 and prepareVideo calls
     * onPause.
     */
    public interface JCMediaPlayerListener {

        void onPrepared2();

        void onAutoCompletion();

        void onCompletion2();

        void onBufferingUpdate2(int percent);

        void onSeekComplete2();

        void onError2(int what, int extra);

        void onVideoSizeChanged2();

        void onPause();

    }

    /** The list (its unique video list id) whose video the shared player holds, or null. */
    private String ownerListId;

    public void setOwnerListId(String ownerListId) {
        this.ownerListId = ownerListId;
    }

    /**
     * Releases the shared player when it holds a video of the list uniqueVideoListId, as when
     * that list is rebuilt; clearOwner also forgets the list.
     */
    public static void resetMediaManagerStatus(String uniqueVideoListId, boolean clearOwner) {
        JCMediaManager manager = getInstance();
        // A null id never matches, so it leaves the player alone; the owner is forgotten only when
        // a release actually happened.
        if (uniqueVideoListId != null && uniqueVideoListId.equals(manager.ownerListId)) {
            stop();
            if (clearOwner) {
                manager.ownerListId = null;
            }
        }
    }

    public JCMediaPlayerListener getListener() {
        return listener;
    }

    public void setListener(JCMediaPlayerListener listener) {
        this.listener = listener;
    }
}
