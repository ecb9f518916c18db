/*
 * Screen with three tabs, tasks, detail records and exchange, switched by a radio group that shows
 * one fragment in the content area and hides the others. The starting tab comes from the "tab"
 * intent extra, replaced by a numeric URI parameter when one is present. Fragments are created on
 * first selection and kept for reuse. The detail and exchange tabs need a normal account, and
 * otherwise the task tab is checked again. The exchange tab shows a web page when a stored URL
 * exists, else a native fragment.
 */
package com.oblatia.ucoin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.ucoin.R;
import com.oblatia.ucoin.app.UCoinConfigController;
import com.oblatia.ucoin.app.UCoinJumpDispatcher;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户优币详情
 */
public class MyUCoinActivity extends UCoinBaseActivity {

    /**
     * Tab indexes accepted in the "tab" extra and the URI parameter; updateRadioState maps each to
     * one radio button.
     */
    public static final int TAB_TASK = 0;
    public static final int TAB_DETAIL = 1;
    public static final int TAB_EXCHANGE = 2;

    /**
     * Kept so the anonymous tab listener can pass this activity to the jump dispatcher.
     */
    private Context context;
	private ImageView backButton;
	private FragmentManager fragmentManager;
	/**
	 * Read only in onCreate to pick the first checked button; later tab clicks do not update it.
	 */
	private int currentTab;

	private RadioGroup tabRadioGroup;
	private RadioButton taskRadio;
	private RadioButton detailRadio;
	private RadioButton exchangeRadio;
	/**
	 * Each fragment is built on first selection of its tab and reused afterwards, so null means
	 * that tab has not been opened yet.
	 */
	private Fragment taskFragment;
	private Fragment detailFragment;
	private Fragment exchangeFragment;

