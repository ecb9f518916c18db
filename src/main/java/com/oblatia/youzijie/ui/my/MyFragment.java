/*
 * Runs the Mine tab: a login header, a list of entries held in MyAdapter and an optional grid of
 * family apps, with taps routed to pages, login or app downloads. Lifecycle hooks drive it:
 * initView binds the views, initData fills the header and the grid from the injected
 * MineController, and loadData wires the click listeners. loadData2 and onResume show the cached
 * entries, and showing the entries also calls the controller's loadMineInfo. Results come back as
 * EventBus events, registered in onAttach. Their onEventMainThread handlers update the header, the
 * coin count on the type 3 entry and the feedback dot on the type 5 entry.
 */
package com.oblatia.youzijie.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicFragmentActivity;
import com.oblatia.app.common.event.ExitLoginEvent;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.app.common.event.UcoinFreshEvent;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.Helper;
import com.oblatia.eco.tae.manager.AliTaeHelper;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.manager.EcoController;
import com.oblatia.ecobase.middleware.EcoLogin;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecobase.utils.StringToolUtils;
import com.oblatia.ecobase.utils.TongJi;
import com.oblatia.ecobase.view.ListViewNoScroll;
import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.GridViewEx;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.controller.my.FeedBackControllerNew;
import com.oblatia.youzijie.controller.my.MineController;
import com.oblatia.youzijie.controller.my.MyProfileController;
import com.oblatia.youzijie.controller.my.UCoinController;
import com.oblatia.youzijie.controller.user.PsUserAvatarController;
import com.oblatia.youzijie.data.FamilyDO;
import com.oblatia.youzijie.data.MineItemDO;
import com.oblatia.youzijie.data.ucoin.UCoinSignInDO;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.event.FeedBackPromotionEvent;
import com.oblatia.youzijie.event.MsgCountEvent;
import com.oblatia.youzijie.event.UpdateMineFragmentHeaderEvent;
import com.oblatia.youzijie.ui.base.PsFragment;
import com.oblatia.youzijie.ui.main.CommunityActivity;
import com.oblatia.youzijie.ui.setting.SetActivity;
import com.oblatia.youzijie.ui.webview.FeedBackWebViewActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives avatar URLs through loadAvatar, because the fragment passes itself as the callback
 * to the controller's loadAvatar.
 */
public class MyFragment extends PsFragment implements LoadAvatarListener {

    @Inject
    MineController mineController;

    private RelativeLayout userInfoLayout;
    private LoaderImageView headImage;
    private TextView nicknameText;
    private LinearLayout loginSloganLayout;
    private RelativeLayout noLoginSloganLayout;
    private TextView sloganText;
    private TextView accountTypeText;
    private Button loginButton;
    private ListViewNoScroll listView;
    private MyAdapter myAdapter;
    private FamilyAdapter familyAdapter;
    private LinearLayout familyLayout;
    private GridViewEx familyGridView;
    private TextView familyTitleText;
    /**
     * Assigned in initData. refreshHeader reads its own copy from the controller instead of this
     * field.
     */
    private AccountDO account;
    /**
     * Set in showFamilyApps. The grid click handler and startDownload index it by grid position.
     */
    private List<FamilyDO> familyList;

    @Override
    public void initView(View root) {
        super.initView(root);

        userInfoLayout = (RelativeLayout) root.findViewById(R.id.user_info_layout);
        headImage = (LoaderImageView) root.findViewById(R.id.head_id);
        nicknameText = (TextView) root.findViewById(R.id.tv_nickname);
        loginSloganLayout = (LinearLayout) root.findViewById(R.id.ll_login_slogan);
        noLoginSloganLayout = (RelativeLayout) root.findViewById(R.id.rl_no_login_slogan);
        sloganText = (TextView) root.findViewById(R.id.slogan);
        accountTypeText = (TextView) root.findViewById(R.id.tv_account_type);
        loginButton = (Button) root.findViewById(R.id.my_btn_login);
        listView = (ListViewNoScroll) root.findViewById(R.id.listviewnoscroll);

        familyLayout = (LinearLayout) root.findViewById(R.id.ll_oblatia_family);
        familyTitleText = (TextView) root.findViewById(R.id.tv_oblatia_family);
        familyGridView = (GridViewEx) root.findViewById(R.id.gv_oblatia_family);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_auto_mine;
    }

