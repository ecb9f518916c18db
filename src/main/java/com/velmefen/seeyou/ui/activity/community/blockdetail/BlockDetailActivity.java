/*
 * Shows the detail screen of one community circle and keeps its join state in step with the
 * server. loadData reads the circle id from the launching intent and asks CommunityController for
 * the detail. The GetBlockDetailEvent handler then stores the result in detail and joined and
 * draws it through renderDetail. Join, quit, login and web-view events arrive through the other
 * onEventMainThread handlers. They change joined, the add button icon or cachedDetail, and
 * re-render or refetch as needed. blockId, detail, joined and cachedDetail are shared across all
 * of these callbacks.
 */
package com.velmefen.seeyou.ui.activity.community.blockdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.api.API;
import com.velmefen.seeyou.ui.activity.community.common.CommunityOperateDispatcher;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.CircleAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleRemoveEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetBlockDetailEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockDetailModel;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.eventold.UtilEventDispatcher;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.ExtendOperationListener;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshScrollView;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class BlockDetailActivity extends PeriodBaseActivity implements ExtendOperationListener {

    /**
     * Tag for the debug logs that print avatar URLs and names while rendering owners and admins.
     */
    private static final String TAG = "BlockDetailActivity";

    /**
     * Pull-to-refresh wrapper whose inner ScrollView hosts the inflated content view. It stays
     * GONE from loadData until updateLoadState gets a non-null detail.
     */
    private PullToRefreshScrollView refreshScrollView;

    private TextView tataStipulateView, oneStipulateView, memberCountView, talkCountView, circleNameView, circleTypeView, circleDesView;
    /**
     * Each container is cleared with removeAllViews before it is refilled, so repeated renders
     * after a refresh do not stack duplicate rows.
     */
    private LinearLayout ruleContainer, adminContainer, memberContainer, godContainer, godSection;
    private ImageView addButton;
    private LoaderImageView iconView;
    private LinearLayout memberSection;
    private View memberDivider, godDivider, firstDivider, secondDivider;
    private RelativeLayout tataStipulateLayout, oneStipulateLayout;
    /**
     * Comes from the activity layout rather than from contentView, so it stays outside the
     * scrolling content and can be shown while that content is GONE.
     */
    private LoadingView loadingView;

    /**
     * 最近一次渲染圈主列表的数据，申请圈主成功后用于重新渲染
     */
    private BlockDetailModel cachedDetail;

    /**
     * 是否加入了圈子
     */
    private boolean joined = false;

    /**
     * 圈子的数据
     */
    private BlockDetailModel detail;
    /**
     * 圈子的id
     */
    private int blockId;

    /**
     * The activity layout must contain pulllistview_block_detail and loadingView, because
     * initViews looks both up with findViewById on the activity.
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_community_block_detail;
    }

    /**
     * 启动圈子详情页面
     *
     * @param context
     * @param circleId
     */
    public static void launch(Context context, int circleId) {
        // loadData reads the circle id back under the same "id" key.
        Intent intent = new Intent(context, BlockDetailActivity.class);
        intent.putExtra("id", circleId);
        // NEW_TASK lets callers start this screen from a non-Activity context such as the
        // application context, which Android otherwise rejects.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Both overrides are empty and skip the superclass, so no view state is saved or restored. A
     * recreated activity rebuilds everything through onCreate, which fetches again using the
     * intent's id.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the first request is sent, so ExtendOperationController
        // callbacks can reach this activity while that request runs.
        ExtendOperationController.getInstance().register(this);
        // initViews must run before loadData, since loadData uses refreshScrollView and
        // loadingView right away.
        initViews();
        loadData();
    }

    private void initViews() {
        getTitleBar().setLeftButtonRes(R.drawable.back_layout, -1);
        getTitleBar().setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null);
        getTitleBar().setTitle("圈详情");
        // The content is inflated without a parent and then added as the single child of the
        // refreshable ScrollView.
        View contentView = ViewFactory.from(getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_community_detail_content, null);
        contentView.setId((int) System.currentTimeMillis());
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pulllistview_block_detail);
        ((ScrollView) refreshScrollView.getRefreshableView()).addView(contentView);

        tataStipulateLayout = (RelativeLayout) contentView.findViewById(R.id.rl_tata_stipulate);
        oneStipulateLayout = (RelativeLayout) contentView.findViewById(R.id.rl_one_stipulate);
        tataStipulateView = (TextView) contentView.findViewById(R.id.tvTataStipulate);
        // The header label is the community name from CommunityController followed by the fixed
        // suffix "总规定".
        tataStipulateView.setText(CommunityController.getCommunityName(this) + "总规定");
        oneStipulateView = (TextView) contentView.findViewById(R.id.tvOneStipulate);
        adminContainer = (LinearLayout) contentView.findViewById(R.id.linearManager);
        memberContainer = (LinearLayout) contentView.findViewById(R.id.linearQuanzhu);
        godContainer = (LinearLayout) contentView.findViewById(R.id.linearShenmiao);
        godDivider = contentView.findViewById(R.id.shenmiaoDivider);
        firstDivider = contentView.findViewById(R.id.divider1);
        secondDivider = contentView.findViewById(R.id.divider2);
        godSection = (LinearLayout) contentView.findViewById(R.id.linearShenmiaoContainer);
        memberSection = (LinearLayout) contentView.findViewById(R.id.linearQuanzhuContainer);
        memberDivider = contentView.findViewById(R.id.lineQuanzhuContainer);

        ruleContainer = (LinearLayout) contentView.findViewById(R.id.linearRule);
        memberCountView = (TextView) contentView.findViewById(R.id.tvMemberCount);
        talkCountView = (TextView) contentView.findViewById(R.id.tvTalkCount);
        circleNameView = (TextView) contentView.findViewById(R.id.tvCircleName);
        circleTypeView = (TextView) contentView.findViewById(R.id.tvCircleType);
        circleDesView = (TextView) contentView.findViewById(R.id.tvCircleDes);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        // Hidden until loadData gives it a status just after initViews returns.
        loadingView.hide();
        iconView = (LoaderImageView) contentView.findViewById(R.id.ivIcon);
        addButton = (ImageView) contentView.findViewById(R.id.ivAdd);
        bindListeners();
    }

    private void bindListeners() {
        // A pull refresh requests the same blockId again without hiding the content, so the pull
        // indicator is the only progress shown. The GetBlockDetailEvent handler ends the refresh.
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadingView.hide();
                CommunityController.getInstance().requestBlockDetail(blockId);
            }
        });

        // Tapping the loading view reruns the full loadData path, which serves as the retry after
        // a failed load.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onJoinClick();
            }
        });

        tataStipulateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisClickAgent.onEvent(getApplicationContext(), "qzjs-zgd");
                // Opens the shared rules page with no circle id.
                CommunityOperateDispatcher.getInstance().jumpToWebview2(getApplicationContext(), API.CIRCLE_RULE.getUrl(), "", true, null);
            }
        });
        oneStipulateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisClickAgent.onEvent(getApplicationContext(), "qzjs-qg");
                // Opens the same rules URL for this circle only by appending the id as a query,
                // e.g. blockId 42 adds "?forum_id=42".
                CommunityOperateDispatcher.getInstance().jumpToWebview2(getApplicationContext(), API.CIRCLE_RULE.getUrl() + "?forum_id=" + blockId, "", true, null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A failing unregister is only printed, so it cannot stop the activity from being
        // destroyed.
        try {
            ExtendOperationController.getInstance().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        try {
            // Hides the content until a result arrives; updateLoadState makes it visible again on
            // success.
            refreshScrollView.setVisibility(View.GONE);
            // The id is read from the intent on every call. A missing extra gives 0, and 0 is
            // still sent as the request id.
            blockId = getIntent().getIntExtra("id", 0);
            // Sets loading status 111101 on the view. The result handler later replaces it through
            // updateLoadState.
            loadingView.setStatus(this, 111101);
            CommunityController.getInstance().requestBlockDetail(blockId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 渲染圈子详情数据
     *
     * @param detail 数据来源
     */
    private void renderDetail(BlockDetailModel detail) {
        // A null detail draws nothing. Each section renderer catches its own exceptions, so a
        // failure in one section still lets the sections after it render.
        if (detail != null) {
            try {
                renderHeader(detail);
                renderMembers(detail);
                renderRules(detail);
                renderGodInfo(detail);
                refreshScrollView.onRefreshComplete();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void renderMembers(final BlockDetailModel detail) {
        try {
            // Keeps the object being drawn so the WebViewEvent handler can redraw the owner row
            // after an application is submitted.
            cachedDetail = detail;
            // Each avatar cell is one eighth of the screen width, e.g. a 1080 px wide screen gives
            // 135 px square avatars.
            int width = (DeviceUtils.getScreenWidth(this) / 8);

            /**
             * 渲染圈主群组
             */
            List<BlockDetailModel.Member> members = detail.master_avatar;
            // members is the model's own list, so the apply tile appended here becomes part of
            // detail.master_avatar. The WebViewEvent handler relies on that when it removes the
            // last element.
            if (detail.is_owner_request) {//如果有申请权限
                BlockDetailModel.Member member = new BlockDetailModel().createMember();
                // The tile is labelled "已申请" once an application exists and "申请" before one
                // exists.
                if (detail.has_owner_request) {
                    member.screen_name = "已申请";
                } else {
                    member.screen_name = "申请";
                }
                // The id -1 marks the tile as the apply entry rather than a person. Both the
                // drawing branch and the click listener below test for it.
                member.id = -1;//用于标识申请按钮
                // Appending at the end keeps the tile last, which is the position the WebViewEvent
                // handler removes.
                members.add(member);
            }
            // An empty list hides both the section and its divider. Otherwise the row is cleared
            // and rebuilt from scratch.
            if (members.size() > 0) {
                memberSection.setVisibility(View.VISIBLE);
                memberDivider.setVisibility(View.VISIBLE);
                memberContainer.removeAllViews();
                for (int i = 0; i < members.size(); i++) {
                    View child = ViewFactory.from(getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_community_block_detail_manager_image_item, null);
                    LoaderImageView avartar = (LoaderImageView) child.findViewById(R.id.riv_avatar);
                    TextView nickName = (TextView) child.findViewById(R.id.tvName);
                    // The cell width matches the avatar width, and the left margin of 5 is in
                    // pixels because LayoutParams take pixel values.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.width = width;
                    params.leftMargin = 5;
                    // The inflated item's own avatar params are changed in place to a width by
                    // width square, and then a new layout is requested.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) avartar.getLayoutParams();
                    lp.width = width;
                    lp.height = width;
                    avartar.requestLayout();
                    // A member with a null avatar throws here. The outer catch then ends the loop,
                    // keeping only the cells already added.
                    LogUtils.d(TAG, "头像地址为：" + members.get(i).avatar.small);

                    // The apply tile shows a background drawable instead of a photo. Clearing the
                    // bitmap first keeps any image from covering it, and has_owner_request picks
                    // the submitted or the selectable drawable.
                    if (members.get(i).id == -1) {//申请成为圈主的按钮
                        avartar.setImageBitmap(null);
                        if (detail.has_owner_request) {
                            avartar.setBackgroundResource(R.drawable.apk_tata_askfor_ed);
                        } else {
                            avartar.setBackgroundResource(R.drawable.apk_tata_askfor_selector);
                        }
                    } else {
                        // Real members load the medium avatar, scaled to the cell size, with
                        // apk_mine_photo as the default image.
                        ImageLoader.getInstance().displayImage(getApplicationContext(), avartar, members.get(i).avatar.medium, R.drawable.apk_mine_photo, 0, 0, 0, true, width, width, null);
                    }

                    LinearLayout.LayoutParams tv_lp = (LinearLayout.LayoutParams) nickName.getLayoutParams();
                    tv_lp.width = width;
                    nickName.requestFocus();
                    if (!StringUtils.isNull(members.get(i).screen_name)) {
                        nickName.setText(members.get(i).screen_name);
                        LogUtils.d(TAG, "名字是：" + members.get(i).screen_name);
                    } else {
                        nickName.setText("");
                    }
                    // The index is copied into a final local so each listener looks up its own
                    // entry in the list when it is clicked.
                    final int position = i;
                    avartar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (members.get(position).id == -1) {//如果是申请圈主入口，则在此设置跳转逻辑
                                // The apply entry only acts when checkLogin returns true.
                                if (CommunityController.getInstance().checkLogin(getApplicationContext())) {
                                    // detail is the same object as cachedDetail, so once the
                                    // WebViewEvent handler sets has_owner_request, a later tap
                                    // shows the toast instead of opening the form again.
                                    if (detail.has_owner_request) {//已经申请过，直接弹出提示
                                        ToastUtils.show(getApplicationContext(), "已提交审核，请耐心等待哦~");
                                    } else {//未申请过，跳转到申请页面
                                        WebViewActivity.enterActivity(getApplicationContext(), detail.owner_request_url, "申请圈主", true, false, false);
                                    }
                                }
                            } else {
                                // Tapping a real owner opens that user's page by id, with "圈详情" as
                                // the source label.
                                CommunityOperateDispatcher.getInstance().jumpToPersonActivity2(getApplicationContext(), members.get(position).id, 1, "圈详情", null);
                            }
                        }
                    });
                    memberContainer.addView(child, params);
                }
            } else {
                memberDivider.setVisibility(View.GONE);
                memberSection.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 申请圈主完成回调
     *
     * @param event
     */
    @Override
    public void onEventMainThread(WebViewEvent event) {
        if (event != null) {
            // Only type 1 is handled. It redraws the owner row without fetching the detail again.
            if (event.type == 1) {
                try {
                    // The previous apply tile must be the last element. Removing it first means
                    // renderMembers appends exactly one new tile, now labelled "已申请". If nothing
                    // has been rendered yet, cachedDetail is null and the exception is only
                    // printed.
                    cachedDetail.has_owner_request = true;
                    cachedDetail.master_avatar.remove(cachedDetail.master_avatar.size() - 1);
                    renderMembers(cachedDetail);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private void renderGodInfo(final BlockDetailModel detail) {
        try {
            int width = (DeviceUtils.getScreenWidth(this) / 8);
            // The god entry appears only when god_info exists and its icon, title and url are all
            // non-empty. Any missing field hides the section and its divider.
            if (detail.god_info != null && !TextUtils.isEmpty(detail.god_info.icon) && !TextUtils.isEmpty(detail.god_info.title) && !TextUtils.isEmpty(detail.god_info.url)) {
                godSection.setVisibility(View.VISIBLE);
                godDivider.setVisibility(View.VISIBLE);
                godContainer.removeAllViews();
                View child = ViewFactory.from(getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_community_block_detail_manager_image_item, null);
                LoaderImageView avartar = (LoaderImageView) child.findViewById(R.id.riv_avatar);
                TextView nickName = (TextView) child.findViewById(R.id.tvName);
                // Unlike owner cells, this cell gets no fixed width and wraps its content. Only
                // the avatar is sized to the one-eighth square.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 5;
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) avartar.getLayoutParams();
                lp.width = width;
                lp.height = width;
                avartar.requestLayout();
                ImageLoader.getInstance().displayImage(getApplicationContext(), avartar, detail.god_info.icon, R.drawable.apk_mine_photo, 0, 0, 0, true, width, width, null);
                nickName.setText(detail.god_info.title);
                avartar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Tapping the icon opens god_info.url in the web view. Failures are
                            // only printed.
                            CommunityOperateDispatcher.getInstance().jumpToWebview2(getApplicationContext(), detail.god_info.url, "", true, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                godContainer.addView(child, params);
            } else {
                godSection.setVisibility(View.GONE);
                godDivider.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 渲染详情头
     *
     * @param detail
     */
    private void renderHeader(BlockDetailModel detail) {
        try {
            circleNameView.setText(detail.name);
            circleTypeView.setText(detail.category_name);
            circleDesView.setText(detail.introduction);
            // The counts are turned into strings first, because TextView.setText with a bare int
            // would treat the number as a resource id.
            memberCountView.setText("" + detail.total_user);
            talkCountView.setText("" + detail.total_post);
            oneStipulateView.setText(detail.name + "圈规");

            // Reads joined, which the GetBlockDetailEvent handler sets before calling
            // renderDetail, so that order must stay.
            refreshJoinState();

            // The circle icon loads at a fixed 60 dp square, converted to pixels for this device.
            ImageLoader.getInstance().displayImage(getApplicationContext(), iconView, detail.icon2, R.drawable.apk_mine_photo, R.drawable.apk_mine_photo, 0, 0, false, DeviceUtils.dip2px(this, 60.0F), DeviceUtils.dip2px(this, 60.0F), null);
            /**
             * 渲染管理员群组
             */
            int width = (DeviceUtils.getScreenWidth(this) / 8);

            // A null admin list throws here. The header texts set above stay, and the admin row
            // stays cleared.
            final List<BlockDetailModel.Member> admins = detail.admin_avatar;

            adminContainer.removeAllViews();
            for (int i = 0; i < admins.size(); i++) {
                View child = ViewFactory.from(getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_community_block_detail_manager_image_item, null);
                LoaderImageView avartar = (LoaderImageView) child.findViewById(R.id.riv_avatar);
                // Only admin avatars are stretched with FIT_XY; owner avatars keep the item
                // layout's scale type.
                avartar.setScaleType(ImageView.ScaleType.FIT_XY);
                TextView nickName = (TextView) child.findViewById(R.id.tvName);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = width;
                params.leftMargin = 5;
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) avartar.getLayoutParams();
                lp.width = width;
                lp.height = width;
                avartar.requestLayout();
                LogUtils.d(TAG, "头像地址为：" + admins.get(i).avatar.small);
                ImageLoader.getInstance().displayImage(getApplicationContext(), avartar, admins.get(i).avatar.medium, R.drawable.apk_mine_photo, 0, 0, 0, true, width, width, null);
                LinearLayout.LayoutParams tv_lp = (LinearLayout.LayoutParams) nickName.getLayoutParams();
                tv_lp.width = width;
                nickName.requestFocus();
                if (!StringUtils.isNull(admins.get(i).screen_name)) {
                    nickName.setText(admins.get(i).screen_name);
                    LogUtils.d(TAG, "名字是：" + admins.get(i).screen_name);
                } else {
                    nickName.setText("");
                }
                final int position = i;
                avartar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转
                        CommunityOperateDispatcher.getInstance().jumpToPersonActivity2(getApplicationContext(), admins.get(position).id, 1, "圈详情", null);
                    }
                });
                adminContainer.addView(child, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 圈规绘制
     *
     * @param detail rule字段以换行符\n分隔
     */
    private void renderRules(BlockDetailModel detail) {
        try {
            // The rows are cleared before the null check, so a circle with no rules leaves no
            // stale rule rows from an earlier render.
            ruleContainer.removeAllViews();
            if (detail != null && !StringUtils.isNull(detail.rule)) {
                // String.split drops trailing empty strings, so "a\nb\n" gives two rows, while
                // "a\n\nb" gives three with a blank middle row.
                String[] rules = detail.rule.split("\n");
                for (int i = 0; i < rules.length; i++) {
                    View view = ViewFactory.from(getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_community_block_detail_rule_item, null);
                    TextView ruleView = (TextView) view.findViewById(R.id.tvRuleContent);
                    ruleView.setText(rules[i]);
                    ruleContainer.addView(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新加载状态
     *
     * @param detail
     */
    private void updateLoadState(BlockDetailModel detail) {
        try {
            // With no detail, the loading view shows one status code when the device is offline
            // and another when it is online, and the content stays hidden.
            if (detail == null) {
                if (!NetWorkStatusUtil.isConnected(this)) {
                    loadingView.setStatus(this, 30300001);
                } else {
                    loadingView.setStatus(this, 20200001);
                }
                refreshScrollView.setVisibility(View.GONE);
            } else {
                // Success reveals the content and hides the loading view that loadData showed.
                refreshScrollView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 圈子详情加载完成回调
     *
     * @param event
     */
    public void onEventMainThread(GetBlockDetailEvent event) {
        // event.result is assumed to be present. Only a successful result replaces detail.
        if (event.result.isSuccess()) {
            detail = event.detail;
            if (detail != null) {
                // joined must be set before renderDetail, because refreshJoinState inside
                // renderHeader reads it. A null detail leaves joined as it was.
                joined = detail.is_joined;
            }
        } else {
            // Clearing detail on failure makes updateLoadState hide the content and show an error
            // status, even if an earlier load succeeded.
            detail = null;
        }
        renderDetail(detail);
        updateLoadState(detail);
        // Called here as well because renderDetail only ends the refresh when detail is non-null,
        // so a failed pull refresh also stops its indicator.
        refreshScrollView.onRefreshComplete();
    }

    /**
     * 加入点击事件
     */
    private void onJoinClick() {
        // The same button toggles: when joined it starts a quit, otherwise a join. The outcome
        // comes back through the CircleRemoveEvent or CircleAddEvent handler, not from these
        // calls.
        if (joined) {
            //已加入时点击为退出圈子
            AnalysisClickAgent.onEvent(getApplicationContext(), "tcqz");
            AnalysisClickAgent.onEvent(getApplicationContext(), "qzjs-tc");
            BlockModel m = new BlockModel();
            m.id = blockId;
            m.name = detail.name;
            m.icon2 = detail.icon2;
            // The quit request is given the circle name and blockId. It reads detail.name, so it
            // expects a loaded detail.
            CommunityController.getInstance().quitCircle(this, m.name, blockId);
        } else {
            AnalysisClickAgent.onEvent(getApplicationContext(), "qzjs-jr");
            YouMentEventUtils.getInstance().onEvent(getApplicationContext(), "jrqz", -323, "圈详情");
            // Joining also depends on detail, whose name joinCircle passes along.
            joinCircle();
        }
    }

    /**
     * 退出圈子回调
     *
     * @param event
     */
    public void onEventMainThread(CircleRemoveEvent event) {
        try {
            // Events for other circles are ignored, and only a successful result flips joined and
            // switches the button back to the add icon.
            if (event.position == blockId) {
                if (event.result.isSuccess()) {
                    joined = false;
                    addButton.setImageResource(R.drawable.btn_detail_add_selector);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加入圈子
     */
    private void joinCircle() {
        try {
            // The join request is sent only when checkLogin returns true. A later LoginEvent
            // refetches the detail, so the join state is then redrawn.
            if (CommunityController.getInstance().checkLogin(getApplicationContext())) {
                CommunityController.getInstance().joinCircle(this, detail.name, blockId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加入圈子完成回调
     *
     * @param event
     */
    public void onEventMainThread(CircleAddEvent event) {
        try {
            // The circle id arrives as a string here. An empty or null sourceId is ignored, and
            // otherwise it is compared numerically, e.g. "42" matches blockId 42.
            if (StringUtils.isNull(event.sourceId)) {
                return;
            }
            if (StringUtils.toInt(event.sourceId) == blockId) {
                if (event.result.isSuccess()) {
                    joined = true;
                    addButton.setImageResource(R.drawable.btn_detail_out_selector);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 刷新加入标示
     */
    private void refreshJoinState() {
        // When joined, the button shows the quit icon and is hidden for circles marked
        // is_unable_quit. Otherwise it always shows the add icon.
        if (joined) {
            LogUtils.d("BlockDetailActivity", "圈子已经加入");
            addButton.setImageResource(R.drawable.btn_detail_out_selector);
            //设置加入按钮显示隐藏
            if (detail != null && detail.is_unable_quit) {
                addButton.setVisibility(View.GONE);
            } else {
                addButton.setVisibility(View.VISIBLE);
            }
        } else {
            LogUtils.d("BlockDetailActivity", "圈子未加入");
            addButton.setVisibility(View.VISIBLE);
            addButton.setImageResource(R.drawable.btn_detail_add_selector);
        }
        // A user id of zero or less overrides the branch above. joined becomes false and the add
        // icon shows, so a tap goes down the join path and its login check.
        if (BeanManager.getInstance().getUserId(getApplicationContext()) <= 0) {
            joined = false;//如果未登录，强制显示为未加入状态
            addButton.setVisibility(View.VISIBLE);
            addButton.setImageResource(R.drawable.btn_detail_add_selector);
        }
    }

    @Override
    public void onExtendOperation(int requestCode, Object object) {
        // Only request code -701 is acted on. onTokenInvalid is posted with runOnUiThread, so it
        // runs on the UI thread whatever thread made the callback.
        if (requestCode == -701) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    UtilEventDispatcher.getInstance().onTokenInvalid(BlockDetailActivity.this, true);
                }
            });

        }
    }


    public void onEventMainThread(LoginEvent event) {
        // Only a login that leaves a positive user id triggers a refetch. The pull indicator is
        // shown so the GetBlockDetailEvent handler's onRefreshComplete clears it, and the new
        // result redraws the join state and the apply entry for this user.
        if (BeanManager.getInstance().getUserId(this) > 0) {//登录成功后
            refreshScrollView.setRefreshing();
            loadingView.hide();
            CommunityController.getInstance().requestBlockDetail(blockId);
        }
    }

}
