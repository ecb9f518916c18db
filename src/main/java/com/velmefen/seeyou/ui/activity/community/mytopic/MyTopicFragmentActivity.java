/*
 * Hosts two tabs, published topics and replies, each backed by its own fragment that is shown or
 * hidden in one container. The starting tab comes from the intent's type extra, which a protocol
 * launch can override with a numeric selectedIndex parameter. Checking that tab's radio button
 * runs the same listener that handles user tab switches. Fragments are looked up by tag first, so
 * ones the fragment manager already holds are reused. Attached fragments register as
 * OnMainListener; while isInEditMode, set through onNitifation, is true, back makes the current
 * tab leave edit mode instead of closing the screen.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply.PublishTopicFragment;
import com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply.ReplyTopicFragment;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.StringUtils;

/**
 * 我 发表与评论界面
 */
public class MyTopicFragmentActivity extends PeriodBaseActivity implements OnNotifationListener {

    /**
     * 发表选项卡
     */
    public final static int TAB_PUBLISH = 0;
    /**
     * 评论选项卡
     */
    public final static int TAB_REPLY = 1;

    private FragmentManager fragmentManager;

    private PublishTopicFragment publishFragment;// 我的发表
    private ReplyTopicFragment replyFragment;// 我的评论
    private Fragment currentFragment;// 当前选项卡
    private RadioGroup tabGroup;

    public RadioButton rbPublishTopic;// 0
    private RadioButton replyTabButton;// 1
    private TextView publishEditView;
    private TextView replyEditView;

    private OnMainListener publishListener;
    private OnMainListener replyListener;

    /**
     * Set only through onNitifation; while true, back presses go to the current tab's fragment
     * instead of closing the screen.
     */
    public boolean isInEditMode;
    /**
     * Drives which fragment onBackPressed addresses; the tab listener keeps it in step with the
     * checked button.
     */
    private int currentTab = TAB_PUBLISH;// 默认为发表
    /**
     * These tags locate each fragment in the fragment manager and are the same ones given when it
     * is added.
     */
    private String publishTag = "/publish";
    private String replyTag = "/reply";