    @Override
    public void loadData2() {
        super.loadData2();

        // listView is null until initView has run. Without this check, showMineItems would call
        // setAdapter on null.
        if (listView != null) {
            loadCachedMineData();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Unregistering first keeps a second attach from registering the fragment twice. The
        // second argument to register is the subscriber priority.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EventBus.getDefault().register(this, 2);
    }

    @Override
    public void initViews() {
        // 设置标题栏
        titleBarCommon.setBackgroundResource(R.color.switchbutton_onColor);
        titleBarCommon.setTitle(R.string.tab_mine);
        titleBarCommon.hideLeftButton();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        account = mineController.getAccount();
        refreshHeader();
        showFamilyApps();
    }

    /**
     * 显示缓存的我的页面各个条目
     */
    private void loadCachedMineData() {
        // Nothing is shown before injection. A missing cached model is passed on as null, and
        // showMineItems then shows the default entries.
        if (mineController != null) {
            BaseModel model = mineController.getCachedMineItems(getActivity());
            if (model != null) {
                showMineItems((List<MineItemDO>) model.data);
            } else {
                showMineItems((List<MineItemDO>) null);
            }
        }
    }

    /**
     * 获取我的页面各个子条目的列表，数据是json类型
     */
    private void fetchMineData() {
        // requestMineItems runs in onExcute, and onFinish receives whatever it returned. Only a
        // model with non-null data is saved as the new cache; otherwise the default entries are
        // shown and the cache is kept.
        ThreadUtil.addTask(getActivity(), false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return mineController.requestMineItems(getActivity());
            }

            @Override
            public void onFinish(Object object) {
                BaseModel model = (BaseModel) object;
                if (model != null && model.data != null) {
                    mineController.saveMineItems(getActivity(), model);
                    showMineItems((List<MineItemDO>) model.data);
                } else {
                    showMineItems((List<MineItemDO>) null);
                }
            }
        });
    }

    /**
     * 显示各个条目
     */
    private void showMineItems(List<MineItemDO> mineItemList) {
        // The adapter and its click listener are created on the first call only. Later calls just
        // replace the entries.
        if (myAdapter == null) {
            myAdapter = new MyAdapter(getActivity());
            listView.setAdapter(myAdapter);
            myAdapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Each row view carries its MyViewHolder as its tag, and that holder is passed
                    // on together with the position.
                    MyAdapter.MyViewHolder holder = (MyAdapter.MyViewHolder) v.getTag();
                    handleItemClick(v, holder, position);
                }
            });
        }
        // A null list, from an empty cache or a failed request, is replaced by
        // MineItemDO.getDefailtMineItems().
        if (mineItemList != null) {
            myAdapter.clear();
            myAdapter.addAll(mineItemList);
        } else {
            myAdapter.clear();
            myAdapter.addAll(MineItemDO.getDefailtMineItems());
        }
        // Each call, whether from the cache or the network, ends by asking the controller to load
        // the mine info.
        requestMineInfo();
    }

    @Override
    public void loadData() {
        // Only wires click handlers. It needs the views that initView bound, or the
        // setOnClickListener calls hit null.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TongJi.onEvent("mine-dl");
                TongJi.onEventWithLabel("dl",-323,"我-立即登录");
                EcoLogin.getInstance().login();
            }
        });

        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TongJi.onEvent("mine-wdzl");

                // A logged-in user opens the profile page; anyone else is sent to login.
                if (mineController.isLogined()) {
                    Intent intent = new Intent(getActivity(), MyProfileActivity.class);
                    startActivity(intent);
                } else {
                    EcoLogin.getInstance().login();
                }
            }
        });

        familyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A tap is ignored when no family list was loaded.
                if (familyList == null || familyList.size() <= 0) {
                    return;
                }
                String packageName = familyList.get(position).package_name;
                // An installed app is launched by its package name. Otherwise the app is
                // downloaded, but only when the network is up and a download URL exists.
                if (PackageUtil.isInstalled(getAppContext(), packageName)) {
                    PackageUtil.launchApp(getAppContext(), familyList.get(position).package_name);
                } else {
                    // 如果网络没有连接，禁止用户跳转，弹出一个toast
                    if (!NetWorkStatusUtils.isNetworkAvailable(getActivity())) {
                        ToastUtils.showToast(getActivity(), R.string.mine_fragment_no_net);
                        return;
                    }

                    // 如果下载地址为空，拿不到，不能放行，弹出一个toast
                    if (StringUtils.isNull(familyList.get(position).getDownload_url())) {
                        ToastUtils.showToast(getActivity(), R.string.mine_fragment_url_empty);
                        return;
                    }

                    // On a connection other than Wi-Fi, the download waits for the user to confirm
                    // in a dialog, and Cancel does nothing. On Wi-Fi it starts at once.
                    if (!NetWorkStatusUtils.isWifi(getActivity())) {
                        //  如果下载地址不为空，但是，没有连接wifi，弹出提示
                        XiuAlertDialog dialog = new XiuAlertDialog(getActivity(), null, getString(R.string.mine_fragment_no_wifi_title));
                        dialog.setTitleVisible(false);
                        dialog.setButtonCancleText(getString(R.string.mine_fragment_cancle)).setButtonOkText(getString(R.string.mine_fragment_confirm)).setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
                            @Override
                            public void onOk() {
                                dialog.dismiss();
                                // 点击确认就可以下载
                                startDownload(position);
                            }

                            @Override
                            public void onCancle() {
                            }
                        });
                        dialog.show();
                    } else {
                        //  如果下载地址不为空并且有连接wifi，按照原有流程执行下载
                        startDownload(position);
                    }

                }
            }
        });
    }


    /**
     * Chooses the action by the item's redirect type. 2 opens the orders page, 3 the coin page
     * with come_from 0, 4 my topics after a login check, 5 the feedback web page and 6 settings. 7
     * saves the new-circle flag, rebinds its row and opens the community. 100 and any other type
     * open redirect_value as a URI, unless it is empty.
     */
    private void handleItemClick(View v, final MyAdapter.MyViewHolder holder, int position) {
        MineItemDO mineItem = myAdapter.getItem(position);
        switch (mineItem.getRedirectType()) {
            case 2:
                TongJi.onEvent("mine-wddd");
                EcoStatisticsManager.getInstance().setCurrentPage("021");
                EcoStatisticsManager.getInstance().trackEvent("001000", 0, new HashMap());
                AliTaeHelper.showMyOrders(getActivity(), 0, true, mineItem.item_name);
                break;

            case 3:
                TongJi.onEvent("mine-wdyb");
                EcoStatisticsManager.getInstance().setCurrentPage("021");
                EcoStatisticsManager.getInstance().trackEvent("002000", 0, new HashMap());
                String uri = "oblatia:///youbi?params=" + JSONUtils.buildJson("come_from", "0");
                EcoUriHelper.handleUri(getContext(), uri);
                break;

            case 4:
                TongJi.onEvent("mine-wdht");
                if (EcoController.getInstance().isLogin()) {// 进入“我的话题”页面
                    Helper.startActivity(getContext(), MyTopicFragmentActivity.class);
                } else {
                    TongJi.onEventWithLabel("dl", -323, "我-我的话题");
                    EcoLogin.getInstance().login();
                }
                break;

            case 5:
                TongJi.onEvent("mine-bzyfk");
                // The feedback page gets the controller's feedback parameters along with the URL
                // and the title string.
                FeedBackWebViewActivity.enterActivity(getActivity(), EcoHttpConfigures.FEEDBACK_URL, getResources().getString(R.string.feedback_eco), true, true, false, true, true, mineController.getFeedbackParams());
                break;

            case 6:
                TongJi.onEvent("mine-sz");
                YouMentEventUtils.getInstance().onEvent(getContext(), "sz", -323, "我-设置");
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;

            case 7:
                // The flag is saved before the type 7 row is rebound in place. The row is found by
                // using its adapter position as the index of the visible child view.
                SharedPreferencesUtil.saveBoolean(getActivity(), "item_new_circle", true);
                // 刷新该条目的显示
                int position1 = myAdapter.findPositionByType(7);
                myAdapter.bindView(listView.getChildAt(position1), position1);

                CommunityActivity.enter(getActivity());
                break;

            case 100:// 跳转到内链Uri
                String uriLive = mineItem.redirect_value;
                if (!TextUtils.isEmpty(uriLive)) {
                    EcoUriHelper.handleUri(getActivity(), uriLive);
                }
                break;

            default:
                if (!TextUtils.isEmpty(mineItem.redirect_value)) {
                    EcoUriHelper.handleUri(getActivity(), mineItem.redirect_value);
                }
        }
    }

    /**
     * Shows a start toast, then gives DownloadManager a config for the family app at position. The
     * config uses the app name as the notification title, shows progress in the notification but
     * does not broadcast it, and saves to the directory from CacheDisc.
     */
    private void startDownload(final int position) {
        ToastUtils.showToast(getAppContext(), R.string.mine_fragment_start_download);
        DownloadConfig config = new DownloadConfig();
        config.notify_title = familyList.get(position).app_name;
        config.isShowNotificationProgress = true;
        config.isBrocastProgress = false;
        config.dirPath = CacheDisc.getDownloadDir(getAppContext());
        config.url = familyList.get(position).download_url;
        DownloadManager.getInstance().startDownload(getAppContext(), config);

    }

    /**
     * 刷新头像和昵称
     */
    private void refreshHeader() {
        // This local copy hides the account field, so the header is built from the controller's
        // current account.
        AccountDO account = mineController.getAccount();
        mineController.loadAvatar(getActivity(), headImage, 1, this);

        // An empty auth token shows the logged-out slogan. With a token, the nickname and login
        // platform are shown only when isLogined also holds. Otherwise, or for a platform other
        // than qq, sina, email, phone and wechat, the header falls back to the logged-out slogan.
        // A null platform keeps the logged-in layout and leaves the account type text as it was.
        if (StringUtils.isEmpty(account.getAuthToken())) {
            loginSloganLayout.setVisibility(View.GONE);
            noLoginSloganLayout.setVisibility(View.VISIBLE);
        } else {
            loginSloganLayout.setVisibility(View.VISIBLE);
            noLoginSloganLayout.setVisibility(View.GONE);

            boolean isLogined = mineController.isLogined();
            if (isLogined) {
                // An empty screen name shows the nick_not_set string instead.
                nicknameText.setText(StringToolUtils.isEmpty(account.getScreenName()) ? getString(R.string.nick_not_set) : account.getScreenName());
                String loginPlatform = account.getLoginPlatform();
                if (loginPlatform != null) {
                    if (loginPlatform.equals("qq")) {
                        accountTypeText.setText(R.string.login_via_tencent);
                    } else if (loginPlatform.equals("sina")) {
                        accountTypeText.setText(R.string.login_via_sina_weibo);
                    } else if (loginPlatform.equals("email")) {
                        accountTypeText.setText("邮箱账号登录");
                    } else if (loginPlatform.equals("phone")) {
                        accountTypeText.setText("手机号码登录");
                    } else if (loginPlatform.equals("wechat")) {
                        accountTypeText.setText(R.string.login_via_wechat);
                    } else {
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

    private void requestMineInfo() {
        mineController.loadMineInfo();
    }

    /**
     * 以前的刷新，现在已经不用
     */
    @Deprecated
    private void refreshLegacy() {
        mineController.refreshMineInfo();
    }


    /**
     * The grid is shown only when the stored flag showQuavolixFamily is true and the controller
     * returns a non-empty list. Any exception while loading hides the grid as well. The title
     * falls back to 星果家族 when family_title is empty.
     */
    private void showFamilyApps() {
        if (!FileStoreProxy.getBoolean("showQuavolixFamily", false)) {
            familyLayout.setVisibility(View.GONE);
            return;
        }
        try {
            familyList = mineController.getFamilyList();
            String title = FileStoreProxy.getString("family_title");

            if (familyList == null || familyList.size() <= 0) {
                familyLayout.setVisibility(View.GONE);
            } else {
                familyLayout.setVisibility(View.VISIBLE);

                familyTitleText.setText(StringToolUtils.isEmpty(title) ? "星果家族" : title);

                // The adapter is built once with the first list. Later calls only notify it that
                // its data changed.
                if (familyAdapter == null) {
                    familyAdapter = new FamilyAdapter(getActivity(), familyList);
                    familyGridView.setAdapter(familyAdapter);
                } else {
                    familyAdapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            familyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A logged-in user gets fresh mine info and a reloaded avatar; others see the default
        // photo. The cached entries are shown either way, so a logged-in resume calls loadMineInfo
        // twice: once here and once from showMineItems.
        boolean isLogined = mineController.isLogined();
        if (isLogined) {
            requestMineInfo();
            mineController.loadAvatar(getActivity(), headImage, 1, this);    // 重新加载头像
        } else {
            headImage.setImageResource(R.drawable.apk_mine_photo);
        }
        loadCachedMineData();
    }

    @Override
    public void loadAvatar(int avatarType, String bitmapUrl) {
        // Only type 1 avatars are drawn, which is the type refreshHeader and onResume request. The
        // default photo is passed as the fallback image.
        if (avatarType == 1) {
            mineController.displayAvatar(getActivity(), headImage, bitmapUrl, R.drawable.apk_mine_photo);// 加载头像
        }
    }

    /**
     * Draws a type 1 avatar that arrives as an event, exactly as the loadAvatar callback does.
     */
    public void onEventMainThread(PsUserAvatarController.LoadAvatarEvent event) {
        if (event.avatarType == 1) {
            mineController.displayAvatar(getActivity(), headImage, event.url, R.drawable.apk_mine_photo);// 加载头像
        }
    }

    /**
     * 登录成功回调
     */
    public void onEventMainThread(LoginEvent<AccountDO> event) {
        // A login event without account data leaves the header unchanged.
        if (event.data == null) {
            return;
        }
        refreshHeader();
        requestMineInfo();
    }

    /**
     * 退出登录回调
     */
    public void onEventMainThread(ExitLoginEvent event) {
        // Acts only while the controller still reports a login. The header switches to the
        // logged-out slogan and the coin count is set to 0, and only after that is the
        // controller's login state cleared.
        boolean isLogined = mineController.isLogined();
        if (isLogined) {
            loginSloganLayout.setVisibility(View.GONE);
            noLoginSloganLayout.setVisibility(View.VISIBLE);
            showUcoin(0);

            mineController.clearLoginState();
        }
    }

    public void onEventMainThread(UpdateMineFragmentHeaderEvent event) {
        refreshHeader();
    }

    public void onEventMainThread(MyProfileController.UpdateMineFragmentAccountInfoEvent event) {
        refreshHeader();
    }

    public void onEventMainThread(MineController.MineDotMsgEvent event) {
        // Only results of type 0 are read. coin_num is shown on the coin entry, and optInt gives 0
        // when the key is absent. A body that is not JSON is printed and ignored.
        if (event.httpResult == null) return;
        if (event.type == 0) {
            try {
                JSONObject jsonObject = new JSONObject(event.httpResult.getResult().toString());
                int coin = jsonObject.optInt("coin_num");
                int productId = jsonObject.optInt("product_id");
                String content = jsonObject.optString("content");
                showUcoin(coin);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onEventMainThread(ModuleEvent event) {
        if (event != null) {
            // Only the nickname changes for this action. The event data must be a String, or the
            // cast throws.
            if ("account_set_nickname".equals(event.action)) {
                String nickName = (String) event.data;
                nicknameText.setText(StringToolUtils.isEmpty(nickName) ? getString(R.string.nick_not_set) : nickName);
            }
        }
    }

    public void onEventMainThread(UCoinController.GetUCoinSignInInfoEvent event) {
        if (event.httpResult != null) {
            UCoinSignInDO result = event.httpResult.getResult();
            // total_currency is shown only when the sign-in call reports success.
            if (result != null && result.result) {
                showUcoin(result.total_currency);
            }
        }
    }

    public void onEventMainThread(UCoinController.UcoinNewEvent event) {
    }

    public void onEventMainThread(UCoinController.GetUserCoinCountEvent event) {
        if (event != null) {
            showUcoin(event.count);
        }
    }

    @Override
    public void onEventMainThread(WebViewEvent event) {
        // WebView events of type 6 reload the mine info.
        if (event.type == 6) {
            requestMineInfo();
        }
    }

    public void onEventMainThread(MineController.RequestUpdateVersionEvent event) {
        // A successful check sets hasNewVersion by whether version_name is present. A failed check
        // leaves the flag as it was.
        if (event.success) {
            if (event.versionInfo.version_name == null) {
                mineController.setHasNewVersion(false);
            } else {
                mineController.setHasNewVersion(true);
            }
        }
    }

    public void onEventMainThread(FeedBackPromotionEvent event) {
        // The /mine message count is set to 1 first. After the dot is shown, the promotion flag is
        // stored in the controller.
        EventBus.getDefault().post(new MsgCountEvent("/mine", 1L));
        // The feedback dot is set on the entry of type 5, through its visible child view, when
        // that row is present and laid out.
        if (myAdapter != null) {
            int position = myAdapter.findPositionByType(5);
            View view = listView.getChildAt(position);
            if (view != null) {
                MyAdapter.MyViewHolder holder = (MyAdapter.MyViewHolder) view.getTag();
                holder.setDotVisible(true);
            }
        }

        mineController.setFeedbackPromotion(true);
    }

    public void onEventMainThread(FeedBackControllerNew.EnterFeedBackActivityEvent event) {
        // Undoes the promotion: the /mine count goes to 0, the dot on the type 5 row is hidden and
        // the flag is cleared. It expects myAdapter to exist and the type 5 row to be laid out as
        // a child view.
        EventBus.getDefault().post(new MsgCountEvent("/mine", 0L));
        int position = myAdapter.findPositionByType(5);
        MyAdapter.MyViewHolder holder = (MyAdapter.MyViewHolder) listView.getChildAt(position).getTag();
        holder.setDotVisible(false);

        mineController.setFeedbackPromotion(false);
    }

    public void onEventMainThread(UcoinFreshEvent event) {
        try {
            // Any exception from showUcoin is printed and dropped.
            showUcoin(event.ucoin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示友币积分
     */
    private void showUcoin(int coin) {
        // Before initView, or before the entries are first shown, there is no row to hold the coin
        // value.
        if (listView == null) return;
        if (myAdapter == null) return;

        // The coin value is stored on the type 3 item and its row is then rebound, so the value is
        // shown at once. Without such an item nothing is updated.
        int position = myAdapter.findPositionByType(3);
        if (position < 0) return;
        MineItemDO mineItem = myAdapter.getItem(position);
        mineItem.ucoin = coin;
        // Example: with the type 3 item at adapter position 1, showUcoin(120) sets its ucoin to
        // 120 and rebinds listView child 1.
        myAdapter.bindView(listView.getChildAt(position), position);
    }
}
