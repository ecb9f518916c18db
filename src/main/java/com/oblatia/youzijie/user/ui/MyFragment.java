/*
 * Builds the "mine" tab: a header with the avatar, the nickname and the login method or a log-in
 * prompt, a list of menu rows, and an optional grid of related apps that are launched if installed
 * or else downloaded. initData caches the account, fills the header and the app grid, then loads
 * rows on a background task, using built-in rows when none come back. Each time the rows are
 * filled, a red-dot request is made. On attach the fragment registers with the default EventBus.
 * Its main-thread handlers react to login, logout, profile, coin, feedback and version events by
 * refreshing the header or patching single rows, which they find by redirect type through the
 * adapter.
 */
package com.oblatia.youzijie.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.event.ExitLoginEvent;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.UcoinFreshEvent;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.ecobase.ecotae.AliTaeUtil;
import com.oblatia.ecobase.globallistener.EcoUcoinGlobalListener;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.view.ListViewNoScroll;
import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.framework.ui.views.GridViewEx;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.event.MsgCountEvent;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.common.data.FamilyDO;
import com.oblatia.youzijie.common.push.FeedBackPromotionEvent;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.ecobase.utils.TongJi;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.adapter.MyAdapter;
import com.oblatia.youzijie.user.app.PsUserJumpDispatcher;
import com.oblatia.youzijie.user.controller.EcoLoginController;
import com.oblatia.youzijie.user.controller.PsUserAvatarController;
import com.oblatia.youzijie.user.controller.my.FeedBackControllerNew;
import com.oblatia.youzijie.user.controller.my.MineController;
import com.oblatia.youzijie.user.controller.my.MyProfileController;
import com.oblatia.youzijie.user.controller.my.NicknameController;
import com.oblatia.youzijie.user.controller.my.UCoinController;
import com.oblatia.youzijie.user.data.MineItemDO;
import com.oblatia.youzijie.user.data.UCoinSignInDO;
import com.oblatia.youzijie.user.http.EcoUserHttpConfigs;
import com.oblatia.youzijie.user.ui.login.LoginActivity;
import com.oblatia.youzijie.user.ui.my.myprofile.MyProfileActivity;
import com.oblatia.youzijie.user.ui.my.setting.SetActivity;
import com.oblatia.youzijie.user.ui.webview.FeedBackWebViewActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页-我的
 */
public class MyFragment extends BaseUserFragment {

