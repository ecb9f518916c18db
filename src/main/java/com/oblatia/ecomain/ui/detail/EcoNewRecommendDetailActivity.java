/*
 * Product detail screen hosting one EcoGoodsDetailFragment. onCreate first finishes other
 * instances of this activity on the stack, then builds the base screen, turns off swipe-back, sets
 * the title bar and adds the fragment if none is present. A new intent sent to a running instance
 * replaces the stored intent and goes to the fragment. Analytics extras take "goods_id" from
 * "item_id", and a back press posts DetailBackEvent before default handling. A Choreographer
 * callback can log frame rate in 160 ms windows.
 */
package com.oblatia.ecomain.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Choreographer;

import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.StackUtils;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.event.DetailBackEvent;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class EcoNewRecommendDetailActivity extends EcoBaseActivity {

	/**
	 * Window start and frame count for the frame-rate sampler, both reset when a window closes.
	 */
	private long firstFrameTimeNanos = 0L;
	private int frameCount = 0;

// 这里的160_000_000单位是纳秒。代表迭代帧时间从第一次获取帧的时间开始统计，统计至160ms结束
private final static long SAMPLE_WINDOW_NANOS = 160_000_000L;
// 这里的160单位是毫秒。代表迭代帧时间从第一次获取帧的时间开始统计，统计至160ms结束
private final static long SAMPLE_WINDOW_MS = 160L;
// 持续160ms统计一次fps。统计到160ms后就重新开始计时，fps=帧数/自然秒。
private final static long MILLIS_PER_SECOND = 1000L;   // 1自然秒，即1秒=1000ms（毫秒）=1000_000_000纳秒（ns）

	/**
	 * Counts frames until more than 160 ms have passed since the window's first frame, then logs
	 * fps = frameCount × 1e9 / duration: 10 frames over 166,666,666 ns gives about 60. The closing
	 * frame is not counted, and the next frame starts a new window. It re-posts itself every
	 * frame.
	 */
	private void startFpsMonitor(){
		Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
			@Override
			public void doFrame(long frameTimeNanos) {
				if (firstFrameTimeNanos == 0) {
					firstFrameTimeNanos = frameTimeNanos;
				}
				long duration = frameTimeNanos - firstFrameTimeNanos;
				if (duration > SAMPLE_WINDOW_NANOS) {
					// 当前的fps值=当前窗口内的总的帧数量/当前窗口的持续时间（纳秒换算为秒）。
					// fps=帧数/自然秒。
					double fps = (double) (frameCount * MILLIS_PER_SECOND * MILLIS_PER_SECOND) / duration * 1000.0;
					LogUtils.d("=test=", "当前实时fps值为： " + fps);
					frameCount = 0;
					firstFrameTimeNanos = 0;
				} else {
					frameCount++;
				}

				Choreographer.getInstance().postFrameCallback(this);
			}
		});
	}

	/**
	 * Carries "item_id" and "collect_to_recommend"; the new-task flag allows a non-Activity
	 * context.
	 */
	public static void enterActivity(Context context, String item_id, String collect) {
		Intent intent = new Intent();
		intent.putExtra("item_id", item_id);
		intent.putExtra("collect_to_recommend", collect);
		intent.setClass(context, EcoNewRecommendDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static Intent getIntent(Context context, String item_id, String collect) {
		Intent intent = new Intent();
		intent.putExtra("item_id", item_id);
		intent.putExtra("collect_to_recommend", collect);
		intent.setClass(context, EcoNewRecommendDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so any older detail pages close while this one is created.
		finishSameActivityInStack();
		setCustomLayout(true);
		super.onCreate(savedInstanceState);
		// 设置不能滑动
		setSwipeBackEnable(false);
		// 设置自定义标题
		if (getTitleBar() != null) {
			getTitleBar().setCustomTitleBar(-1);
		}
		initView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(EcoGoodsDetailFragment.TAG);
		if (fragment instanceof EcoGoodsDetailFragment) {
			EcoGoodsDetailFragment nfragment = ((EcoGoodsDetailFragment) fragment);

			nfragment.onNewIntent(intent);
		}
	}

	private void initView() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		EcoGoodsDetailFragment goodsDetailFragment = (EcoGoodsDetailFragment) getSupportFragmentManager().findFragmentByTag(EcoGoodsDetailFragment.TAG);
		if (goodsDetailFragment == null) {
			// The fragment gets an empty Bundle, not the intent's extras.
			goodsDetailFragment = EcoGoodsDetailFragment.newInstance(bundle);
			fragmentTransaction.add(R.id.container, goodsDetailFragment, EcoGoodsDetailFragment.TAG);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_recommend_detail;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public String getGaPageName() {
		return "details";
	}

	@Override
	public HashMap<String, Object> buildGaExtra() {
		Bundle extras = getIntent().getExtras();
		String itemId = "";
		if (extras != null) {
			try {
				itemId = EcoStringUtils.getUriCallParamString("item_id", extras);
			} catch (Exception e) {
				LogUtils.d("Exception", e);
			}
		}
		HashMap<String, Object> map = super.buildGaExtra();
		if (StringUtils.isNotEmpty(itemId)) {
			map.put("goods_id", itemId);
		}
		return map;
	}

	@Override
	public boolean isShowSearchDialog() {
		return true;
	}

	public void finishSameActivityInStack() {
		// Matches only other instances of this class, never the current one.
		StackUtils.finishMatchingActivities(new StackUtils.sameCompare() {
			@Override
			public boolean matches(Activity activity) {
				// 只关闭栈内其他的同类型详情页，保留当前页面
				if (activity instanceof EcoNewRecommendDetailActivity) {
					return activity != EcoNewRecommendDetailActivity.this;
				}
				return false;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Posted before super.onBackPressed, while this activity is still alive.
		EventBus.getDefault().post(new DetailBackEvent());
		super.onBackPressed();
	}
}
