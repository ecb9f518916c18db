/*
 * Opens the rank screen for one forum. The enter methods set the static values and start the
 * activity, and getNotifyIntent builds an Intent for later delivery. onCreate first reads any
 * Intent extras and any URI forum_id over those values, then sets up the title bar, then adds a
 * DaRenFragment built from the resulting values. The rule button depends on the fragment having
 * loaded its model, and the left button closes the screen.
 */
package com.velmefen.seeyou.ui.activity.community.rank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

/**
 * Hosts DaRenFragment for the forum rank list. Forum id and notification flag pass through static
 * fields, and notification Intents also carry them as extras.
 */
public class RankFragmentActivity extends PeriodBaseActivity {

	public ImageView ivRight;
	public ImageView ivLeft;
	public TextView title;
	private Context context;

	/**
	 * Shared by every instance and entry point: whichever call set it last is what the next
	 * onCreate sees, unless the Intent overrides it.
	 */
	private static String forumId = "0";
	private static boolean fromNotify = false;

	private static final String EXTRA_FORUM_ID = "rank_forum_id";
	private static final String EXTRA_FROM_NOTIFY = "rank_from_notify";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_rank_fragment;
	}

    /**
     * @param context  上下文
     * @param forumId  版块ID
     */
	public static void enterActivity(Context context, String forumId) {
		// This overload returns without starting anything for a null or empty id or a user who is
		// not logged in. It resets fromNotify, since this is not a notification launch.
		if (StringUtils.isNullOrEmpty(forumId)) {
			return;
		}
		CommunityController.getInstance();
		if (!CommunityController.ensureLoggedIn(context)) {
			return;
		}
		RankFragmentActivity.forumId = forumId;
		RankFragmentActivity.fromNotify = false;
		Intent intent = new Intent();
		intent.setClass(context, RankFragmentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

    /***
     * @param publishGuide  未使用
     */
	public static void enterActivity(Context context, String forumId, Boolean isFromNotify, List<String> publishGuide) {
		// Unlike the two-argument overload, this one does no login check and takes the flag from
		// the caller.
		if(TextUtils.isEmpty(forumId)){
			return;
		}
		RankFragmentActivity.forumId = forumId;
		RankFragmentActivity.fromNotify = isFromNotify;
		Intent intent = new Intent();
		intent.setClass(context, RankFragmentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 获取通知Intent
	 * @param publishGuide 未使用
	 */
	public static Intent getNotifyIntent(Context context, String forumId, Boolean isFromNotify, List<String> publishGuide) {
		// The fields are set when the Intent is built, and the Intent also carries the values so
		// they are read back when it is delivered.
		RankFragmentActivity.forumId = forumId;
		RankFragmentActivity.fromNotify = isFromNotify;
		Intent intent = new Intent();
		intent.setClass(context, RankFragmentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_FORUM_ID, forumId);
		// Boolean.TRUE.equals turns a null flag into false for the extra.
		intent.putExtra(EXTRA_FROM_NOTIFY, Boolean.TRUE.equals(isFromNotify));
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Must run before addFragment, which builds the fragment from the static values.
		readForumIdFromIntent();
		initViews();
		addFragment();
	}

	private void readForumIdFromIntent() {
		// Extras written by getNotifyIntent replace static values left over from any earlier call.
		if (getIntent().hasExtra(EXTRA_FORUM_ID)) {
			RankFragmentActivity.forumId = getIntent().getStringExtra(EXTRA_FORUM_ID);
			RankFragmentActivity.fromNotify = getIntent().getBooleanExtra(EXTRA_FROM_NOTIFY, false);
		}
		// A URI call parameter is applied last and wins, but only when it is a non-empty number;
		// otherwise the earlier value stays.
		if (ProtocolUtil.hasUriCallParam(getIntent())) {
			String id = ProtocolUtil.getParamValue("forum_id", getIntent().getExtras());
			if (!StringUtils.isNullOrEmpty(id) && StringUtil.isNumber(id)) {
				RankFragmentActivity.forumId = id;
			}
		}
	}

	private DaRenFragment daRenFragment;

	private void addFragment() {
		// After recreation the fragment manager restores the fragment into fl_container, so that
		// one is reused and no second fragment is added.
		daRenFragment = (DaRenFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
		if (daRenFragment != null) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		daRenFragment = DaRenFragment.newInstance(RankFragmentActivity.forumId, fromNotify);
		transaction.add(R.id.fl_container, daRenFragment);
		// commitAllowingStateLoss does not throw if the activity's state has already been saved.
		transaction.commitAllowingStateLoss();
	}

	private void initViews()
	{
		initRankTitleBar();
	}

	/**
	 * 初始化标题栏
	 */
	private void initRankTitleBar()
	{
		// Any exception here is printed and swallowed, so onCreate goes on, but handlers not yet
		// set stay unset.
		try
		{
			// The custom title bar must be set before the lookups below, since they find views
			// inside it.
			titleBarCommon.setCustomTitleBar(R.layout.rank_titlebar);
			title = (TextView) findViewById(R.id.baselayout_tv_title);//标题
			title.setText(context.getString(R.string.daren_rank_list));
			ivLeft = (ImageView) findViewById(R.id.baselayout_iv_left);
			ivRight = (ImageView) findViewById(R.id.baselayout_iv_rule);//规则
			ivRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The rule page opens only once the fragment has loaded rankAllModel with a
					// non-empty rule_url; otherwise the same retry toast is shown.
					if (daRenFragment != null && daRenFragment.rankAllModel != null) {
						if (StringUtils.isNullOrEmpty(daRenFragment.rankAllModel.rule_url))
						{
							ToastUtils.showToast(context, "数据未加载完成，请重试");
						}
						else
						{
							AnalysisClickAgent.onEvent(context, "drt-gzsm");
							CommunityController.getInstance().openCircleWebPage(getApplicationContext(), daRenFragment.rankAllModel.rule_url);
						}
					}else{
						ToastUtils.showToast(context, "数据未加载完成，请重试");
					}
				}
			});
			ivLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