    /**
     * Set in initData. updateAvatarAndNickname reads its own copy from the controller and does not
     * use this field.
     */
    private AccountDO accountDO;
    private RelativeLayout userInfoLayout;
    private LoaderImageView headImageView;
    private TextView nicknameView;
    private LinearLayout loginSloganLayout;
    private RelativeLayout noLoginSloganLayout;
    private TextView sloganView;
    private TextView accountTypeView;
    private Button loginButton;
    /**
     * Injected controller that holds account state, login checks, avatar loading and row storage.
     * initData and most handlers call it directly.
     */
    @Inject
    MineController mineController;
    // 美柚家族
    private LinearLayout familyLayout;
    private TextView familyTitleView;
    private GridViewEx familyGridView;
    private FamilyAdapter familyAdapter;
    /**
     * Read by the grid click handler and by downloadFamilyApp, which index it by the clicked
     * position. updateFamilyConfig reassigns it.
     */
    private List<FamilyDO> familyList;
    private ListViewNoScroll listView;
    /**
     * Stays null until the first updateMineItems call. updateCoin and the feedback promotion
     * handler check for that.
     */
    private MyAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.fragment_auto_mine;
    }

    @Override
    protected void initView(View view) {
        // initListener and initData dereference these fields, so they rely on this lookup having
        // run first.
        super.initView(view);
        userInfoLayout = (RelativeLayout) view.findViewById(R.id.user_info_layout);
        headImageView = (LoaderImageView) view.findViewById(R.id.head_id);
        nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
        loginSloganLayout = (LinearLayout) view.findViewById(R.id.ll_login_slogan);
        noLoginSloganLayout = (RelativeLayout) view.findViewById(R.id.rl_no_login_slogan);
        sloganView = (TextView) view.findViewById(R.id.slogan);
        accountTypeView = (TextView) view.findViewById(R.id.tv_account_type);
        loginButton = (Button) view.findViewById(R.id.my_btn_login);
        listView = (ListViewNoScroll) view.findViewById(R.id.listviewnoscroll);
        familyLayout = (LinearLayout) view.findViewById(R.id.ll_oblatia_family);
        familyTitleView = (TextView) view.findViewById(R.id.tv_oblatia_family);
        familyGridView = (GridViewEx) view.findViewById(R.id.gv_oblatia_family);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Unregistering first keeps a second attach from registering the same subscriber twice,
        // which EventBus rejects. The second argument to register is the subscriber priority.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EventBus.getDefault().register(MyFragment.this, 2);
    }

    @Override
    protected void initTitleBar() {
        titleBarCommon.setBackgroundResource(R.color.switchbutton_onColor);
        titleBarCommon.setTitle(R.string.tab_mine);
        titleBarCommon.hideBackButton();
    }

    @Override
    protected void initData() {
        // updateUserInfo reads the account from the controller again. loadMineItems returns at
        // once and fills the list later in onFinish.
        accountDO = mineController.getAccount();
        updateUserInfo();
        updateFamilyConfig();
        loadMineItems();
    }

    private void loadMineItems() {
        // Runs getMineItems off the UI thread with the loading flag set to true. onFinish passes
        // data.data on, or passes null so that updateMineItems shows the default rows.
        ThreadUtil.addTaskForLoading(getActivity(), true, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return mineController.getMineItems(getActivity());
            }

            @Override
            public void onFinish(Object o) {
                // onExcute must return a BaseModel or null, or this cast throws
                // ClassCastException.
                BaseModel data = (BaseModel) o;
                if (data != null && data.data != null) {
                    updateMineItems((List) data.data);
                } else {
                    updateMineItems(null);
                }
            }

        });
    }

    private void requestMineItems() {
        // Same flow as loadMineItems, with the flag set to false, but the rows come from
        // requestMineItems. A non-null payload is stored through saveMineItems before it is shown.
        ThreadUtil.addTaskForLoading(getActivity(), false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return mineController.requestMineItems(getActivity());
            }

            @Override
            public void onFinish(Object o) {
                BaseModel data = (BaseModel) o;
                if (data != null && data.data != null) {
                    mineController.saveMineItems(getActivity(), data);
                    updateMineItems((List) data.data);
                } else {
                    updateMineItems(null);
                }
            }

        });
    }

    /**
     * Creates the adapter and its click wiring once, then replaces all rows with the given list,
     * or with MineItemDO's default rows when the list is null. A non-null empty list clears the
     * rows and adds nothing. Each call ends with a red-dot request.
     */
    private void updateMineItems(List<MineItemDO> otherItems) {
        if (adapter == null) {
            adapter = new MyAdapter(getActivity());
            listView.setAdapter(adapter);
            adapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The clicked row's tag must be the adapter's MyViewHolder, or this cast
                    // fails.
                    onMineItemClick(view, (MyAdapter.MyViewHolder) view.getTag(), position);
                }
            });
        }
        if (otherItems != null) {
            adapter.clear();
            adapter.addAll(otherItems);
        } else {//兼容的服务器没有数据的时候，本地显示的数据
            adapter.clear();
            adapter.addAll(MineItemDO.getDefailtMineItems());
        }
        updateRedDot();
    }

    @Override
    protected void initListener() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records two analytics events, then opens the login screen with
                // is_from_mine_fragment set to true.
                TongJi.onEvent("mine-dl");
                TongJi.sendEventWithLabel("dl", -323, "我-立即登录");
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("is_from_mine_fragment", true);
                startActivity(intent);
            }
        });
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TongJi.onEvent("mine-wdzl");
                // A logged-in user goes to the profile screen. Anyone else gets the same login
                // intent as the login button.
                if (mineController.isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), MyProfileActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("is_from_mine_fragment", true);
                    startActivity(intent);
                }
            }
        });

        familyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Ignores clicks while the list is null or empty. Otherwise the position is used
                // directly as an index into familyList.
                if (familyList == null || familyList.size() <= 0) {
                    return;
                }
                // An installed app is launched by its package name. Otherwise the download path
                // checks the network, then the URL, then Wi-Fi. A failed network or URL check ends
                // with a toast, and a non-Wi-Fi connection shows a dialog.
                if (PackageUtil.isInstalled(AppEnv.context, familyList.get(position).package_name)) {
                    PackageUtil.launchApp(AppEnv.context, familyList.get(position).package_name);
                } else {
                    if (!NetWorkStatusUtil.isNetworkAvailable(getActivity())) {
                        ToastUtils.showToast(getActivity(), R.string.mine_fragment_no_net);
                        return;
                    } else if (StringUtils.isEmpty(familyList.get(position).getDownload_url())) {
                        ToastUtils.showToast(getActivity(), R.string.mine_fragment_url_empty);
                        return;
                    } else if (!NetWorkStatusUtil.isWifi(getActivity())) {
                        // On a connection that is not Wi-Fi, a non-cancelable dialog asks first.
                        // Only OK dismisses it and starts the download, and onCancle has an empty
                        // body.
                        final XiuAlertDialog dialog = new XiuAlertDialog(getActivity(), null, getString(R.string.mine_fragment_no_wifi_title));
                        dialog.setCancelable(false);
                        dialog.setButtonCancelText(getString(R.string.mine_fragment_cancle)).setButtonOkText(getString(R.string.mine_fragment_confirm)).setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
                            @Override
                            public void onOk() {
                                dialog.dismiss();
                                // position is declared final so this listener can use it after the
                                // click handler returns.
                                downloadFamilyApp(position);
                            }

                            @Override
                            public void onCancle() {

                            }
                        });
                        dialog.show();
                        return;
                    } else {
                        // On Wi-Fi the download starts without a prompt.
                        downloadFamilyApp(position);
                    }
                }
            }
        });

    }

    private void onMineItemClick(View view, MyAdapter.MyViewHolder holder, int position) {
        // Dispatches on the row's redirect type. Types 2 to 7 have fixed targets. Any other type
        // opens item_url when it is not empty, so an unknown type with no URL does nothing.
        MineItemDO item = adapter.getItem(position);
        switch (item.getRedirectType()) {
            case 2:// 我的订单
                TongJi.onEvent("mine-wddd");
                EcoStatisticsManager.getInstance().setCurrentPage("021");
                EcoStatisticsManager.getInstance().trackEvent("001000", 0, new HashMap());
                AliTaeUtil.openMyOrders(getActivity(), 0, true, item.item_name);
                break;
            case 3:// 我的优币
                TongJi.onEvent("mine-wdyb");
                EcoStatisticsManager.getInstance().setLastPage("021");
                EcoStatisticsManager.getInstance().trackEvent("002000", 0, new HashMap());
                PsUserJumpDispatcher.getInstance().jumpToMyUCoin(getActivity());
                break;
            case 4: // 我的话题
                TongJi.onEvent("mine-wdht");
                // 检查是否登录
                if (mineController.checkLogin()) {
                    PsUserJumpDispatcher.getInstance().jumpToMyTopic(getActivity());
                } else {
                    TongJi.sendEventWithLabel("dl", -323, "我-我的话题");
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("JUMP_TO_MY_TOPIC_FRAGMENT", true);
                    startActivity(intent);
                }
                break;
            case 5: // 问题反馈
                TongJi.onEvent("mine-bzyfk");
                // Opens the feedback web page with the localized title and the extra data from the
                // controller.
                FeedBackWebViewActivity.enterActivity(getActivity(), EcoUserHttpConfigs.FEEDBACK,
                        getResources().getString(R.string.feedback_eco), true, true, false, true, true, mineController.getFeedbackExtra());
                break;
            case 6://设置
                TongJi.onEvent("mine-sz");
                YouMentEventUtils.getInstance().trackEvent(AppEnv.context, "sz", -323, "我-设置");
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;
            case 7: // 社区设置
                // Stores the boolean preference first, then redraws only this row in place before
                // navigating. getChildAt takes the adapter position as a child index.
                Pref.saveBoolean(getActivity(), "item_new_circle", true);
                int circleIndex = adapter.getPositionByType(7);
                View viewCircle = listView.getChildAt(circleIndex);
                adapter.updateItemView(viewCircle, circleIndex);
                PsUserJumpDispatcher.getInstance().jumpToCircleSetting(getActivity());
                break;
            default: // 跳转到 item_url
                if(!TextUtils.isEmpty(item.item_url)){
                    EcoUcoinGlobalListener.getInstance().jumpToUrl(getActivity(), item.item_url);
                }
                break;
        }

    }

    /**
     * 开始下载美柚家族
     */
    private void downloadFamilyApp(int position) {
        // Shows a start toast, then passes a config to DownloadManager. The notification title is
        // app_name, progress shows in the notification but is not broadcast, files go to the app's
        // download directory, and the URL is the item's download_url. position must be valid for
        // familyList.
        ToastUtils.showToast(AppEnv.context, R.string.mine_fragment_start_download);
        DownloadConfig downloadConfig = new DownloadConfig();
        downloadConfig.notify_title = familyList.get(position).app_name;
        downloadConfig.isShowNotificationProgress = true;
        downloadConfig.isBrocastProgress = false;
        downloadConfig.dirPath = CacheDisc.getDownloadDir(AppEnv.context);
        downloadConfig.url = familyList.get(position).download_url;
        DownloadManager.getInstance().startDownload(AppEnv.context, downloadConfig);
    }

    /***
     * 更新信息
     */
    private void updateUserInfo() {
        // Refreshes the header only, through updateAvatarAndNickname.
        updateAvatarAndNickname();
    }

    /**
     * 更新头像和昵称
     */
    private void updateAvatarAndNickname() {
        // The account is read from the controller on each call, so the header follows the
        // controller's current account. An empty token shows the logged-out layout. With a token,
        // isLoggedIn must also be true and the platform must match one of five known strings, or
        // the logged-out layout comes back. A null platform keeps the logged-in layout with the
        // nickname set and the account-type text left unchanged.
        AccountDO accountDO = mineController.getAccount();
        mineController.loadAvatar(getActivity(), headImageView, 1);
        if (StringUtils.isNull(accountDO.getAuthToken())) {
            loginSloganLayout.setVisibility(View.GONE);
            noLoginSloganLayout.setVisibility(View.VISIBLE);
        } else {
            loginSloganLayout.setVisibility(View.VISIBLE);
            noLoginSloganLayout.setVisibility(View.GONE);
            if (mineController.isLoggedIn()) {
                // An empty screen name shows the "not set" placeholder string instead.
                nicknameView.setText(StringToolUtils.isEmpty(accountDO.getScreenName()) ?
                        getString(R.string.nick_not_set) : accountDO.getScreenName());
                String loginPlatform = accountDO.getLoginPlatform();
                if (loginPlatform != null) {
                    if (loginPlatform.equals("qq")) {
                        accountTypeView.setText(R.string.login_via_tencent);
                    } else if (loginPlatform.equals("sina")) {
                        accountTypeView.setText(R.string.login_via_sina_weibo);
                    } else if (loginPlatform.equals("email")) {
                        accountTypeView.setText("邮箱账号登录");
                    }else if (loginPlatform.equals("phone")) {
                        accountTypeView.setText("手机号码登录");
                    } else if (loginPlatform.equals("wechat")) {
                        accountTypeView.setText(R.string.login_via_wechat);
                    } else {
                        // An unrecognized platform string falls back to the logged-out layout,
                        // even though the nickname was already set above.
                        loginSloganLayout.setVisibility(View.GONE);
                        noLoginSloganLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                loginSloganLayout.setVisibility(View.GONE);
                noLoginSloganLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 更新红点提示
     */
    private void updateRedDot() {
        // Delegates the red-dot request to the controller. It is called after the rows load, on
        // resume when logged in, after login, and on WebViewEvent type 6.
        mineController.requestDotMessages();
    }

    /**
     * 更新反馈提示
     */
    @Deprecated
    private void updateFeedbackHint() {
        mineController.updateFeedbackPrompt();
    }

    /**
     * 更新美柚家族配置
     */
    private void updateFamilyConfig() {
        // The grid shows only when the stored show flag is true (it defaults to false) and the
        // controller returns a non-empty list. Any exception while reading hides it too. The title
        // falls back to a fixed default when the stored family_title is empty.
        if (!FileStoreProxy.getBoolean("showQuavolixFamily", false)) {
            familyLayout.setVisibility(View.GONE);
        } else {
            try {
                familyList = mineController.getFamilyList();
                String familyTitle = FileStoreProxy.getString("family_title");
                if (familyList != null && familyList.size() > 0) {
                    familyLayout.setVisibility(View.VISIBLE);
                    familyTitleView.setText(StringToolUtils.isEmpty(familyTitle) ? "美柚家族" : familyTitle);
                    // The adapter is built once. Later calls only call notifyDataSetChanged.
                    if (familyAdapter == null) {
                        familyAdapter = new FamilyAdapter(getActivity(), familyList);
                        familyGridView.setAdapter(familyAdapter);
                    } else {
                        familyAdapter.notifyDataSetChanged();
                    }
                } else {
                    familyLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                familyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        // When logged in, this requests red dots and reloads the avatar. Otherwise the avatar is
        // reset to the default image. The nickname and layouts are not changed here.
        super.onResume();
        //更新红点
        if (mineController.isLoggedIn()) {//如果登陆了
            updateRedDot();
            mineController.loadAvatar(getActivity(), headImageView, 1);
        } else {
            headImageView.setImageResource(R.drawable.apk_mine_photo);
        }
    }

    /**
     * 更新头像的事件
     */
    public void onEventMainThread(PsUserAvatarController.LoadAvatarEvent event) {
        // Only type 1 is handled, the same type that this fragment passes to loadAvatar.
        if (event.type == 1) {
            mineController.displayAvatar(getActivity(), headImageView, event.avatarUrl, R.drawable.apk_mine_photo);
        }
    }

    /**
     * 登录事件
     */
    public void onEventMainThread(LoginEvent<AccountDO> event) {
        // Stores the new account in the controller first, because updateUserInfo reads it back
        // from there to show the logged-in state.
        mineController.setAccount(event.data);
        updateUserInfo();
        updateRedDot();
    }

    //退出登录，更新所有信息
    public void onEventMainThread(ExitLoginEvent event) {
        // Acts only while the controller still reports a login. The layout and the coin row are
        // reset before onLogout, so the same event arriving after logout does nothing.
        if (mineController.isLoggedIn()) {
            loginSloganLayout.setVisibility(View.GONE);
            noLoginSloganLayout.setVisibility(View.VISIBLE);
            updateCoin(0);
            mineController.onLogout();
        }
    }

    /**
     * 用户资料更新
     */
    public void onEventMainThread(EcoLoginController.UpdateMineFragmentHeaderEvent event) {
        updateUserInfo();
    }

    /**
     * 我的-资料页， 编辑用户信息回调
     */
    public void onEventMainThread(MyProfileController.UpdateMineFragmentAccountInfoEvent event) {
        updateAvatarAndNickname();
    }

    /**
     * 获取用户未读消息数量结果回调
     */
    public void onEventMainThread(MineController.MineDotMsgEvent event) {
        // A null result is ignored. Only type 0 is handled: coin_num from the JSON body updates
        // the coin row. optInt yields 0 when the key is missing, so a reply without coin_num sets
        // the coin to 0. Malformed JSON is printed and skipped.
        HttpResult result = event.result;
        if (result == null) {
            return;
        }
        switch (event.type) {
            case 0:
                try {
                    JSONObject jsonString = new JSONObject(result.getResult().toString());
                    int coinNum = jsonString.optInt("coin_num");
                    int productID = jsonString.optInt("product_id");
                    String desc = jsonString.optString("content");
                    updateCoin(coinNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void onEventMainThread(NicknameController.UpdateUserNicknameEvent event) {
        // Reads the current account from the controller, so the nickname shown follows the
        // logged-in account when the event arrives.
        nicknameView.setText(mineController.getAccount().getScreenName());
    }

    public void onEventMainThread(UCoinController.UcoinNewEvent event) {
    }

    /**
     * 每日签到
     */
    public void onEventMainThread(UCoinController.GetUCoinSignInInfoEvent event) {
        // Updates the coin row with total_currency only when the result and its payload exist and
        // result is true.
        if (event.result == null) {
            return;
        }
        UCoinSignInDO data = event.result.getResult();
        if (data == null || !data.result) {// 没有签到成功直接返回
            return;
        }
        updateCoin(data.total_currency);
    }

    /**
     * 优币余额
     */
    public void onEventMainThread(UCoinController.GetUserCoinCountEvent event) {
        // Shows the reported count as it is, with no range check.
        if (event == null) {
            return;
        }
        updateCoin(event.count);
    }

    public void onEventMainThread(WebViewEvent event) {
        // Only type 6 triggers a new red-dot request.
        if (event.type == 6) {
            updateRedDot();
        }
    }

    /**
     * 请求升级回调
     */
    public void onEventMainThread(MineController.RequestUpdateVersionEvent event) {
        // A failed request changes nothing. On success, a null version_name clears the new-version
        // flag and any other name sets it.
        if (event.success) {
            if (event.version.version_name == null) {
                mineController.setHasNewVersion(false);
            } else {
                mineController.setHasNewVersion(true);
            }
        }
    }

    /**
     * 建议反馈
     */
    public void onEventMainThread(FeedBackPromotionEvent event) {
        // Posts a count of 1 for /mine, then shows the row dot and records the flag in the
        // controller. The flag is recorded even when no row view is found.
        EventBus.getDefault().post(new MsgCountEvent("/mine", 1L));
        // The feedback red dot is drawn on the row whose redirect type is 5, when the items are
        // loaded and that row is laid out.
        if (adapter != null) {
            int index = adapter.getPositionByType(5);
            View view = listView.getChildAt(index);
            if (view != null) {
                MyAdapter.MyViewHolder holder = (MyAdapter.MyViewHolder) view.getTag();
                holder.setRedDotVisible(true);
            }
        }
        mineController.setHasNewFeedback(true);
    }

    /**
     * 建议反馈
     */
    public void onEventMainThread(FeedBackControllerNew.EnterFeedBackActivityEvent event) {
        // Mirrors the promotion handler: posts 0 for /mine, hides the dot on the type-5 row, and
        // clears the controller's feedback flag.
        EventBus.getDefault().post(new MsgCountEvent("/mine", 0L));
        int index = adapter.getPositionByType(5);
        View view = listView.getChildAt(index);
        MyAdapter.MyViewHolder holder = (MyAdapter.MyViewHolder) view.getTag();
        holder.setRedDotVisible(false);
        mineController.setHasNewFeedback(false);
    }

    public void onEventMainThread(UcoinFreshEvent event) {
        try {
            // Any exception from the update is printed and dropped.
            updateCoin(event.ucoin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateCoin(int ucoinNum) {
        // Example: with five rows and the type-3 row at position 1, index 1 passes the range
        // check. That item's ucoin becomes ucoinNum, and only the child view at index 1 is
        // redrawn.
        Log.d(TAG, "updateCoin: tae ucoinNum = " + ucoinNum);
        // Skips the update until both the view and the adapter exist, since coin events can arrive
        // before the items load. Nothing is updated when no row of type 3 is present.
        if (listView != null && adapter != null) {

            int index = adapter.getPositionByType(3);
            if (index >= 0 && index < adapter.getCount()) {
                adapter.getItem(index).ucoin = ucoinNum;
                adapter.updateItemView(listView.getChildAt(index), index);
            }
        }
    }
}
