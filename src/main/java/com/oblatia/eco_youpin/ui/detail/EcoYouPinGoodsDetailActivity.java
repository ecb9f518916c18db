/*
 * Hosts the goods detail screen by adding one detail fragment to the container, or reusing one
 * already attached under the same tag. It also extends the base analytics extras with the goods id
 * under a second key, plus the entrance and index values injected from the launch protocol.
 */
package com.oblatia.eco_youpin.ui.detail;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseActivity;

import java.util.HashMap;

/**
 * 柚品商品详情
 */
public class EcoYouPinGoodsDetailActivity extends EcoYouPinBaseActivity {
	@ActivityProtocolExtra("yp_entrance")
	private int yp_entrance = -1;
	@ActivityProtocolExtra("index")
	private int index = -1;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_eco_you_pin_goods_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBarCommon.setCustomTitleBar(-1);
	}

	/**
	 * Looking the fragment up by tag first keeps a restored fragment from being added twice. The
	 * new fragment gets an empty Bundle and reads its own parameters from the activity's intent.
	 */
	private void initView() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		Bundle serializable = new Bundle();
		EcoYouPinGoodsDetailFragment fragment = (EcoYouPinGoodsDetailFragment) manager.findFragmentByTag(EcoYouPinGoodsDetailFragment.TAG);
		if (fragment == null) {
			fragment = EcoYouPinGoodsDetailFragment.newInstance(serializable);
			transaction.add(R.id.container, fragment, EcoYouPinGoodsDetailFragment.TAG);
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public HashMap<String, Object> buildGaExtra() {
		HashMap<String, Object> map = super.buildGaExtra();
		if (map.containsKey("id")) {
			map.put("good_id", map.get("id"));
		}
		// Both extras default to -1, so they are only added when the launch supplied a positive
		// value.
		if (yp_entrance > 0) {
			map.put("yp_entrance", yp_entrance);
		}
		if (index > 0) {
			map.put("index", index);
		}
		return map;
	}
}
