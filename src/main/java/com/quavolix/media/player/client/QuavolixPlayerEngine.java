package com.quavolix.media.player.client;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.quavolix.media.player.client.player.AbstractQuavolixPlayer;
import com.quavolix.media.player.client.player.QuavolixPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Hands out one player per name (views that use the same name share it), and holds the video
 * cache proxy and the http client that preloading goes through. init is called once at start.
 */
public class QuavolixPlayerEngine {

    private static final QuavolixPlayerEngine INSTANCE = new QuavolixPlayerEngine();

    private final Map<String, AbstractQuavolixPlayer> mPlayers = new HashMap<>();
    private Context mContext;
    private boolean mDebug;
    private HttpProxyCacheServer mProxy;
    private OkHttpClient mOkHttpClient;

    public static QuavolixPlayerEngine Instance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, boolean debug) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mDebug = debug;
        mProxy = new HttpProxyCacheServer(mContext);
    }

    /** Null until init. */
    public Context getContext() {
        return mContext;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public AbstractQuavolixPlayer bindPlayer(String playerName) {
        return bindPlayer(playerName, true);
    }

    /**
     * The player of this name, created on first use; requestAudioFocus is fixed when it is created.
     */
    public synchronized AbstractQuavolixPlayer bindPlayer(String playerName, boolean requestAudioFocus) {
        AbstractQuavolixPlayer player = mPlayers.get(playerName);
        if (player == null) {
            player = new QuavolixPlayer(mContext, playerName, requestAudioFocus);
            mPlayers.put(playerName, player);
        }
        return player;
    }

    /** Releases the player of this name; the next bindPlayer creates a new one. */
    public synchronized void unbindPlayer(String playerName) {
        AbstractQuavolixPlayer player = mPlayers.remove(playerName);
        if (player != null) {
            player.release();
        }
    }

    public HttpProxyCacheServer getProxy() {
        return mProxy;
    }

    /** The cached file of the source, or null when nothing of it is cached. */
    public String getCachePathBySource(String source) {
        if (mProxy == null || source == null) {
            return null;
        }
        File file = mProxy.g(source);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
        }
        return mOkHttpClient;
    }
}
