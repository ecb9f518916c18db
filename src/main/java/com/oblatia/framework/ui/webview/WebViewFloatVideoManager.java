/*
 * Manages floating video players that sit over web views, at most one per web view, with each
 * player keyed by the view's hashCode. createFloatVideo parses JSON location and size strings into
 * pixels, adds the player to the view's grandparent FrameLayout and wires listeners. Those
 * listeners report state codes, screen and close actions, and seek positions to a single
 * OnFloatVideoListener. The other methods look up the player by the same key in order to control
 * it, report its state as JSON, reconfigure it or remove it. The last reported state is one field
 * shared by every player of the singleton.
 */
package com.oblatia.framework.ui.webview;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.quavolix.media.player.client.player.AbstractQuavolixPlayer;
import com.quavolix.media.player.client.player.QuavolixPlayer;
import com.oblatia.framework.ui.video2.BaseVideoView;
import com.oblatia.framework.ui.video2.FloatVideoView;
import com.oblatia.framework.ui.video2.VideoOperateLayout;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebViewFloatVideoManager {
    private static final String TAG = "WebViewFloatVideoManager";
    /**
     * This field is volatile so the double-checked creation in getInstance publishes a fully built
     * object to other threads.
     */
    private static volatile WebViewFloatVideoManager instance;
    /**
     * Holds extra height in dp for the close button, which is added to every requested player
     * height.
     */
    private static int CLOSTBTN_AREA_SIZE = 27; // 关闭按钮区域大小
    /**
     * A negative x is treated as an offset measured from the right screen edge to the player's
     * right edge.
     */
    private static int DEFAULT_LOCATION_X = -15; //默认x坐标
    private static int DEFAULT_LOCATION_Y = 55; //默认y坐标
    private static int DEFAULT_SIZE_WIDTH = 150; //默认宽度
    private static int DEFAULT_SIZE_HEIGHT = 84; //默认高度
    public OnFloatVideoListener mListener; //视频信息的回调
    /**
     * Holds the code last passed to onPlayStateChange, or 0 after destroy or a URL change. The
     * codes are 1 on load, 2 on start, 3 on pause, 4 on complete and 5 on error.
     */
    private int mLastPlayState = 0; //小视频播放状态
    /**
     * Maps a web view's hashCode to its player. Creating a player for a key that is already
     * present first destroys the old one.
     */
    private Map<Integer, FloatVideoView> mFloatViewList = new HashMap<>(); //存放webview和对应FloatVideoView

    /**
     * 获取实例
     */
    public static WebViewFloatVideoManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from creating two instances.
        if (instance == null) {
            synchronized (WebViewFloatVideoManager.class) {
                if (instance == null) {
                    instance = new WebViewFloatVideoManager();
                }
            }
        }
        return instance;
    }

    /**
     * 将dp值转换成对应的px值
     */
    private int dp2px(Context context, float dp) {
        // Converts density-independent pixels to screen pixels using the display density, and the
        // cast truncates the result. For example, 15.5 dp at density 2.0 becomes 31 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 获取小视频位置
     */
    private int[] getLocation(Context context, String location) {
        // The defaults apply when the JSON cannot be parsed or when a key is absent, null or
        // empty. A non-numeric value gives optInt 0, so that coordinate becomes 0 px.
        int[] mLocation = new int[]{dp2px(context, DEFAULT_LOCATION_X), dp2px(context, DEFAULT_LOCATION_Y)}; // default location
        try {
            JSONObject object = new JSONObject(location);
            if (!object.isNull("x") && !StringUtils.isEmpty(object.optString("x"))) {
                mLocation[0] = dp2px(context, object.optInt("x"));
            }
            if (!object.isNull("y") && !StringUtils.isEmpty(object.optString("y"))) {
                mLocation[1] = dp2px(context, object.optInt("y"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mLocation;
    }

    /**
     * 获取小视频大小
     */
    private int[] getSize(Context context, String size) {
        // The default size is 150 dp wide and 84 + 27 = 111 dp high. At density 2.0 that is 300 x
        // 222 px.
        int[] mSize = new int[]{dp2px(context, DEFAULT_SIZE_WIDTH), dp2px(context, DEFAULT_SIZE_HEIGHT + CLOSTBTN_AREA_SIZE)};
        try {
            JSONObject object = new JSONObject(size);
            if (!object.isNull("width") && !StringUtils.isEmpty(object.optString("width"))) {
                mSize[0] = dp2px(context, object.optInt("width"));
            }
            if (!object.isNull("height") && !StringUtils.isEmpty(object.optString("height"))) {
                // The close-button area is added before conversion. A height of 100 becomes 127
                // dp, which is 254 px at density 2.0.
                mSize[1] = dp2px(context, object.optInt("height") + CLOSTBTN_AREA_SIZE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSize;
    }

    /**
     * 创建浮动播放器
     *
     * @param customWebView 当前webview
     * @param url           视频地址
     * @param location      位置信息
     * @param size          大小信息
     */
    public void createFloatVideo(CustomWebView customWebView, String url, String location, String size) {
        // Nothing is created and no callback fires when the view is null.
        if (customWebView == null) {
            LogUtils.d(TAG, "createFloatVideo faild, because webview is null");
            return;
        }

        // Destroying the existing player first reports a pause to the listener and resets the
        // shared state to 0.
        if (mFloatViewList.get(customWebView.hashCode()) != null) {
            destroyFloatVideo(customWebView);
        }
        // The player is added to the web view's grandparent, which must be a FrameLayout, so the
        // player overlays the web view.
        final FrameLayout content = (FrameLayout) customWebView.getParent().getParent();
        Context mContext = customWebView.getContext();
        final FloatVideoView floatView = new FloatVideoView(mContext);
        int[] mLocation = getLocation(mContext, location);
        int[] mSize = getSize(mContext, size);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mSize[0], mSize[1]);
        // A negative x is resolved against the screen width. For example, x = -30 px and width =
        // 300 px on a 1080 px screen give a left margin of 1080 - 30 - 300 = 750.
        if (mLocation[0] < 0) {
            mLocation[0] = mContext.getResources().getDisplayMetrics().widthPixels + mLocation[0] - mSize[0];
        }
        params.setMargins(mLocation[0], mLocation[1], 0, 0);
        content.addView(floatView, params);

        // Tapping the video in the small window switches it to full screen. The full-screen
        // callback then removes this listener.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!floatView.getVideoView().getOperateLayout().isFullScreen()) {
                    floatView.getVideoView().getOperateLayout().fullScreen();
                }
            }
        };

        // The small player keeps its operation views, plays without a wifi check, may play from
        // cache offline, and hides the progress bar and time.
        floatView.getVideoView().isHideAllOperateView(false);
        floatView.getVideoView().needCheckWifi(false);
        floatView.getVideoView().setNeedCachePlayWithoutNet(true);
        floatView.getVideoView().getQuavolixPlayerTextureView().setOnClickListener(listener);
        floatView.getVideoView().setHideSeekBarAndTime(true); // 浮动播放器基础不展示进度条和时间条

        // 设置横竖屏监听
        floatView.getVideoView().getOperateLayout().setOnScreenChangeListener(new VideoOperateLayout.OnScreenChangeListener() {
            // In full screen, the seek bar and time are shown and taps on the video no longer
            // trigger full screen.
            @Override
            public void onFullScreen() {
                floatView.getVideoView().setHideSeekBarAndTime(false);
                floatView.getVideoView().getQuavolixPlayerTextureView().setOnClickListener(null);
                floatView.getVideoView().getQuavolixPlayerTextureView().setClickable(false);
                if (mListener != null) {
                    mListener.onActionChange("fullscreen");
                }
            }

            @Override
            public void onNormalScreen() {
                // Returning to the small window restores the hidden seek bar, the
                // tap-to-full-screen listener and a hidden operation layout.
                floatView.getVideoView().setHideSeekBarAndTime(true);
                floatView.getVideoView().getQuavolixPlayerTextureView().setOnClickListener(listener);
                floatView.getVideoView().getOperateLayout().setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.onActionChange("nofullscreen");
                }
            }
        });

        // 关闭按钮监听
        floatView.getCloseIv().setOnClickListener(new View.OnClickListener() {
            // Only reports close to the listener. The page side must call destroyFloatVideo to
            // actually remove the player.
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onActionChange("close");
                }
            }
        });

        //添加seek监听
        floatView.getVideoView().setSeekListener(new BaseVideoView.OnSeekListener() {
            // Holds the position in seconds captured when a drag starts, and is reported as the
            // old time when the drag stops.
            float oldTime;

            @Override
            public void onStartSeek() {
                // The position is read in milliseconds and divided by 1000, so 12500 becomes 12.5
                // seconds.
                oldTime = (float) (floatView.getVideoView().getQuavolixPlayer().getCurrentPos()) / 1000;
            }

            @Override
            public void onStopSeek() {
                if (mListener != null) {
                    mListener.onStopSeek(oldTime, (float) (floatView.getVideoView().getQuavolixPlayer()
                            .getCurrentPos()) / 1000);
                }
            }
        });

        // 设置视频播放回调
        floatView.getVideoView().addOnVideoListener(new BaseVideoView.OnVideoListener() {
            @Override
            public void onPrepared(BaseVideoView arg0) {

            }

            @Override
            public void onProgress(BaseVideoView videoView, long time, long totalTime) {

            }

            @Override
            public void onBuffering(BaseVideoView arg0, int arg1) {

            }

            // Each callback sends the previous and the new state code, then stores the new one.
            // For example, a pause after a start reports (2, 3).
            @Override
            public void onLoad(BaseVideoView arg0, boolean arg1) {
                if (mListener != null) {
                    mListener.onPlayStateChange(mLastPlayState, 1);
                }
                mLastPlayState = 1;
            }

            @Override
            public void onError(BaseVideoView arg0, int arg1) {
                if (mListener != null) {
                    mListener.onPlayStateChange(mLastPlayState, 5);
                }
                mLastPlayState = 5;
            }

            @Override
            public void onSeek(BaseVideoView arg0, long arg1) {

            }

            @Override
            public void onPause(BaseVideoView arg0) {
                if (mListener != null) {
                    mListener.onPlayStateChange(mLastPlayState, 3);
                }
                mLastPlayState = 3;
            }

            @Override
            public void onStart(BaseVideoView arg0) {
                if (mListener != null) {
                    mListener.onPlayStateChange(mLastPlayState, 2);
                }
                mLastPlayState = 2;
            }

            @Override
            public void onComplete(BaseVideoView arg0) {
                if (mListener != null) {
                    mListener.onPlayStateChange(mLastPlayState, 4);
                }
                mLastPlayState = 4;
            }
        });
        // Clears any remembered play time before assigning the new source.
        floatView.getVideoView().clearPlayTime();
        floatView.getVideoView().setPlaySource(url);
        // Stored only after the view is added and fully wired, under the same key used for lookup
        // by every other method.
        mFloatViewList.put(customWebView.hashCode(), floatView);
    }

    /**
     * 关闭并释放播放器资源
     */
    public void destroyFloatVideo(CustomWebView customWebView) {
        // A null view or a view without a player is ignored silently.
        if (customWebView == null) {
            return;
        }
        if (mFloatViewList.get(customWebView.hashCode()) != null) {
            if (mListener != null) {
                // Reports a transition to 3 (paused) and then resets the shared state to 0, so the
                // next event starts from 0.
                mListener.onPlayStateChange(mLastPlayState, 3);
            }
            mLastPlayState = 0;
            FloatVideoView floatView = mFloatViewList.get(customWebView.hashCode());
            // Playback is stopped before the view is detached and its map entry is removed.
            floatView.getVideoView().stopPlay();
            FrameLayout parent = (FrameLayout) floatView.getParent();
            parent.removeView(floatView);
            mFloatViewList.remove(customWebView.hashCode());
            LogUtils.i(TAG, "destroyFloatVideo, current list size = " + mFloatViewList.size());
        }
    }

    /**
     * 操作播放器状态
     *
     * @param customWebView 当前webview
     * @param action        "play" 或 "pause"
     */
    public void doActionChange(CustomWebView customWebView, String action) {
        // A view without a player is ignored.
        if (mFloatViewList.get(customWebView.hashCode()) == null) {
            return;
        }
        FloatVideoView floatView = mFloatViewList.get(customWebView.hashCode());
        // Only "play" and "pause" have an effect, and each acts only when the player is in the
        // opposite state. Any other action is ignored.
        if (StringUtils.isEqual(action, "play")) {
            if (!floatView.getVideoView().isPlaying()) {
                floatView.getVideoView().playVideo();
            }
        } else if (StringUtils.isEqual(action, "pause")) {
            if (floatView.getVideoView().isPlaying()) {
                floatView.getVideoView().pausePlay();
                // The pause is also marked as user-initiated, and the operation view is shown.
                floatView.getVideoView().pausePlayByUser(true);
                floatView.getVideoView().getOperateLayout().showOperationView();
            }
        }
    }

    /**
     * 获取播放器状态信息
     *
     * @param customWebView 当前webview
     */
    public String getFloatVideoInfo(CustomWebView customWebView) {
        // An empty string, rather than JSON, signals that there is no player for this view.
        if (mFloatViewList.get(customWebView.hashCode()) == null) {
            return "";
        }
        JSONObject info = new JSONObject();
        try {
            FloatVideoView floatView = mFloatViewList.get(customWebView.hashCode());
            // On success, this returns the JSON built by the helper below.
            return getFloatVideoInfoJson(floatView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info.toString();
    }

    /**
     * Builds the JSON with state, seektime (in seconds), location and size (in px, taken from the
     * layout margins and size), hide and fullscreen. Fields that throw while being read are left
     * out of the result.
     */
    private String getFloatVideoInfoJson(FloatVideoView floatView) {
        JSONObject info = new JSONObject();
        try {
            AbstractQuavolixPlayer quavolixPlayer = (QuavolixPlayer) floatView.getVideoView().getQuavolixPlayer();
            int state = 0;
            // The checks run in this order, and the first match wins: preparing 1, playing 2,
            // paused 3, completed 4, neither preparing nor prepared 5. A prepared player that
            // matches none of these reports 0.
            if (quavolixPlayer.isPreparing()) {
                state = 1;
            } else if (floatView.getVideoView().isPlaying()) {
                state = 2;
            } else if (floatView.getVideoView().isPaused()) {
                state = 3;
            } else if (floatView.getVideoView().isCompleted()) {
                state = 4;
            } else if (!quavolixPlayer.isPreparing() && !quavolixPlayer.isPerpared()) {
                state = 5;
            }
            float seektime = (float) (floatView.getVideoView().getQuavolixPlayer().getCurrentPos()) / 1000;

            JSONObject location = new JSONObject();
            JSONObject size = new JSONObject();
            // Location and size are reported in pixels, not in the dp units that the inputs use.
            // The height also includes the close-button area.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floatView.getLayoutParams();
            location.put("x", params.leftMargin);
            location.put("y", params.topMargin);
            size.put("width", params.width);
            size.put("height", params.height);

            boolean hide = false;
            if (floatView.getVisibility() == View.GONE) {
                hide = true;
            }

            boolean fullscreen = false;
            if (floatView.getVideoView().getOperateLayout().isFullScreen()) {
                fullscreen = true;
            }

            info.put("state", state);
            info.put("seektime", seektime);
            info.put("location", location);
            info.put("size", size);
            info.put("hide", hide);
            info.put("fullscreen", fullscreen);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info.toString();
    }

    /**
     * 设置播放器参数
     *
     * @param customWebView 当前webview
     */
    public void setFloatVideoInfo(CustomWebView customWebView, String seektime, String location, String size, String hide, String url) {
        // Each field is applied only when non-empty, so callers pass empty strings for values they
        // want to keep.
        if (customWebView == null) {
            return;
        }
        if (mFloatViewList.get(customWebView.hashCode()) == null) {
            return;
        }
        FloatVideoView floatView = mFloatViewList.get(customWebView.hashCode());
        if (!StringUtils.isEmpty(seektime)) {
            // seektime is given in seconds. "2.5" becomes 2500 ms, a seek followed by play, while
            // negative values are skipped. Text that is not a number makes Float.valueOf throw out
            // of this method.
            int seektimeMils = (int) (Float.valueOf(seektime) * 1000);
            if (seektimeMils >= 0) {
                floatView.getVideoView().getQuavolixPlayer().seek2(seektimeMils);
                floatView.getVideoView().playVideo();
            }
        }

        // The view's own layout params object is modified in place.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floatView.getLayoutParams();
        if (!StringUtils.isEmpty(size)) {
            int[] mSize = getSize(floatView.getContext(), size);
            params.width = mSize[0];
            params.height = mSize[1];
        }
        if (!StringUtils.isEmpty(location)) {
            int[] mLocation = getLocation(floatView.getContext(), location);
            // A negative x is resolved against the new width when a size was given, or against the
            // current params width otherwise.
            if (mLocation[0] < 0) {
                if (!StringUtils.isEmpty(size)) {
                    int[] mSize = getSize(floatView.getContext(), size);
                    mLocation[0] = floatView.getContext().getResources().getDisplayMetrics().widthPixels + mLocation[0] - mSize[0];
                } else {
                    mLocation[0] = floatView.getContext().getResources().getDisplayMetrics().widthPixels + mLocation[0] - params.width;
                }
            }
            params.setMargins(mLocation[0], mLocation[1], 0, 0);
        }
        if (!StringUtils.isEmpty(url)) {
            floatView.getVideoView().reset();
            floatView.getVideoView().setPlaySource(url);
            // A new source restarts state tracking from 0.
            mLastPlayState = 0;
        }
        // "true" pauses the video as if by the user and hides the player, while "false" only shows
        // it again. Any other value leaves visibility unchanged.
        if (!StringUtils.isEmpty(hide) && StringUtils.isEqual("true", hide)) {
            floatView.getVideoView().pausePlay();
            floatView.getVideoView().pausePlayByUser(true);
            floatView.setVisibility(View.GONE);
        } else if (!StringUtils.isEmpty(hide) && StringUtils.isEqual("false", hide)) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

//	************************************************ 浮动播放器回调 *****************************************************

    public void setFloatVideoListener(OnFloatVideoListener listener) {
        // There is only one listener for all players. Setting a new listener replaces the previous
        // one, and null disables every callback.
        mListener = listener;
    }

    /**
     * 浮动播放器监听接口
     */
    public interface OnFloatVideoListener {
        /**
         * 浮动播放器状态发生变化时触发
         *
         * @param oldState 之前的状态
         * @param state    改变后的状态
         */
        void onPlayStateChange(int oldState, int state);

        /**
         * 浮动播放器关闭/横屏/竖屏时触发
         */
        void onActionChange(String state);

        /**
         * 浮动播放器停止拖动时触发
         *
         * @param old 之前的时间
         * @param now 改变后的时间
         */
        void onStopSeek(float old, float now);
    }
}