    /**
     * NEW_TASK lets a non-activity context start this screen; tab should be one of the TAB
     * constants.
     */
    public static void start(Context context, int tab) {
        Intent intent = new Intent();
        intent.setClass(context, MyUCoinActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tab", tab);
        context.startActivity(intent);
    }

    /**
     * Same extra and flag as start, but returns the intent for the caller to launch.
     */
    public static Intent getStartIntent(Context context, int tab) {
        Intent intent = new Intent(context, MyUCoinActivity.class);
        intent.putExtra("tab", tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_ucoin_detail);
        context = this;
        // 统计事件 -334
        EventsUtils.getInstance().trackEvent(this, "wdyb", -334, "");

        // Must be set before updateRadioState, whose check change can run the listener that begins
        // transactions from it.
        fragmentManager = getSupportFragmentManager();
        titleBarCommon.setCustomTitleBar(R.layout.cp_ucoin_detail_actionbar);
        titleBarCommon.setBackgroundResource(R.color.ucoin_title);

		backButton = (ImageView) findViewById(R.id.baselayout_iv_left);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                finish();
			}
		});

		tabRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		taskRadio = (RadioButton) findViewById(R.id.radioTask);
		detailRadio = (RadioButton) findViewById(R.id.radioDetail);
		exchangeRadio = (RadioButton) findViewById(R.id.radioDuihuan);
		bindListeners();
        // Falls back to the task tab when the intent has no "tab" extra.
        currentTab = getIntent().getIntExtra("tab", TAB_TASK);
        // A URI-launched intent can override the extra, but only with a value that passes both
        // StringUtils checks; a non-numeric value keeps the extra's tab.
        if (UIInterpreterParam.hasUriParams(getIntent())) {
            String tab = UIInterpreterParam.getParamFromIntent(UIParam.IS_FROM_MSG_TYPE, getIntent());
            if (!StringUtils.isNull(tab) && StringUtils.isNumber(tab)) {
                currentTab = StringUtils.toInt(tab);
            }
        }
		// Runs after bindListeners so that a change in checked state reaches the listener, which
		// adds the first fragment.
		updateRadioState();
        applySkin2();
	}

	/**
	 * Checks the button for currentTab and unchecks the other two; a value outside 0 to 2 matches
	 * no branch and leaves the buttons unchanged.
	 */
	private void updateRadioState() {
		try {
			if (currentTab == TAB_TASK) {
				taskRadio.setChecked(true);
				exchangeRadio.setChecked(false);
				detailRadio.setChecked(false);
			} else if(currentTab == TAB_DETAIL) {
                exchangeRadio.setChecked(false);
                taskRadio.setChecked(false);
				detailRadio.setChecked(true);
			} else if(currentTab == TAB_EXCHANGE) {
                exchangeRadio.setChecked(true);
				taskRadio.setChecked(false);
				detailRadio.setChecked(false);
			}
		} catch (Exception e) {
            e.printStackTrace();
        }
	}

    /**
     * Gives all three tabs the same selector text color through the skin engine.
     */
    private void applySkin2() {
        SkinEngine.getInstance().setTextColor(this, taskRadio,
                R.color.top_tab_text_color_selector);
        SkinEngine.getInstance().setTextColor(this, exchangeRadio,
                R.color.top_tab_text_color_selector);
        SkinEngine.getInstance().setTextColor(this, detailRadio,
                R.color.top_tab_text_color_selector);
    }

	/**
	 * Wires the tab listener, which swaps fragments and sends an analytics event for each chosen
	 * tab.
	 */
	private void bindListeners() {
		tabRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						try {
							// One transaction per change: the chosen fragment is added the first
							// time and shown afterwards, and any other added fragment is hidden
							// rather than removed, so its state survives switches.
							FragmentTransaction fragmentTransaction = fragmentManager
									.beginTransaction();
							if (checkedId == R.id.radioTask) {
                                MobclickAgent.onEvent(MyUCoinActivity.this.getApplicationContext(), "wdyb-ybrw");
								if(taskFragment == null) {
									taskFragment = new UCoinTaskFragment();
								}
                                Fragment addFragment = taskFragment;
								if (addFragment.isAdded()) {
									fragmentTransaction.show(addFragment);
								} else {
									fragmentTransaction.add(R.id.content,
											addFragment);
								}
								if (detailFragment != null && detailFragment.isAdded()) {
									fragmentTransaction.hide(detailFragment);
								}
                                if (exchangeFragment != null && exchangeFragment.isAdded()) {
                                    fragmentTransaction.hide(exchangeFragment);
                                }
                            } else if (checkedId == R.id.radioDetail) {
                                MobclickAgent.onEvent(MyUCoinActivity.this.getApplicationContext(), "wdyb-ybmx");
                                // Without a normal account the tab is refused: a tip is shown, an
                                // event is logged, the dispatcher's dispatchOpenExchange is
                                // called, and the task tab is checked again.
                                if (!UCoinConfigController.getInstance().getAccountManager().isNormalAccount()) {
                                    ToastUtils.show(MyUCoinActivity.this, getResources().getString(R.string.no_login_tips));
                                    MobclickAgent.onEvent(MyUCoinActivity.this.getApplicationContext(), "tc-dlcz");
                                    UCoinJumpDispatcher.getInstance().dispatchOpenExchange(context);
                                    // Checking the task button runs this listener again for
                                    // radioTask, which commits its own transaction; the return
                                    // then skips this one's commit.
                                    taskRadio.setChecked(true);
                                    return;
                                }
                                if(detailFragment == null) {
									detailFragment = new UCoinDetailFragment();
								}
								Fragment addFragment = detailFragment;
								if (addFragment.isAdded()) {
									fragmentTransaction.show(addFragment);
								} else {
									fragmentTransaction.add(R.id.content,
											addFragment);
								}
								if (taskFragment != null && taskFragment.isAdded()) {
									fragmentTransaction.hide(taskFragment);
								}
                                if (exchangeFragment != null && exchangeFragment.isAdded()) {
                                    fragmentTransaction.hide(exchangeFragment);
                                }
                            } else if (checkedId == R.id.radioDuihuan) {
                                MobclickAgent.onEvent(MyUCoinActivity.this.getApplicationContext(), "wdyb-ybdh");
                                // Same login gate as the detail tab.
                                if (!UCoinConfigController.getInstance().getAccountManager().isNormalAccount()) {
                                    ToastUtils.show(MyUCoinActivity.this, getResources().getString(R.string.no_login_tips));
                                    MobclickAgent.onEvent(MyUCoinActivity.this.getApplicationContext(), "tc-dlcz");
                                    UCoinJumpDispatcher.getInstance().dispatchOpenExchange(context);
                                    taskRadio.setChecked(true);
                                    return;
                                }
                                if(exchangeFragment == null) {
                                    // The stored URL decides the fragment type only once, so a
                                    // later change to this preference has no effect while the
                                    // fragment is reused.
                                    String url = Pref.getString("coin_exchange_h5_url",getApplicationContext());
                                    if (url == null || TextUtils.isEmpty(url)) {
                                        exchangeFragment = new UCoinExchangeFragment();
                                    } else {
                                        exchangeFragment = new ExchangeWebViewFragment();
                                        // Must follow the assignment above, because
                                        // loadExchangeWeb sets its arguments on exchangeFragment
                                        // before the fragment is added.
                                        loadExchangeWeb(url);
                                    }
                                }
                                Fragment addFragment = exchangeFragment;
                                if (addFragment.isAdded()) {
                                    fragmentTransaction.show(addFragment);
                                } else {
                                    fragmentTransaction.add(R.id.content, addFragment);
                                }
                                if (taskFragment != null && taskFragment.isAdded()) {
                                    fragmentTransaction.hide(taskFragment);
                                }
                                if (detailFragment != null && detailFragment.isAdded()) {
                                    fragmentTransaction.hide(detailFragment);
                                }
                            }
							// Lets the commit run even after the activity's state has been saved,
							// at the cost that this change can be lost if the activity is
							// restored.
							fragmentTransaction.commitAllowingStateLoss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    /**
     * Passes the URL and display flags to exchangeFragment as arguments, with the title bar turned
     * off and isIgnoreNight and isfresh set to true.
     */
    private void loadExchangeWeb(String url) {
        // Replaces the activity's intent with an empty one, so later getIntent calls no longer see
        // the "tab" extra or URI parameters.
        setIntent(new Intent());
        Bundle bundle = new Bundle();
        bundle.putString("uri-call-param", "");
        bundle.putString("url", url);
        bundle.putBoolean("title_use_web", false);
        bundle.putBoolean("isIgnoreNight", true);
        bundle.putBoolean("isfresh", true);
        bundle.putBoolean("is_show_title_bar", false);
        exchangeFragment.setArguments(bundle);
    }

}
