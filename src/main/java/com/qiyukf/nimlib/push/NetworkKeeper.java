/*
 * Keeps the push connection alive by turning connectivity events and login status into Callback
 * requests. A ConnectivityWatcher reports when the network becomes available, is lost or changes,
 * and the keeper answers with onNetworkUnavailable or with a reconnect request through
 * checkAndReconnect. While the status needs a re-login, a Timer ticks steadily and shouldReconnect
 * thins those ticks into spaced-out attempts. startup must run first: onStatusChange and
 * startReconnect do nothing once stopped, and shutdown drops the watcher and cancels the timer.
 */
package com.qiyukf.nimlib.push;

import android.content.Context;
import android.os.SystemClock;

import com.qiyukf.basesdk.log.NimLog;
import com.qiyukf.basesdk.utils.system.NetworkUtil;
import com.qiyukf.nimlib.SDKCache;
import com.qiyukf.nimlib.SDKState;
import com.qiyukf.nimlib.push.net.NetworkEnums;
import com.qiyukf.nimlib.push.net.lbs.LbsManager;
import com.qiyukf.nimlib.sdk.StatusCode;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

class NetworkKeeper {

    public interface Callback {

        /**
         * 请求重连
         */
        void shouldReconnect();

        /**
         * 无网络事件通知
         */
        void onNetworkUnavailable();
    }

    private final int STATE_STOP = 0;
    private final int STATE_RUNNING = 1;

    private Callback callback;
    private ConnectivityWatcher mConnectivityWatcher;
    private Timer reconnectTimer;
    private AtomicInteger reconnectCounter = new AtomicInteger();
    /**
     * Wifi state seen at the last availability event, compared against the current state in
     * onNetworkAvailable.
     */
    private boolean wifi = false;
    private AtomicInteger mState = new AtomicInteger(STATE_STOP);
    /**
     * Set at construction, so the 900 ms check in onNetworkAvailable counts from creation until
     * the first reconnect request.
     */
    private long lastLoginTime = SystemClock.elapsedRealtime();


    public NetworkKeeper(Callback callback) {
        this.callback = callback;
    }


    public boolean isReachable() {
        ConnectivityWatcher watcher = mConnectivityWatcher;
        return watcher != null && watcher.isAvailable();
    }


    public void startup(Context context) {
        // The compare-and-set turns repeated startup calls into no-ops until shutdown resets the
        // state.
        if (!mState.compareAndSet(STATE_STOP, STATE_RUNNING)) {
            return;
        }
        NimLog.test("networkKeeper startup");

        if (mConnectivityWatcher == null) {
            mConnectivityWatcher = new ConnectivityWatcher(context, new ConnectivityWatcher.Callback() {
                @Override
                public void onNetworkEvent(NetworkEnums.Event event) {
                    switch (event) {
                        case NETWORK_AVAILABLE: {
                            onNetworkAvailable();
                            break;
                        }
                        case NETWORK_UNAVAILABLE: {
                            callback.onNetworkUnavailable();
                            break;
                        }
                        case NETWORK_CHANGE: {
                            // A network change is reported as a loss followed by availability, so
                            // the callback sees the disconnect before any reconnect.
                            callback.onNetworkUnavailable();
                            onNetworkAvailable();
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
            mConnectivityWatcher.startup();
        }
    }

    public void shutdown() {
        NimLog.test("networkKeeper shutdown");
        // Logs even when already stopped; only a running keeper tears anything down.
        if (!mState.compareAndSet(STATE_RUNNING, STATE_STOP)) {
            return;
        }
        if (mConnectivityWatcher != null) {
            mConnectivityWatcher.shutdown();
            mConnectivityWatcher = null;
        }
        stopReconnect();
    }

    public void onStatusChange(StatusCode status) {
        if (mState.get() != STATE_RUNNING) {
            return;
        }
        if (status == StatusCode.LOGINED) {
            // 登录上了，停止重连
            stopReconnect();
        } else if (status.shouldReLogin()) {
            // 需要重新登录，启动重连
            startReconnect();
        }
    }

    /**
     * 在前端通过某种方式确认后台回来时可调用，自动判断状态是否需要登录
     */
    public void checkOnForeground() {
        // 已经在继续登录或者登录失败需要重连了
        if (SDKState.getStatus().shouldReLogin()) {
            // Stopping first is required because startReconnect returns early while a timer
            // exists; the restart resets the counter and brings the first attempt within 5 to 9
            // seconds.
            stopReconnect();
            startReconnect();
        }
    }

    private void startReconnect() {
        if (mState.get() == STATE_STOP) {
            // 已经被shutdown
            return;
        }
        if (reconnectTimer != null) {
            // 定时器已经启动，等待即可
            return;
        }
        // Math.abs of a value in -9..9 gives 0..9. For example, second = 7 gives a first tick
        // after (5 + 3) = 8 s and a period of 17 s.
        int second = Math.abs(new Random().nextInt() % 10);
        // Resets the tick count so that each new timer's attempt pattern in shouldReconnect starts
        // again from 1.
        reconnectCounter.set(0);
        reconnectTimer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                try {
                    if (shouldReconnect(reconnectCounter.incrementAndGet())) {
                        if (checkAndReconnect()) {
                            NimLog.d("core", "relogin because of reconnect timer");
                        }
                    }
                } catch (Throwable e) {
                    NimLog.e("core", "reconnect error", e);
                }
            }
        };
        reconnectTimer.schedule(timerTask, (5 + second / 2) * 1000, (10 + second) * 1000);
    }

    private void stopReconnect() {
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }

    /**
     * Fires on powers of two below twice the base, then once per base period. With base 16 it
     * fires at counts 1, 2, 4, 8, 16, then 47, 63 and so on. With base 64 it fires at 1 through
     * 64, then 191, 255.
     */
    private boolean shouldReconnect(int count) {
        int second = SDKState.serviceBound() ? 16 : 64;
        if (count <= 0) {
            return false;
        } else if (count < 2 * second) {
            return ((count & (count - 1)) == 0);
        } else {
            return (count % second == (second - 1));
        }
    }

    private void onNetworkAvailable() {
        boolean isForeground = SDKState.serviceBound();
        // True when more than 900 ms of elapsed realtime have passed since the last reconnect
        // request.
        boolean delayReconnect = ((SystemClock.elapsedRealtime() - lastLoginTime) > 900);

        boolean oldWifi = this.wifi;
        this.wifi = NetworkUtil.isWifi(SDKCache.getContext());
        // True whenever the device is on wifi now, or has just left wifi.
        boolean diff = this.wifi || oldWifi != this.wifi;

        if (diff) {
            // 在wifi网络环境下，总是进行网络寻址
            LbsManager.sharedInstance().resetAll();
        }

        // Skips the immediate attempt only when unbound, a timer is pending and a request was made
        // within 900 ms.
        if (!isForeground && reconnectTimer != null && !delayReconnect) {
            // 处于后台，在定时器状态中，等待即可
            NimLog.core("background mode, wait for timer");
        } else {
            // 立即自动登录
            NimLog.core("network available, login");
            checkAndReconnect();
        }
    }

    private boolean checkAndReconnect() {
        // Returns false without calling back when there is no watcher (after shutdown) or the
        // watcher reports no network; lastLoginTime moves only when a request is actually made.
        if (!isReachable()) {
            NimLog.v("core", "network is not available");
            return false;
        }
        callback.shouldReconnect();
        lastLoginTime = SystemClock.elapsedRealtime();
        return true;
    }
}
