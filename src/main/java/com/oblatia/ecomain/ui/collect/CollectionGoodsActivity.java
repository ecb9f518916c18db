/*
 * Hosts one CollectionGoodsFragment in R.id.container and hands it the launching intent's extras,
 * such as "item_id", as its arguments. The static helpers build an explicit intent with
 * FLAG_ACTIVITY_NEW_TASK, which lets a non-Activity context start it. onCreate turns off
 * swipe-back and sets a custom title bar, then adds the fragment.
 */
package com.oblatia.ecomain.ui.collect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecomain.R;

/**
 * 我喜欢列表
 */
public class CollectionGoodsActivity extends EcoBaseActivity {
	public static void enterActivity(Context context, String item_id) {
		Intent intent = new Intent();
		intent.putExtra("item_id", item_id);
		intent.setClass(context, CollectionGoodsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Builds the same intent as enterActivity but returns it instead of starting it; the
	 * no-argument getIntent() in initView still resolves to the Activity method.
	 */
	public static Intent getIntent(Context context, String item_id) {
		Intent intent = new Intent();
		intent.putExtra("item_id", item_id);
		intent.setClass(context, CollectionGoodsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置不能滑动
		setSwipeBackEnable(false);
		// 设置自定义标题
		getTitleBar().setCustomTitleBar(-1);
		initView();
	}

	private void initView() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		if (getIntent() != null) {
			bundle = getIntent().getExtras();
		}
		// Looking up by tag first keeps a recreated activity from adding a second fragment on top
		// of the restored one.
		CollectionGoodsFragment homeFragment = (CollectionGoodsFragment) getSupportFragmentManager().findFragmentByTag(CollectionGoodsFragment.TAG);
		if (homeFragment == null) {
			homeFragment = CollectionGoodsFragment.newInstance(bundle);
			fragmentTransaction.add(R.id.container, homeFragment, CollectionGoodsFragment.TAG);
			// Commits even after state has been saved, accepting that this transaction may be lost
			// on restore.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_collection_goods;
	}

	@Override
	public String getGaPageName() {
		return "collection";
	}
}
