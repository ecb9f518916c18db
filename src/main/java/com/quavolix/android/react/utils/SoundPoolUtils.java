/*
 * A singleton that plays raw sound resources through one SoundPool and drives the vibrator. The
 * constructor builds the pool, then obtains the vibrator by having AspectjUtil advice run a
 * closure that ends in Context.getSystemService("vibrator"). loadSound maps resource ids to pool
 * sample ids in loadedSounds. release drops the pool, that map and the vibrator, and loadSound and
 * vibrate recreate them lazily.
 */
package com.quavolix.android.react.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.SparseIntArray;

import com.oblatia.app.aspectj.AspectjUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SoundPoolUtils {

    private static final int NO_FLAGS = 0; // 无标志
    private static final int LOAD_PRIORITY = 1; // 加载优先级
    private static final int MAX_STREAMS = 2; // 最大流数
    private static final int PRIORITY = 1; // 优先级
    private static final int LOOP_MODE = 0; // 循环模式，-1为无限循环
    private static final float FULL_VOLUME = 1.0f; // 最大音量
    private static final int PLAY_RATE = 1; // 播放速率

    private static SoundPoolUtils instance;

    /**
     * The context is stored as given before either init call reads it, so the context of the first
     * caller is kept for the singleton's lifetime.
     */
    private SoundPoolUtils(Context context) throws Throwable{
        this.context=context;
        initSoundPool();
        initVibrator();
    }

    /**
     * 获取单例对象
     */
    public static SoundPoolUtils getInstance(Context context) throws Throwable{
        // Double-checked creation; once an instance exists, the context passed by later callers is
        // ignored.
        if (instance == null) {
            synchronized (SoundPoolUtils.class) {
                if (instance == null) {
                    instance = new SoundPoolUtils(context);
                }
            }
        }
        return instance;
    }

    private Context context;
    private SoundPool soundPool; // Android多媒体框架提供的音频播放类
    private final SparseIntArray loadedSounds = new SparseIntArray();
    private Vibrator vibrator;

    // 被织入的getSystemService调用的原始实现
    static final Object getSystemService(SoundPoolUtils utils, Context context, String name, JoinPoint joinPoint) {
        return context.getSystemService(name);
    }

    // 通过AspectJ切面获取振动服务
    private void initVibrator() throws Throwable{
        Context context = this.context;
        JoinPoint joinPoint = Factory.makeJP(soundPoolJoinPoint, this, context, "vibrator");
        AspectjUtil aspect = AspectjUtil.aspectOf();
        Object[] args = {this, context, "vibrator", joinPoint};
        vibrator = (Vibrator) aspect.location(new SoundPoolUtils$AjcClosure1(args).linkClosureAndJoinPoint(4112));
    }

    private void initSoundPool() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // api21之后 SoundPool才有废弃方法new SoundPool
            soundPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS).build();
        } else {
            soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, NO_FLAGS);
        }

    }

    /**
     * The static block below runs after this initializer in textual order, so the null assignment
     * here does not overwrite the join point it builds.
     */
    private static JoinPoint.StaticPart soundPoolJoinPoint = null;
    static{initJoinPoints();}

    private static void initJoinPoints(){
        Factory localFactory = new Factory("SoundPoolUtils.java", SoundPoolUtils.class);
        soundPoolJoinPoint = localFactory.makeSJP("method-call", localFactory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 58);

    }

    /**
     * Plays the sound once, when loading completes, or at once if it is already loaded. Each load
     * replaces the pool's load listener. A released pool is recreated first.
     */
    public void loadSound(int sound) {
        if (soundPool == null) {
            initSoundPool();
        }
        // SparseIntArray returns 0 for a missing key, so 0 means the resource has not been loaded
        // into the current pool.
        int loadedId = loadedSounds.get(sound);
        if (loadedId != 0) {
            soundPool.play(loadedId, FULL_VOLUME, FULL_VOLUME, PRIORITY, LOOP_MODE, PLAY_RATE);
            return;
        }
        final int soundId = soundPool.load(context, sound, LOAD_PRIORITY);// 加载资源
        // The sample id is cached as soon as load is requested, before loading completes.
        loadedSounds.put(sound, soundId);
        // Each call replaces the single pool listener, and it plays whichever sample completes
        // loading, identified by sampleId.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

            @Override

            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // 资源加载完成后可播放音频，否则可能播放时没有声音
                SoundPoolUtils.this.soundPool.play(sampleId, FULL_VOLUME, FULL_VOLUME, PRIORITY, LOOP_MODE, PLAY_RATE);
            }
        });
    }

    /**
     * 释放资源
     */
    public void release() {
        // Cached sample ids belong to the released pool, so the map is cleared with it to force
        // fresh loads.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
            loadedSounds.clear();
        }
        if(vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    /**
     * 全局设置的震动
     *
     * @param milliseconds
     */
    public void vibrate(long milliseconds) throws Throwable {
        // The vibrator is acquired again after release, through the same aspect path.
        if(vibrator == null) {
            initVibrator();
        }
        vibrator.vibrate(milliseconds);

    }

    /**
     * 播放声音和震动
     *
     * @param sound
     * @param milliseconds
     */
    public void playWithVibration(int sound, long milliseconds) throws Throwable {
        // The sound is started or queued first, then the vibration starts right away, without
        // waiting for the load.
        loadSound(sound);
        vibrate(milliseconds);
    }
}
