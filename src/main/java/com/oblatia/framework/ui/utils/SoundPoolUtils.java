/*
 * Plays raw sound resources through a SoundPool and drives the device vibrator, with getInstance
 * as a shared accessor beside the public constructor. The play methods load a resource on its
 * first request, keep its sample id in loadedSounds, and play the cached id on later calls.
 * release() frees the pool, clears that cache and stops the vibrator. After release, the play and
 * vibrate methods rebuild the pool or vibrator before using it.
 */
package com.oblatia.framework.ui.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;
import android.util.SparseIntArray;

/**
 * 音效封装
 *
 */
public class SoundPoolUtils {
    private SoundPool soundPool;
    /**
     * A missing key reads back as 0, which both play methods take to mean the resource has not
     * been loaded into the current pool.
     */
    private final SparseIntArray loadedSounds = new SparseIntArray();
    private Vibrator vibrator;

    private static final int PRIORITY = 1;
    private static final int NO_LOOP = 0;
    /**
     * Used only as the Vibrator repeat index in vibratePattern, not as a SoundPool loop count.
     */
    private static final int LOOP_ONCE = 1;
    private static final int SOURCE_QUALITY = 0;
    private static final int MAX_STREAMS = 2; // 最多同时播放的音频数量
    private static final float DEFAULT_VOLUME = 1.0f;
    private static final int PLAYBACK_RATE = 1;

    private Context context;
    /**
     * volatile, together with the second null check under the lock, lets other threads see a fully
     * built instance.
     */
    private static volatile SoundPoolUtils instance;

    public SoundPoolUtils(Context context) {
        this.context = context;
        initSoundPool();
        initVibrator();
    }

    /**
     * The context from the first call is kept for the singleton's lifetime; contexts passed on
     * later calls are ignored.
     */
    public static SoundPoolUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (SoundPoolUtils.class) {
                if (instance == null) {
                    instance = new SoundPoolUtils(context);
                }
            }
        }
        return instance;
    }

    private void initVibrator() {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void initSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above the builder is used with its default audio attributes; older
            // releases use the legacy constructor on the music stream.
            soundPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS).build();
        } else {
            soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, SOURCE_QUALITY);
        }
    }

    /**
     * 播放音乐
     *
     * @param id
     */
    public void playSound(int id) {
        if (soundPool == null) {
            initSoundPool();
        }
        // A sample is loaded on its first call and kept. It only plays once loading finishes, so
        // the first playback starts in the load callback.
        int loadedId = loadedSounds.get(id);
        if (loadedId != 0) {
            soundPool.play(loadedId, DEFAULT_VOLUME, DEFAULT_VOLUME, PRIORITY, NO_LOOP, PLAYBACK_RATE);
            return;
        }
        // Loading is asynchronous. The id is cached at once, so a second call before loading ends
        // takes the play branch above.
        final int soundId = soundPool.load(context, id, PRIORITY);
        loadedSounds.put(id, soundId);
        // The pool holds one load listener, shared with playSoundLooped. Whichever method set it
        // last decides whether every later load completion plays looped or once.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                SoundPoolUtils.this.soundPool.play(sampleId, DEFAULT_VOLUME, DEFAULT_VOLUME, PRIORITY, NO_LOOP, PLAYBACK_RATE);
            }
        });
    }

    /**
     * 播放指定音频，可选择是否循环
     *
     * @param id
     * @param isLoop
     */
    public void playSoundLooped(int id, final boolean isLoop) {
        if (soundPool == null) {
            initSoundPool();
        }
        int loadedId = loadedSounds.get(id);
        if (loadedId != 0) {
            // A SoundPool loop value of -1 repeats until stopped; NO_LOOP plays the sample once.
            soundPool.play(loadedId, DEFAULT_VOLUME, DEFAULT_VOLUME, PRIORITY, isLoop ? -1 : NO_LOOP, PLAYBACK_RATE);
            return;
        }
        final int soundId = soundPool.load(context, id, PRIORITY);
        loadedSounds.put(id, soundId);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                SoundPoolUtils.this.soundPool.play(sampleId, DEFAULT_VOLUME, DEFAULT_VOLUME, PRIORITY, isLoop ? -1 : NO_LOOP, PLAYBACK_RATE);
            }
        });
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
            // Cached sample ids belong to the released pool, so the cache is emptied and a rebuilt
            // pool reloads each resource.
            loadedSounds.clear();
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }


    /**
     * 触发一次震动
     *
     * @param time_once
     */
    public void vibrate(long time_once) {
        if (vibrator == null) {
            initVibrator();
        }
        // A call after release() gets a fresh vibrator from initVibrator first.
        vibrator.vibrate(time_once);
    }

    /**
     * 设置震动模式
     *
     * @param time
     */
    public void vibratePattern(long time, boolean isLoop) {
        if (vibrator == null) {
            initVibrator();
        }
        // 重复下标为-1时不重复
        vibrator.vibrate(new long[]{time, time}, isLoop ? LOOP_ONCE : -1);
    }

    /**
     * Starts the sound, then vibrates once. The sound may still be loading when the vibration
     * begins.
     */
    public void playSoundAndVibrate(int id, long time) {
        playSound(id);
        vibrate(time);
    }

    /**
     * One isLoop flag controls both the sound loop and the vibration repeat.
     */
    public void playLoopedSoundAndVibratePattern(int id, boolean isLoop, long time) {
        playSoundLooped(id, isLoop);
        vibratePattern(time, isLoop);
    }

}
