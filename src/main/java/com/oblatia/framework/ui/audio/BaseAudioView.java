/*
 * Plays one audio source through a player bound by name from QuavolixPlayerEngine, with subclasses
 * drawing the UI in init, initView and playUI. A view takes the player in initPlayerInThisView by
 * registering itself as every listener and setting its own bridge. After that, isCurrentBridge
 * gates most callbacks, so a view whose bridge or source no longer matches ignores player events.
 * play runs checkBeforePlay, then seeks, prepares and plays. Positions go to
 * AudioPlaySourceCacheManager so playPlayerAndView can resume; attachment, activity and network
 * events reset, stop or unbind the player.
 */
package com.oblatia.framework.ui.audio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quavolix.media.player.client.QuavolixPlayerEngine;
import com.quavolix.media.player.client.player.AbstractQuavolixPlayer;
import com.quavolix.media.player.client.player.IPlayerCallback;
import com.oblatia.framework.network.NetworkManager;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.event.NetChangeEvent;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for views that play audio through a player bound by name from QuavolixPlayerEngine. Views
 * can share one player name; the player's current bridge decides which view owns it.
 */
public abstract class BaseAudioView extends RelativeLayout implements
		IPlayerCallback.OnPreparedListener, IPlayerCallback.OnLoadListener,
		IPlayerCallback.OnStartListener, IPlayerCallback.OnCompleteListener,
		IPlayerCallback.OnSeekListener, QuavolixAudioUIManager.OnEventListener,
		IPlayerCallback.OnPauseListener, IPlayerCallback.OnErrorListener {

	private static final String TAG = BaseAudioView.class.getSimpleName();
	/**
	 * It is static, so once playWithMobileNet sets it, every instance in the process may play off
	 * Wi-Fi.
	 */
	protected static boolean IS_PLAY_WITH_MOBILE_NET = false;// 是否允许在移动网络下播放，设置一次后一直有效
	/**
	 * While false, the mobile-network stops in checkBeforePlay, checkIsNotWifi and
	 * onNetChangeEvent are skipped.
	 */
	protected boolean mNeedCheckWifi = false;
	protected boolean isNoCacheLoading = false;
	/**
	 * Apart from its getter, it gates savePlayedTime, which stores a position only while this flag
	 * is true.
	 */
	protected boolean isPauseWhenInit = false;
	private boolean initViewWhenComplete = false;

	protected String mPlaySource;
	protected boolean mUseFetcher = true;
	protected boolean mUseHardware = false;
	/**
	 * This bridge marks ownership: the player counts this view as its owner only while its bridge
	 * is this object.
	 */
	protected AudioViewBridge mBridge = new AudioViewBridge(this);
	/**
	 * getQuavolixPlayer binds by this name on every call, so setPlayer redirects all later player
	 * calls.
	 */
	protected String mPlayerName = "meetyouplayer_audio_default_main";
	/**
	 * Position to resume from. playPlayerAndView reads it from the cache, onComplete clears it,
	 * and savePlayedTime stores it.
	 */
	protected long playedTime;

	public BaseAudioView(Context context) {
		this(context, null);
	}

	public BaseAudioView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseAudioView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// init runs inside this constructor, before any subclass field initializers have run.
		init();
	}

	public abstract void init();

	/**
	 * 播放前检查是否可以播放
	 * 
	 * @return 可以播放时返回 true
	 */
	public boolean checkBeforePlay() {
		boolean isWifi = NetworkManager.getInstance().isWifi();
		if (StringUtils.isNullOrEmpty(mPlaySource)) {// 播放源为空
			LogUtils.log(TAG, "checkBeforePlay...play source is empty");
			return false;
		}
		// 检查是否播放其它视频影响，
		if (getQuavolixPlayer().getQuavolixBridge() != mBridge
				&& getQuavolixPlayer().getQuavolixBridge() != null) {
			getQuavolixPlayer().getQuavolixBridge().reset();
		}
		// Ownership is taken before the network checks, so even when they fail, the listeners and
		// bridge already point at this view.
		initPlayerInThisView();
		if (!NetworkManager.getInstance().isNetworkAvailable()) {// 没网
			LogUtils.log(TAG, mBridge + ",无网络，显示网络错误");
			LogUtils.log(TAG, "checkBeforePlay...no net work");
			return false;
		}
		if (!IS_PLAY_WITH_MOBILE_NET && !isWifi && mNeedCheckWifi) {
			// 非Wifi且不允许移动网络播放
			LogUtils.log(TAG, "checkBeforePlay...not wifi");
			return false;
		}

		// Returns false when the player is already playing, so play never restarts a running
		// player.
		if (getQuavolixPlayer().isPlaying()) {// 已在播放
			LogUtils.log(TAG, "checkBeforePlay...is playing");
			return false;
		}
		LogUtils.log(TAG, "checkBeforePlay...OK!!!");
		return true;
	}

	protected void checkIsNotWifi() {
		// Both branches save the position and stop the player, but only the no-network branch
		// shows a toast. Network types 0 and 4 are exempt from the mobile-network stop.
		int netType = NetworkManager.getInstance().getNetworkType();
		if (!NetworkManager.getInstance().isNetworkAvailable()) {// 无网络
			LogUtils.log(TAG, "checkIsNotWifi....loading is true and no network");
			saveTimeAndStopPlayer();
			ToastUtils.showToastByResIdAsync(getContext(),
					R.string.no_internet_for_loading);
		} else if (netType != 0
				&& netType != 4
				&& !IS_PLAY_WITH_MOBILE_NET && mNeedCheckWifi) {
			LogUtils.log(TAG, "checkIsNotWifi....loading is true and mobile network");
			saveTimeAndStopPlayer();
		}
	}

	protected AbstractQuavolixPlayer getQuavolixPlayer() {
		return QuavolixPlayerEngine.Instance().bindPlayer(mPlayerName);
	}

	public String getPlaySource() {
		return mPlaySource;
	}

	public long getPlayedTime(){
		return playedTime;
	}
	
	public void initPlayerInThisView() {
		getQuavolixPlayer().setFetcher(mUseFetcher);
		getQuavolixPlayer().useHardware(mUseHardware);
		getQuavolixPlayer().setOnPreparedListener(this);
		getQuavolixPlayer().setOnStartListener(this);
		getQuavolixPlayer().setOnPauseListener(this);
		getQuavolixPlayer().setOnLoadListener(this);
		getQuavolixPlayer().setOnCompleteListener(this);
		getQuavolixPlayer().setOnSeekListener(this);
		getQuavolixPlayer().setOnErrorListener(this);
		getQuavolixPlayer().setQuavolixViewBridge(mBridge);
	}

	public void initView() {
	}

	public boolean isCurrentBridge() {
		// All three conditions must hold; a matching bridge alone is not enough once another
		// source has been set on the player.
		return getQuavolixPlayer().getQuavolixBridge() == mBridge
				&& !TextUtils.isEmpty(mPlaySource)
				&& mPlaySource.equals(getQuavolixPlayer().getPlaySource());
	}

	public boolean isInitViewWhenComplete() {
		return initViewWhenComplete;
	}

	public boolean isNoCacheLoading() {
		return isNoCacheLoading;
	}

	public boolean isPauseWhenInit() {
		return isPauseWhenInit;
	}

	/**
	 * Reports false for a view that does not own the player, whatever the shared player is doing.
	 */
	public boolean isPaused() {
		return isCurrentBridge() && getQuavolixPlayer().isPaused();
	}

	public boolean isPlaying() {
		return isCurrentBridge() && getQuavolixPlayer().isPlaying();
	}

	public void needCheckWifi(boolean need) {
		mNeedCheckWifi = need;
	}

	protected void onActivityPause() {
	}

	/**
	 * Registered on attach and removed on detach. Only events for the activity that is this view's
	 * context are passed on.
	 */
	protected Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

		}

		@Override
		public void onActivityStarted(Activity activity) {

		}

		@Override
		public void onActivityResumed(Activity activity) {

		}

		@Override
		public void onActivityPaused(Activity activity) {
			if (activity == BaseAudioView.this.getContext()) {
				onActivityPause();
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {

		}

		@Override
		public void onActivitySaveInstanceState(Activity activity,
				Bundle outState) {

		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			if (activity == BaseAudioView.this.getContext()) {
				onActivityDestroy();
			}
		}
	};

	/**
	 * 只有Activity退出，才能确定引用的去除
	 */
	public final void onActivityDestroy() {
		// Unbinds the player name from the engine, and skips this when the engine holds no
		// context.
		if (QuavolixPlayerEngine.Instance().getContext() != null) {
			QuavolixPlayerEngine.Instance().unbindPlayer(mPlayerName);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with the unregister calls in onDetachedFromWindow, since EventBus throws on a
		// second registration of the same subscriber.
		EventBus.getDefault().register(this);
		((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(callbacks);
	}

	@Override
	public void onComplete() {
		if (isCurrentBridge()) {
			// Clearing both the field and the cache entry makes the next playPlayerAndView start
			// from 0.
			playedTime = 0;
			AudioPlaySourceCacheManager.getInstance().removeCache(mPlaySource);
			if (isInitViewWhenComplete()) {
				initView();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
		((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(callbacks);
		// Only the owner resets, so detaching this view leaves alone audio that another view is
		// playing.
		if (isCurrentBridge()) {
			reset();
		}
	}

	@Override
	public void onError(int resultCode) {
		// Every result code except 800 resets the view and player; code 800 is ignored here.
		if (resultCode != 800) {
			reset();
			if (!NetworkManager.getInstance().isNetworkAvailable()) {
				// 提示
				ToastUtils.showToastByResIdAsync(getContext(),
						R.string.no_internet_for_loading);
			}
		}
	}

	@Override
	public void onLoad(boolean loading) {

	}

	/**
	 * 注册监听事件，这样当网络改变时候，触发
	 * 
	 * @param event 网络变化事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNetChangeEvent(NetChangeEvent event) {
		LogUtils.log(TAG, "event=" + event.getNetType());
		if (isCurrentBridge()) {
			// Acts only for the owner, and only for a network type other than 4.
			if (NetworkManager.getInstance().getNetworkType() != 4) {
				if (!IS_PLAY_WITH_MOBILE_NET && mNeedCheckWifi) {
					getQuavolixPlayer().pauseFetcher();
				}
				if (isNoCacheLoading) {// 非Wifi下检测是否可以播放，非Wifi可以播放直接播放，不可以播放就提示错误
					checkIsNotWifi();
				}
			}
		}
	}

	@Override
	public void onPause() {

	}
	
	@Override
	public void onStopSeek() {

	}
	
	@Override
	public void onPrepared() {

	}

	@Override
	public void onProgress(long currentProgress, long total) {

	}

	@Override
	public void onSeek(long progress) {

	}

	@Override
	public void onStart() {
		// The screen is kept on only when the flag is true; nothing in this class turns keep-on
		// off again.
		if(isKeepScreenOnWhilePlaying){
			setKeepScreenOn(true);
		}
	}
	protected boolean isKeepScreenOnWhilePlaying = false;
	
	public void pausePlayerAndView() {
		getQuavolixPlayer().pause();
	}

	public void play(long seekPos) {
		if (!checkBeforePlay()) {
			return;
		}
		// Cancels any preparation still under way before this view seeks or prepares.
		if (getQuavolixPlayer().isPreparing()) {// 看是否现在正在准，则先取消准备工作
			getQuavolixPlayer().stop();
		}
		// 播放前看是否选择进度
		if(seekPos>0){
			getQuavolixPlayer().seek2(seekPos);
		}
		// A paused player resumes directly. Otherwise playUI runs and this view's source is
		// prepared, if the player is not yet prepared, and then play starts.
		if (getQuavolixPlayer().isPaused()) {// 从暂停到开始
			getQuavolixPlayer().play();
		} else {// 第一次开始
			if (!getQuavolixPlayer().isPerpared()) {
				playUI();
				prepare();
			}
			getQuavolixPlayer().play();
		}
	}


	/**
	 * Saved together with playedTime by savePlayedTime; it stays 0 until set.
	 */
	protected long totalTime=0;

	public void playPlayerAndView() {
		// Resuming the owner's paused player passes 0, so no seek happens. In any other case the
		// cached position is used: a cached 45000 gives play(45000), and a source with no entry
		// gives play(0).
		if (isCurrentBridge() && getQuavolixPlayer().isPaused()) {// 当前在播放，就直接播放暂停
			play(0);
		} else {// 判断是否有要播放的进度
			playedTime = AudioPlaySourceCacheManager.getInstance().hasCache(mPlaySource) ? AudioPlaySourceCacheManager.getInstance()
					.getPlayedTime(mPlaySource) : 0;
			play(playedTime);
		}
	}

	public void playWithMobileNet() {
		// Sets the process-wide flag before playing, so this and later checks on any view pass the
		// mobile-network test.
		IS_PLAY_WITH_MOBILE_NET = true;
		playPlayerAndView();
	}

	protected void playUI() {
	}

	protected void prepare() {
		// The source is set on every prepare, which is how a shared player switches to this view's
		// source.
		getQuavolixPlayer().setPlaySource(mPlaySource);
		getQuavolixPlayer().prepare();
	}

	public void reset() {
		getQuavolixPlayer().stop();
		initView();
	}

	/**
	 * 保存当前已经播放到的时间
	 */
	protected void savePlayedTime() {
		// Nothing is cached unless this view owns the player, the position is nonzero and
		// pause-when-init is set.
		if (isCurrentBridge() && playedTime != 0 && isPauseWhenInit()) {
			AudioPlaySourceCacheManager.getInstance().savePlayedInfo(
					mPlaySource, playedTime,totalTime);
		}
	}

	public void saveTimeAndStopPlayer() {
		savePlayedTime();
		getQuavolixPlayer().stop();
	}

	/**
	 * 播放完成之后是否 initView();
	 * 
	 * @param initViewWhenComplete
	 */
	public void setInitViewWhenComplete(boolean initViewWhenComplete) {
		this.initViewWhenComplete = initViewWhenComplete;
	}

	public void setPauseWhenInit(boolean isPauseWhenInit) {
		this.isPauseWhenInit = isPauseWhenInit;
	}

	public void setPlaySource(String playSource) {
		 LogUtils.log(TAG, "setPlaySource..."+playSource);
		// A null source resets the view and returns without changing mPlaySource.
		if (playSource == null) {// 设置无，则点击无效，就按照reset处理
			LogUtils.log(TAG ,"setPlaySource...播放地址被设置为null，马上重置" );
			reset();
			return;
		}
		this.mPlaySource = playSource;
		// If this view owns the player but the source differs, reset stops the old source. If
		// another view owns the player, only this view is redrawn and the other owner keeps
		// playing.
		if (getQuavolixPlayer().getQuavolixBridge() == mBridge) {// 检查是不是当前Bridge，如果不是，就是别人占用了，如果是就看是不是现在正在播放的
			
			if (!mPlaySource.equals(getQuavolixPlayer().getPlaySource())) {// 重新播放
				LogUtils.log(TAG ,"setPlaySource...reset now...the bridge is player's bridge,but source is not player's source" );
				reset();
			}
		} else {
			LogUtils.log(TAG ,"setPlaySource...just initView...the bridge is not player's bridge!" );
			initView();
		}
	}

	public void setPlayer(String mPlayerName){
		this.mPlayerName=mPlayerName;
	}
	public void useFetcher(boolean useFetcher) {
		this.mUseFetcher = useFetcher;
	}

	public void useHardware(boolean useHardware) {
		this.mUseHardware = useHardware;
	}

}