    /**
     * 去通知栏Intent
     *
     * @param context
     */
    public static Intent getNotifyIntent(Context context, int tab) {
        Intent intent = new Intent();
        intent.setClass(context, MyTopicFragmentActivity.class);
        intent.putExtra("type", tab);
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 跳转我的发布
     *
     * @param context
     */
    public static void doIntent(Context context, int tab) {
        Intent intent = new Intent();
        intent.setClass(context, MyTopicFragmentActivity.class);
        intent.putExtra("type", tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_my_topic;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        publishEditView = null;
        replyEditView = null;
        replyListener = null;
        publishListener = null;

        publishFragment = null;
        replyFragment = null;
        fragmentManager = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without login, the screen closes at once and the remaining setup never runs.
        if (!CommunityController.getInstance().ensureLoggedIn(this)) {
            finish();
            return;
        }

        fragmentManager = this.getSupportFragmentManager();
        // The tab is read before the views exist but selected only after initViews binds the tab
        // listener, because checking the button is what adds the fragment.
        readTabFromIntent();

        initViews();
        selectInitialTab();
    }

    private void readTabFromIntent() {
        // Defaults to the publish tab when the extra is absent.
        currentTab = getIntent().getIntExtra("type", TAB_PUBLISH);
        // protocol协议跳转
        if (ProtocolUtil.isFromProtocol(getIntent())) {
            // 解析Protocol位置参数
            String selectedIndex = ProtocolUtil.getParam("selectedIndex", getIntent().getExtras());
            // Only a non-empty numeric selectedIndex replaces the tab; "1" selects replies, while
            // "abc" keeps the intent's value.
            if (!StringUtils.isNull(selectedIndex) && StringUtil.isNumeric(selectedIndex)) {
                currentTab = StringUtils.toInt(selectedIndex);
            }
        }
    }

    private void initViews() {
        titleBarCommon.setCustomTitleBar(R.layout.layout_my_topic_title_bar);
        tabGroup = (RadioGroup) findViewById(R.id.rg_topbar_tab);
        rbPublishTopic = (RadioButton) findViewById(R.id.rbPublishTopic);
        replyTabButton = (RadioButton) findViewById(R.id.rbReplyTopic);
        publishEditView = (TextView) findViewById(R.id.tvEditPublish);
        replyEditView = (TextView) findViewById(R.id.tvEditReply);
        bindTabListener();
    }

    private void selectInitialTab() {
        // Any value other than the two tab constants checks no button, so no fragment is added and
        // the content area stays empty.
        if (currentTab == TAB_PUBLISH) {
            rbPublishTopic.setChecked(true);
        } else if (currentTab == TAB_REPLY) {
            replyTabButton.setChecked(true);
        }
    }

    private void bindTabListener() {
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicFragmentActivity$1",
                        this, "onCheckedChanged", new Object[]{group, new Integer(checkedId)}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicFragmentActivity$1",
                            this, "onCheckedChanged", new Object[]{group, new Integer(checkedId)}, "V");
                    return;
                }
                try {
                    Fragment to = null;
                    // One transaction both shows or adds the target fragment and hides the other,
                    // so only one tab's fragment is visible after it runs.
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    if (checkedId == R.id.rbPublishTopic) {
                        AnalysisClickAgent.onEvent(getApplicationContext(), "wdht-wfbd");
                        // Looking up by tag first reuses a fragment the manager already holds,
                        // such as one restored with the activity, instead of adding a second copy.
                        publishFragment = (PublishTopicFragment) fragmentManager.findFragmentByTag(publishTag);
                        if (publishFragment == null) {
                            publishFragment = new PublishTopicFragment();
                        }
                        currentTab = TAB_PUBLISH;
                        publishEditView.setVisibility(View.VISIBLE);
                        replyEditView.setVisibility(View.GONE);

                        to = publishFragment;
                        // An already added fragment is shown again and keeps its state; a new one
                        // is added to the content frame under its tag for later lookup.
                        if (to.isAdded()) {
                            transaction.show(to);
                        } else {
                            transaction.add(R.id.fl_content, to, publishTag);
                        }

                        if (replyFragment != null && replyFragment.isAdded()) {
                            transaction.hide(replyFragment);
                        }
                    } else if (checkedId == R.id.rbReplyTopic) {
                        AnalysisClickAgent.onEvent(getApplicationContext(), "wdht-whfd");
                        replyFragment = (ReplyTopicFragment) fragmentManager.findFragmentByTag(replyTag);
                        if (replyFragment == null) {
                            replyFragment = new ReplyTopicFragment();
                        }
                        currentTab = TAB_REPLY;
                        publishEditView.setVisibility(View.GONE);
                        replyEditView.setVisibility(View.VISIBLE);
                        to = replyFragment;
                        if (to.isAdded()) {
                            transaction.show(to);
                        } else {
                            transaction.add(R.id.fl_content, to, replyTag);
                        }

                        if (publishFragment != null && publishFragment.isAdded()) {
                            transaction.hide(publishFragment);
                        }
                    }
                    // Allowing state loss lets a tab switch commit even after the activity's state
                    // is saved, but that switch is then missing from the saved state.
                    transaction.commitAllowingStateLoss();
                    // Set after the commit is queued; the add itself runs later.
                    currentFragment = to;
                } catch (Exception e) {
                    // A failure while switching is logged and not rethrown.
                    ThrowableExtension.printStackTrace(e);
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicFragmentActivity$1",
                        this, "onCheckedChanged", null, "V");
            }
        });
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        try {
            // A fragment of either type that does not implement OnMainListener fails the cast; the
            // error is logged and that listener stays as it was.
            if (fragment instanceof PublishTopicFragment) {
                publishListener = (OnMainListener) fragment;
            }
            if (fragment instanceof ReplyTopicFragment) {
                replyListener = (OnMainListener) fragment;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        super.onAttachFragment(fragment);
    }

    /**
     * Implemented by the tab fragments so the activity can make the current one leave edit mode on
     * back press.
     */
    public interface OnMainListener {
        /**
         * 退出编辑状态
         */
        void exitEditMode();
    }

    @Override
    public void onBackPressed() {
        try {
            // In edit mode, back only tells the current tab's fragment to leave edit mode and
            // keeps the screen open; if that tab has no registered listener, the press does
            // nothing.
            if (isInEditMode) {
                if (publishListener != null && currentTab == TAB_PUBLISH) {
                    publishListener.exitEditMode();
                }
                if (replyListener != null && currentTab == TAB_REPLY) {
                    replyListener.exitEditMode();
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // If any step throws, the error is logged and the screen is closed.
            finish();
        }
    }

    @Override
    public void onNitifation(Object object) {
        // The object is cast to Boolean and unboxed into the flag that onBackPressed reads.
        isInEditMode = (Boolean) object;
    }

}
