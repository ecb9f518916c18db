/*
 * Shows one community circle's detail screen and lets the user join or leave the circle, toggle
 * its broadcast subscription and open its rules, manager team, applications and pinned topics.
 * onCreate inflates the content into a pull-to-refresh scroll view and wires listeners, then
 * loadData reads the circle id from the intent and asks CommunityController for the detail. The
 * result comes back through onEventMainThread(GetBlockDetailEvent), which stores the model in
 * blockDetail, copies its joined flag, and runs the bind* methods and the loading-state update.
 * Join and quit requests go through BlockController, and their outcomes arrive as BlockAddEvent
 * and BlockRemoveEvent, which update joined, the button and the broadcast switch. Login and
 * hospital-change events trigger reloadIfNeeded, and blockId, blockDetail and joined are the state
 * that all of these paths share.
 */
package com.velmefen.seeyou.ui.activity.community.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.api.API;
import com.velmefen.seeyou.ui.activity.community.controller.BlockController;
import com.velmefen.seeyou.ui.activity.community.controller.BlockSettingController;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityOperateDispatcher;
import com.velmefen.seeyou.ui.activity.community.event.BlockAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.BlockRemoveEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetBlockDetailEvent;
import com.velmefen.seeyou.ui.activity.community.event.SetHospitalEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockDetailModel;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.Member;
import com.velmefen.seeyou.ui.activity.community.util.AppPlatformUtils;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshScrollView;
import com.oblatia.framework.ui.widgets.switchbutton.SwitchNewButton;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ResourceAsColor"})
public class BlockDetailActivity extends PeriodBaseActivity {
    // Log tag used by the LogUtils.info calls in refreshJoinButton.
    private static final String TAG = "BlockDetailActivity";
    private PullToRefreshScrollView refreshScrollView;
    private LinearLayout activityItemContainer;

    private RelativeLayout tataStipulateLayout;
    private RelativeLayout oneStipulateLayout;
    private TextView oneStipulateText;
    private TextView memberCountText;
    private TextView talkCountText;
    private TextView circleNameText;
    private TextView circleDesText;
    private LoaderImageView iconImage;
    // Re-read from the intent extra "id" on every loadData, defaulting to 0 when the extra is
    // missing; add and remove events are matched against it so events for other circles are
    // ignored.
    private int blockId;
    // Last successfully loaded detail; set to null when a load fails. onJoinClick, joinBlock,
    // refreshJoinButton and the WebViewEvent handler read it.
    private BlockDetailModel blockDetail;
    private TextView changeHospitalText;
    private LoadingView loadingView;
    private View activityItemDivider;
    private LinearLayout managerContainer;
    private TextView addOrQuitButton;
    private View addOrQuitDivider;
    private RelativeLayout shenmiaoContainer;
    private TextView shenmiaoLabelText;
    private View shenmiaoDivider;
    private TextView hospitalIconText;
    // Starts from is_joined of the last loaded detail, flips on successful add or remove events,
    // and is forced to false by refreshJoinButton while logged out.
    private boolean joined = false;
    private LinearLayout adminLayout;
    private View adminDivider;
    private RelativeLayout adminManagerLayout;
    private View adminInnerLine;
    private RelativeLayout applyCircleManagerLayout;
    /**
     * 通知
     */
    private RelativeLayout subscribeBroadcastLayout;
    private View subscribeBroadcastDivider;
    private SwitchNewButton broadcastSwitch;


    /**
     * 圈经理布局
     */
    private RelativeLayout blockManagerLayout;
    // Shows the total size of the three manager lists, for example "圈管理团队(6)".
    private TextView managerNumText;
    private View innerDivider;
    private View outerDivider;
    // Found by the same id as managerContainer, so hiding this view also hides the avatar row that
    // bindManagers fills.
    private LinearLayout circleManagerLayout;


    // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context such as
    // the application context.
    public static void enterActivity(Context context, int id) {
        Intent intent = new Intent(context, BlockDetailActivity.class);
        intent.putExtra("id", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_community_block_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadData();
    }

    private void initViews() {
        titleBarCommon.setTitle("圈详情");

        // The detail content is a separate layout added inside the refreshable scroll view, so
        // every view below except loadingView is looked up in rootview.
        View rootview = ViewFactory.from(this.getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_community_detail_content, null);
        // Casting the millisecond clock to int keeps only its low 32 bits, so this id can be
        // negative.
        rootview.setId((int) System.currentTimeMillis());
        refreshScrollView = (PullToRefreshScrollView) this.findViewById(R.id.pulllistview_block_detail);
        refreshScrollView.getRefreshableView().addView(rootview);

        SkinManager.getInstance().setDrawableBackground(getParentView(), R.color.black_f);
        tataStipulateLayout = (RelativeLayout) rootview.findViewById(R.id.rl_tata_stipulate);
        oneStipulateLayout = (RelativeLayout) rootview.findViewById(R.id.rl_one_stipulate);
        ((TextView) rootview.findViewById(R.id.tvTataStipulate)).setText(com.oblatia.framework.util.PackageUtil.getAppName(this) + "总规定");
        oneStipulateText = (TextView) rootview.findViewById(R.id.tvOneStipulate);

        managerContainer = (LinearLayout) rootview.findViewById(R.id.circleManager);
        shenmiaoContainer = (RelativeLayout) rootview.findViewById(R.id.linearShenmiaoContainer);
        shenmiaoLabelText = (TextView) rootview.findViewById(R.id.tvShenmiaoLable);
        shenmiaoDivider = rootview.findViewById(R.id.ShenmiaoDivider);
        adminDivider = rootview.findViewById(R.id.adminManagerDivider);
        subscribeBroadcastDivider = rootview.findViewById(R.id.subscribeBroadcastDivider);
        subscribeBroadcastLayout = (RelativeLayout) rootview.findViewById(R.id.rl_subscribe_broadcast);
        broadcastSwitch = (SwitchNewButton) rootview.findViewById(R.id.snb_subscribe_circle_broadcast);

        adminLayout = (LinearLayout) rootview.findViewById(R.id.ll_admin_layout);
        adminManagerLayout = (RelativeLayout) rootview.findViewById(R.id.rl_admin_manager);
        adminInnerLine = rootview.findViewById(R.id.admin_inner_line);
        applyCircleManagerLayout = (RelativeLayout) rootview.findViewById(R.id.rl_apply_circle_manager);

        blockManagerLayout = (RelativeLayout) rootview.findViewById(R.id.rl_block_manager);
        managerNumText = (TextView) rootview.findViewById(R.id.manager_num);
        innerDivider = rootview.findViewById(R.id.circleMangerinnerDivider);
        outerDivider = rootview.findViewById(R.id.circleManagerOutDidiver);
        circleManagerLayout = (LinearLayout) rootview.findViewById(R.id.circleManager);


        activityItemContainer = (LinearLayout) rootview.findViewById(R.id.circle_activity_item);
        activityItemDivider = rootview.findViewById(R.id.activityItemDivider);
        memberCountText = (TextView) rootview.findViewById(R.id.tvMemberCount);
        talkCountText = (TextView) rootview.findViewById(R.id.tvTalkCount);
        circleNameText = (TextView) rootview.findViewById(R.id.tvCircleName);
        circleDesText = (TextView) rootview.findViewById(R.id.tvCircleDes);
        hospitalIconText = (TextView) rootview.findViewById(R.id.tv_my_hospital_icon);
        // Part of the activity layout rather than rootview; it stays hidden until loadData gives
        // it a status.
        loadingView = (LoadingView) this.findViewById(R.id.loadingView);
        loadingView.hide();
        iconImage = (LoaderImageView) rootview.findViewById(R.id.ivIcon);
        changeHospitalText = (TextView) rootview.findViewById(R.id.tv_change_hospital);
        addOrQuitButton = (TextView) rootview.findViewById(R.id.addOrQuitCircle);
        addOrQuitDivider = rootview.findViewById(R.id.addOrQuitCircleFirstDivider);
        // Must run after every field above is assigned, because each listener is attached to one
        // of them.
        setListeners();
    }

    private void setListeners() {
        changeHospitalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YouMentEventUtils.getInstance().trackClickEvent(getApplicationContext(), "ymq-ghyy", -323, "圈子详情");
                // Passes this class's name to the set-hospital flow; a completed change comes back
                // as SetHospitalEvent or a ModuleEvent named "SetHospitalEvent".
                CommunityOperateDispatcher.getInstance().jumpToSetHospital2(BlockDetailActivity.this, BlockDetailActivity.this.getClass().getName());
            }
        });
        // A pull reuses the current blockId without re-reading the intent and leaves the content
        // visible; GetBlockDetailEvent ends the refresh.
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadingView.hide();
                CommunityController.getInstance().loadBlockDetail(blockId);
            }
        });

        // Tapping the loading or error view retries the full load, which hides the content again.
        loadingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        addOrQuitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onJoinClick();
            }
        });
        tataStipulateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalysisClickAgent.onEvent(getApplicationContext(), "qzjs-zgd");
                CommunityOperateDispatcher.getInstance().jumpToWebview2(getApplicationContext(), API.BLOCK_RULES.getUrl(), "", true, null);
            }
        });

        oneStipulateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalysisClickAgent.onEvent(getApplicationContext(), "qzjs-qg");
                // Per-circle rules use the same page with a forum_id query, for example
                // "?forum_id=12" when blockId is 12.
                CommunityOperateDispatcher.getInstance().jumpToWebview2(getApplicationContext(), API.BLOCK_RULES.getUrl() + "?forum_id=" + blockId, "", true, null);
            }
        });
    }

    // Used for the first load and for retries: the content stays hidden and the loading view shows
    // a status until GetBlockDetailEvent arrives. Any exception is printed and leaves the screen
    // in this state.
    private void loadData() {
        try {
            refreshScrollView.setVisibility(View.GONE);
            Intent intent = getIntent();
            blockId = intent.getIntExtra("id", 0);
            loadingView.setStatus(111101);
            CommunityController.getInstance().loadBlockDetail(blockId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A null model leaves the views untouched. All binders share one try block, so an exception in
    // one of them skips every binder after it and the refresh completion call.
    private void updateView(final BlockDetailModel model) {
        if (model == null) {
            return;
        }
        try {
            bindBasicInfo(model);
            bindManagers(model);
            bindOwnerEntries(model);
            bindBroadcast(model);
            bindGodInfo(model);
            bindTopTopics(model);
            refreshScrollView.onRefreshComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Expects all three lists to be non-null, since their sizes are read directly. Shows up to
    // four avatars in a row and opens the full team list on tap; the section is hidden when all
    // lists are empty.
    private void bindManagers(final BlockDetailModel model) {
        final List<Member> adminAvatars = model.admin_avatar;
        final List<Member> masterAvatars = model.master_avatar;
        final List<Member> learnMasterAvatars = model.learn_master_avatar;
        managerNumText.setText("圈管理团队(" + (adminAvatars.size() + masterAvatars.size() + learnMasterAvatars.size()) + ")");
        if (adminAvatars.size() == 0 && masterAvatars.size() == 0 && learnMasterAvatars.size() == 0) {
            blockManagerLayout.setVisibility(View.GONE);
            outerDivider.setVisibility(View.GONE);
            innerDivider.setVisibility(View.GONE);
            circleManagerLayout.setVisibility(View.GONE);
        } else {
            // The listener keeps references to the three lists, so the team screen gets whatever
            // they contain when tapped.
            blockManagerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YouMentEventUtils.getInstance().trackClickEvent(BlockDetailActivity.this, "qz-qgltd", -334, null);
                    CircleManagerActivity.enterCircleManagerActivity(BlockDetailActivity.this, adminAvatars, masterAvatars, learnMasterAvatars);
                }
            });

            List<Member> list = new ArrayList<Member>();
            int admins = adminAvatars.size();
            int masters = masterAvatars.size();
            int learn_sasters = learnMasterAvatars.size();
            // 最多展示 4 个头像，依次取管理员、圈主、见习圈主
            if (admins >= 4) {
                for (int i = 0; i < 4; i++) {
                    list.add(adminAvatars.get(i));
                }
            } else if (admins + masters >= 4) {
                list.addAll(adminAvatars);
                int count = 4 - admins;
                for (int i = 0; i < count; i++) {
                    list.add(masterAvatars.get(i));
                }
            } else {
                int count = 4 - admins - masters;
                list.addAll(adminAvatars);
                list.addAll(masterAvatars);
                // Bounded by the learner count as well, so fewer than four avatars are shown when
                // all three lists together hold fewer than four members.
                for (int i = 0; i < count && i < learn_sasters; i++) {
                    list.add(learnMasterAvatars.get(i));
                }
            }
            LogUtils.debug("=====resultMember.size=" + list.size());
            int avatarSize = DeviceUtils.dip2px(this, 60);
            // Cleared first because bindManagers runs again on every reload and after
            // WebViewEvent, and the old avatars would otherwise stay in the row.
            managerContainer.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                View v = ViewFactory.from(this.getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_community_block_detail_manager_image_item, null);
                LoaderImageView ivAvatar = (LoaderImageView) v.findViewById(R.id.riv_avatar);
                TextView tvName = (TextView) v.findViewById(R.id.tvName);
                // Each item is 60dp wide with a 25dp right margin, and the avatar inside it is
                // resized to 50dp square.
                LinearLayout.LayoutParams layoutParamsItem = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParamsItem.width = avatarSize;
                layoutParamsItem.rightMargin = DeviceUtils.dip2px(this, 25);
                LinearLayout.LayoutParams ivLayout = (LinearLayout.LayoutParams) ivAvatar.getLayoutParams();
                ivLayout.width = DeviceUtils.dip2px(this, 50);
                ivLayout.height = DeviceUtils.dip2px(this, 50);
                ivAvatar.requestLayout();

                ImageLoadParams imageLoadParams = new ImageLoadParams();
                imageLoadParams.placeholderRes = R.drawable.apk_mine_photo;
                imageLoadParams.failureRes = 0;
                imageLoadParams.pressedRes = 0;
                imageLoadParams.backgroundRes = 0;
                imageLoadParams.circular = true;
                imageLoadParams.width = avatarSize;
                imageLoadParams.height = avatarSize;
                // The medium avatar URL is used; a member without an avatar object passes a null
                // URL, with apk_mine_photo as the placeholder.
                ImageLoader.getInstance().displayImage(getApplicationContext(), ivAvatar, list.get(i).avatar == null ? null : list.get(i).avatar.medium, imageLoadParams, null);

                LinearLayout.LayoutParams layoutParamsImage = (LinearLayout.LayoutParams) tvName.getLayoutParams();
                layoutParamsImage.width = avatarSize;
                tvName.requestFocus();
                if (!StringUtils.isNull(list.get(i).screen_name)) {
                    tvName.setText(list.get(i).screen_name);
                } else {
                    tvName.setText("");
                }
                // Copies the loop index into a final local so the click listener can look up the
                // member it belongs to.
                final int id = i;
                ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommunityOperateDispatcher.getInstance().jumpToPersonActivity2(getApplicationContext(), list.get(id).id, 1, "圈详情", null);
                    }
                });
                // Only the first avatar gets a 9dp left margin, which aligns the row's start.
                if (i == 0) {
                    layoutParamsItem.leftMargin = DeviceUtils.dip2px(this, 9);
                } else {
                    layoutParamsItem.leftMargin = DeviceUtils.dip2px(this, 0);
                }
                managerContainer.addView(v, layoutParamsItem);
            }
        }
    }

    // A type-1 web event marks has_owner_request, drops the last master avatar and redraws the
    // manager row. It needs blockDetail loaded and master_avatar non-empty; otherwise the
    // exception is caught and printed and nothing is redrawn.
    public void onEventMainThread(WebViewEvent event) {
        if (event != null && event.type == 1) {
            try {
                blockDetail.has_owner_request = true;
                blockDetail.master_avatar.remove(blockDetail.master_avatar.size() - 1);
                bindManagers(blockDetail);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // The entry is shown only when god_info exists and its icon, title and url are all non-empty.
    // Only the title is displayed, and a tap opens the url in a web view.
    private void bindGodInfo(final BlockDetailModel model) {
        if (model.god_info == null
                || TextUtils.isEmpty(model.god_info.icon)
                || TextUtils.isEmpty(model.god_info.title)
                || TextUtils.isEmpty(model.god_info.url)
                ) {
            shenmiaoDivider.setVisibility(View.GONE);
            shenmiaoContainer.setVisibility(View.GONE);
        } else {
            shenmiaoDivider.setVisibility(View.VISIBLE);
            shenmiaoContainer.setVisibility(View.VISIBLE);
            shenmiaoLabelText.setText(model.god_info.title);
            shenmiaoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CommunityOperateDispatcher.getInstance().jumpToWebview2(getApplicationContext(), model.god_info.url, "", true, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // When the platform does not enable broadcasts, the row is hidden and the method returns
    // before any listener is set. Otherwise the switch starts from model.broadcast.
    private void bindBroadcast(BlockDetailModel model) {
        if (!AppPlatformUtils.isBroadcastEnabled()) {
            subscribeBroadcastDivider.setVisibility(View.GONE);
            subscribeBroadcastLayout.setVisibility(View.GONE);
            return;
        }
        if (model.broadcast) {
            broadcastSwitch.setCheckWithoutNotify(true);
        } else {
            broadcastSwitch.setCheckWithoutNotify(false);
        }
        broadcastSwitch.setOnCheckListener(new SwitchNewButton.onCheckListener() {
            @Override
            public void onCheck(boolean isChecked) {
                CommunityController.getInstance();
                // The login check runs before any request. Without a login the switch goes
                // straight back to its state before the tap.
                if (CommunityController.checkLogin(BlockDetailActivity.this, true)) {
                    YouMentEventUtils.getInstance().trackClickEvent(BlockDetailActivity.this, "qz-qgb", -334, null);
                    List<Integer> blocks = new ArrayList<>();
                    // The request carries only this circle's id; the model is captured by the
                    // listener, so later reloads that rebind create a new listener with the new
                    // model.
                    blocks.add(model.id);
                    new BlockSettingController().submitBlockBroadcastChange(BlockDetailActivity.this, blocks, isChecked, new BlockSettingController.OnBlockBroadcastChangeListener() {
                        @Override
                        public void onSuccess(List<Integer> blocks, boolean isBroadcast) {

                        }

                        // A failed request restores the opposite of isChecked, which is the state
                        // before the tap. A successful request leaves the switch as the user set
                        // it.
                        @Override
                        public void onFailure(List<Integer> blocks, boolean isBroadcast) {
                            // 设置失败，开关还原
                            if (isChecked) {
                                broadcastSwitch.setCheckWithoutNotify(false);
                            } else {
                                broadcastSwitch.setCheckWithoutNotify(true);
                            }
                        }
                    });
                } else {
                    if (isChecked) {
                        broadcastSwitch.setCheckWithoutNotify(false);
                    } else {
                        broadcastSwitch.setCheckWithoutNotify(true);
                    }
                }
            }
        });
    }

    // There are two optional entries: the admin page when owner_admin_url is non-empty, and the
    // owner application when is_owner_request is true. With neither, the whole block is hidden,
    // and the inner line is shown only when both are present.
    private void bindOwnerEntries(final BlockDetailModel model) {
        boolean hasAdmin = !TextUtils.isEmpty(model.owner_admin_url);
        boolean hasCircleMaster = model.is_owner_request;

        if (!hasAdmin && !hasCircleMaster) {
            adminLayout.setVisibility(View.GONE);
            adminDivider.setVisibility(View.GONE);
        } else {
            if (hasAdmin && hasCircleMaster) {
                adminInnerLine.setVisibility(View.VISIBLE);
            } else {
                adminInnerLine.setVisibility(View.GONE);
            }

            if (hasAdmin) {
                adminManagerLayout.setVisibility(View.VISIBLE);
                adminManagerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The admin entry opens owner_admin_url, while the application entry below
                        // opens owner_request_url. Both set a fixed title and
                        // withUseWebTitle(true).
                        WebViewParams params = WebViewParams.newBuilder().withUrl(model.owner_admin_url).withTitle("申请圈主").withUseWebTitle(true).withIgnoreNight(false).withRefresh(false).build();
                        WebViewActivity.enterActivity(getApplicationContext(), params);
                    }
                });
            } else {
                adminManagerLayout.setVisibility(View.GONE);
            }
            if (hasCircleMaster) {
                applyCircleManagerLayout.setVisibility(View.VISIBLE);
                applyCircleManagerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewParams params = WebViewParams.newBuilder().withUrl(model.owner_request_url).withTitle("申请圈主").withUseWebTitle(true).withIgnoreNight(false).withRefresh(false).build();
                        WebViewActivity.enterActivity(getApplicationContext(), params);
                    }
                });
            } else {
                applyCircleManagerLayout.setVisibility(View.GONE);
            }
        }
    }

    // Fills the name, description, counts, rules label, icon and join button. The counts row is
    // hidden only when both totals are zero or less.
    private void bindBasicInfo(BlockDetailModel model) {
        try {
            circleNameText.setText(model.name);
            circleDesText.setText(model.introduction);
            memberCountText.setText(formatCount(model.total_user));
            talkCountText.setText(formatCount(model.total_post));
            LinearLayout memberLayout = (LinearLayout) findViewById(R.id.memberLayout);
            // Looked up from the activity by the same id as activityItemDivider, and bindTopTopics
            // runs later and sets that id's view visibility from the topic list.
            View topicsDivider = findViewById(R.id.activityItemDivider);
            if (model.total_user <= 0 && model.total_post <= 0) {
                memberLayout.setVisibility(View.GONE);
                topicsDivider.setVisibility(View.GONE);
            }
            oneStipulateText.setText(model.name + "圈规");
            // is_unable_quit shows the hospital icon here, and refreshJoinButton also uses it to
            // hide the quit button.
            if (model.is_unable_quit) {
                hospitalIconText.setVisibility(View.VISIBLE);
            } else {
                hospitalIconText.setVisibility(View.GONE);
            }
            // Called after the GetBlockDetailEvent handler has copied is_joined, so the button
            // reflects the newly loaded detail.
            refreshJoinButton();
            ImageLoadParams imageLoadParams = new ImageLoadParams();
            imageLoadParams.placeholderRes = R.drawable.apk_mine_photo;
            imageLoadParams.failureRes = R.drawable.apk_mine_photo;
            imageLoadParams.pressedRes = 0;
            imageLoadParams.backgroundRes = 0;
            // The circle icon is square, 50dp, and falls back to the same placeholder drawable
            // when loading fails.
            imageLoadParams.circular = false;
            imageLoadParams.width = DeviceUtils.dip2px(this, 50);
            imageLoadParams.height = DeviceUtils.dip2px(this, 50);
            ImageLoader.getInstance().displayImage(getApplicationContext(), iconImage, model.icon2, imageLoadParams, null);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    // Zero or negative counts give "0", and values up to 100000 are printed as plain digits.
    // Larger values are divided by 10000 and printed to two decimals with a 万 suffix: 123456
    // becomes 12.3456, then "12.35万". String.format uses the default locale, and if it throws the
    // method returns "".
    private String formatCount(int count) {
        if (count <= 0) {
            return "0";
        }

        if (count > 100000) {
            float d = ((float) count / 100000) * 10;
            String str = "";
            try {
                str = String.format("%1$.2f万", d);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;

        } else {
            return String.valueOf(count);
        }
    }

    // Expects top_topic_list to be non-null. An empty list hides the section; otherwise the rows
    // are rebuilt from scratch, one per topic, and each row hands its redirect_uri to
    // QuavolixDilutions.handleUrl on tap.
    private void bindTopTopics(BlockDetailModel model) {

        final List<BlockDetailModel.CircleActivity> items = model.top_topic_list;

        if (model.top_topic_list.size() == 0) {
            activityItemDivider.setVisibility(View.GONE);
            activityItemContainer.setVisibility(View.GONE);
        } else {
            activityItemDivider.setVisibility(View.VISIBLE);
            activityItemContainer.setVisibility(View.VISIBLE);
            activityItemContainer.removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                final BlockDetailModel.CircleActivity circleActivity = items.get(i);
                View itemView = ViewFactory.from(this.getApplicationContext()).getLayoutInflater().inflate(R.layout.community_block_detail_activity_item, null);
                TextView activityText = (TextView) itemView.findViewById(R.id.tv_activity);
                activityText.setText(circleActivity.title);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuavolixDilutions.getInstance().handleUrl(circleActivity.redirect_uri);
                    }
                });
                activityItemContainer.addView(itemView);
            }
        }
    }

    // A null detail keeps the content hidden and picks the loading view's status by whether the
    // network is available. A non-null detail shows the content and hides the loading view.
    private void updateLoadingState(BlockDetailModel detailModel) {
        try {
            if (detailModel == null) {
                if (!NetWorkStatusUtils.isNetworkAvailable(this)) {
                    loadingView.setStatus(30300001);
                } else {
                    loadingView.setStatus(20200001);
                }
                refreshScrollView.setVisibility(View.GONE);
            } else {
                refreshScrollView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Does not call super, so Activity's default saving of view state is skipped.
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    // Does not call super, so Activity's default restoring of view state is skipped.
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }


    // A failed result clears blockDetail but leaves joined unchanged. The refresh is completed
    // here as well as in updateView, so it also ends when updateView returns early on null or
    // throws.
    public void onEventMainThread(GetBlockDetailEvent event) {
        if (event.result.isSuccess()) {
            blockDetail = event.model;
            if (blockDetail != null) {
                joined = blockDetail.is_joined;
            }
        } else {
            blockDetail = null;
        }
        updateView(blockDetail);
        updateLoadingState(blockDetail);
        refreshScrollView.onRefreshComplete();
    }

    /**
     * 加入或者退出圈子
     */
    private void onJoinClick() {
        if (joined) {// 已经加入过，那么现在点击就是退出
            AnalysisClickAgent.onEvent(getApplicationContext(), "qzjs-tc");
            BlockModel model = new BlockModel();
            model.id = blockId;
            model.name = blockDetail.name;
            model.icon2 = blockDetail.icon2;
            BlockController.getInstance().quitBlock(this, model.name, blockId);
        } else {// 未加入。点击就是加入
            AnalysisClickAgent.onEvent(getApplicationContext(), "qzjs-jr");
            YouMentEventUtils.getInstance().trackClickEvent(getApplicationContext(), "jrqz", -323, "圈详情");
            joinBlock();
        }
    }


    /**
     * 退出圈子响应
     */
    public void onEventMainThread(BlockRemoveEvent event) {
        try {
            if (event.blockId == blockId && event.result.isSuccess()) {
                joined = false;
                refreshJoinButton();
                broadcastSwitch.setCheckWithoutNotify(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Any exception, such as one from a detail that has not loaded yet, is printed and no request
    // is made; a successful join arrives later as BlockAddEvent.
    private void joinBlock() {
        try {
            BlockController.getInstance().joinBlock(this, blockDetail.name, blockId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加入圈子响应
     */
    public void onEventMainThread(BlockAddEvent event) {
        try {
            if (!StringUtils.isNull(event.blockId) && StringUtils.toInt(event.blockId) == blockId && event.result.isSuccess()) {
                joined = true;
                refreshJoinButton();
                broadcastSwitch.setCheckWithoutNotify(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // While logged out, joined is forced to false and the join label is shown. While logged in, a
    // joined circle with is_unable_quit hides the button and its divider and shows the
    // change-hospital link; any other joined circle gets the quit label, and a circle not joined
    // gets the join label. The change-hospital link is shown only in the first of these logged-in
    // cases.
    private void refreshJoinButton() {
        // 红色
        ColorStateList redBorder = getResources().getColorStateList(R.color.red_bt);
        // 红色
        ColorStateList redWord = getResources().getColorStateList(R.color.red_d);
        boolean shouldShowChangeOpsite = false;

        CommunityController.getInstance();
        if (!CommunityController.isLoggedIn(this)) {
            joined = false;
            addOrQuitButton.setText("加入圈子");
            addOrQuitButton.setTextColor(redBorder);
        } else {// 已登录，允许加入退出
            if (joined) { // 已加入圈子
                LogUtils.info(TAG, "圈子已经加入");
                if (blockDetail != null && blockDetail.is_unable_quit) {
                    // 退出按钮不显示
                    addOrQuitDivider.setVisibility(View.GONE);
                    addOrQuitButton.setVisibility(View.GONE);
                    if (blockDetail.is_unable_quit) {
                        shouldShowChangeOpsite = true;
                    }
                } else {
                    addOrQuitButton.setText("退出圈子");
                    addOrQuitButton.setTextColor(redWord);
                }
            } else {
                LogUtils.info(TAG, "圈子未加入");
                addOrQuitButton.setText("加入圈子");
                addOrQuitButton.setTextColor(redBorder);
            }
        }
        if (shouldShowChangeOpsite) {
            changeHospitalText.setVisibility(View.VISIBLE);
        } else {
            changeHospitalText.setVisibility(View.GONE);
        }

    }

    // Reloads only when a user id greater than zero is present after the login event.
    public void onEventMainThread(LoginEvent event) {
        if (BeanManager.getInstance().getUserId(this) > 0) {
            reloadIfNeeded();
        }
    }

    public void onEventMainThread(SetHospitalEvent event) {
        reloadIfNeeded();
    }

    // Handles the same hospital change as SetHospitalEvent, but matched by the event's name
    // string.
    public void onEventMainThread(ModuleEvent event) {
        if (event.name.equals("SetHospitalEvent")) {
            reloadIfNeeded();
        }
    }

    // When the content is hidden (first load or an error), runs the full loadData with its loading
    // status. Otherwise it shows the pull-to-refresh indicator over the existing content and
    // requests the detail again; GetBlockDetailEvent completes the refresh.
    private void reloadIfNeeded() {
        if (refreshScrollView.getVisibility() != View.VISIBLE) {
            loadData();
        } else {
            refreshScrollView.setRefreshing();
            CommunityController.getInstance().loadBlockDetail(blockId);
        }
    }

}
