/*
 * Builds the user's personal page: a header that shows either the logged-in account or a login
 * prompt, rows that open orders, topics, coins, feedback and settings, and an optional grid of
 * related apps. loadData reads the account from the injected MineController, fills the header and
 * starts requests whose answers come back later as events. The onEventMainThread methods follow
 * the greenrobot EventBus naming for main-thread delivery, and they update the header, coin count
 * and badge views as logins, logouts, coin changes and feedback notices arrive. The controller
 * holds the shared state: login status, the new-feedback flag, the last seen product id and the
 * new-version flag. The families list is shared between refreshFamily, the grid click handler and
 * startDownload.
 */
package com.oblatia.youzijie.user.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.eco.ecotae.AliTaeUtil;
import com.oblatia.app.common.event.ExitLoginEvent;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.UcoinFreshEvent;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.framework.ui.views.GridViewEx;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.event.MsgCountEvent;
import com.oblatia.youzijie.common.app.API;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.common.data.FamilyDO;
import com.oblatia.youzijie.common.push.FeedBackPromotionEvent;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.ecobase.utils.TongJi;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.app.PsUserJumpDispatcher;
import com.oblatia.youzijie.user.controller.LoginController;
import com.oblatia.youzijie.user.controller.PsUserAvatarController;
import com.oblatia.youzijie.user.controller.my.FeedBackControllerNew;
import com.oblatia.youzijie.user.controller.my.MineController;
import com.oblatia.youzijie.user.controller.my.MyProfileController;
import com.oblatia.youzijie.user.controller.my.NicknameController;
import com.oblatia.youzijie.user.controller.my.UCoinController;
import com.oblatia.youzijie.user.data.UCoinSignInDO;
import com.oblatia.youzijie.user.ui.login.LoginActivity;
import com.oblatia.youzijie.user.ui.my.myprofile.MyProfileActivity;
import com.oblatia.youzijie.user.ui.my.setting.SetActivity;
import com.oblatia.youzijie.user.ui.webview.FeedBackWebViewActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseUserFragment
{
    private RelativeLayout userInfoLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout topicLayout;
    private RelativeLayout settingLayout;
    private RelativeLayout coinLayout;
    private RelativeLayout orderLayout;
    private LoaderImageView headImage;
    private TextView nickname;
    private TextView accountType;
    TextView newActionText;
    private TextView ucoinNum;
    TextView newProductText;
    private TextView settingDot;
    private TextView newFeedbackText;
    private LinearLayout familyLayout;
    private TextView familyTitle;
    private GridViewEx familyGrid;
    private FamilyAdapter familyAdapter;
    private LinearLayout loginSloganLayout;
    private RelativeLayout noLoginSloganLayout;
    private TextView slogan;
    private Button loginButton;
    /**
     * Filled by refreshFamily and read by position in the grid click handler and in startDownload.
     * It stays null while the family section is turned off.
     */
    List<FamilyDO> families;
    /**
     * Cached copy set in loadData and by the nickname event. refreshAccountInfo reads the
     * controller directly instead of this field.
     */
    private AccountDO account;

    /**
     * Injected controller that every handler below depends on for login state, account data,
     * stored flags and async requests.
     */
    @Inject
    MineController mineController;

    @Override
    protected int getLayout()
    {
        return R.layout.fragment_mine;
    }


    /**
     * Binds every view field. The listeners, loadData and all event handlers dereference these
     * fields, so they rely on this method having run first.
     */
    @Override
    protected void initView(View view)
    {
        userInfoLayout = (RelativeLayout) view.findViewById(R.id.user_info_layout);
        orderLayout = (RelativeLayout) view.findViewById(R.id.rl_order);
        topicLayout = (RelativeLayout) view.findViewById(R.id.my_rl_topic);
        coinLayout = (RelativeLayout) view.findViewById(R.id.my_rl_coin);
        feedbackLayout = (RelativeLayout) view.findViewById(R.id.set_tv_feedback);
        settingLayout = (RelativeLayout) view.findViewById(R.id.my_rl_set);
        headImage = (LoaderImageView) view.findViewById(R.id.head_id);
        nickname = (TextView) view.findViewById(R.id.tv_nickname);
        loginSloganLayout = (LinearLayout) view.findViewById(R.id.ll_login_slogan);
        noLoginSloganLayout = (RelativeLayout) view.findViewById(R.id.rl_no_login_slogan);
        slogan = (TextView) view.findViewById(R.id.slogan);
        accountType = (TextView) view.findViewById(R.id.tv_account_type);
        loginButton = (Button) view.findViewById(R.id.my_btn_login);
        newActionText = (TextView) view.findViewById(R.id.tvNewAction);
        ucoinNum = (TextView) view.findViewById(R.id.tvUCoinNum);
        newProductText = (TextView) view.findViewById(R.id.tvNewProduct);
        settingDot = (TextView) view.findViewById(R.id.tvSettingDot);
        newFeedbackText = (TextView) view.findViewById(R.id.tvNewFeedback);
        familyLayout = (LinearLayout) view.findViewById(R.id.ll_oblatia_family);
        familyTitle = (TextView) view.findViewById(R.id.tv_oblatia_family);
        familyGrid = (GridViewEx) view.findViewById(R.id.gv_oblatia_family);
    }


    @Override
    protected void setListeners()
    {
        // Sends two tracking events and then opens LoginActivity. The extra tells the login screen
        // that it was started from this page.
        loginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TongJi.onEvent("mine-dl");
                TongJi.sendEventWithLabel("dl", -323, "我-立即登录");
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("is_from_mine_fragment", true);
                startActivity(intent);
            }
        });

        userInfoLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TongJi.onEvent("mine-wdzl");
                // Logged-in users go to their profile. Anyone else is sent to login with the same
                // extra the login button uses.
                if (mineController.isLogin())
                {
                    Intent intent = new Intent(getActivity(), MyProfileActivity.class);
                    startActivity(intent);
                } else
                {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("is_from_mine_fragment", true);
                    startActivity(intent);
                }
            }
        });

        orderLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TongJi.onEvent("mine-wddd");
                AliTaeUtil.openMyOrders(getActivity(), 0, true, null);
            }
        });

        topicLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TongJi.onEvent("mine-wdht");
                // This row checks hasLogin, while the header row checks isLogin. When not logged
                // in it opens login with an extra asking it to continue to the topic page
                // afterwards.
                if (mineController.hasLogin())
                {
                    PsUserJumpDispatcher.getInstance().jumpToMyTopic(getActivity());
                } else
                {
                    TongJi.sendEventWithLabel("dl", -323, "我-我的话题");
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("JUMP_TO_MY_TOPIC_FRAGMENT", true);
                    startActivity(intent);
                }
            }
        });

        coinLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TongJi.onEvent("mine-wdyb");
                // Both coin badges are hidden before leaving, so they are not still shown when the
                // user returns to this page.
                newActionText.setVisibility(View.GONE);
                newProductText.setVisibility(View.GONE);
                PsUserJumpDispatcher.getInstance().jumpToMyUCoin(getActivity());
            }
        });

        feedbackLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 跳转反馈
                TongJi.onEvent("mine-bzyfk");
                // The boolean arguments are positional and their meaning is defined by
                // enterActivity. The last one passes the controller's current new-feedback flag.
                FeedBackWebViewActivity.enterActivity(getActivity(), API.HELP_AND_FEEDBACK.getUrl(), getResources().getString(R.string.feedback_eco), false, true, false, true, true, mineController.hasNewFeedback());
            }
        });

        settingLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 跳转设置
                TongJi.onEvent("mine-sz");
                YouMentEventUtils.getInstance().onEvent(AppEnv.context, "sz", -323, "我-设置");
                Intent intent = new Intent(getActivity(), SetActivity.class);
                startActivity(intent);
            }
        });
        familyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {


            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    final int position, long l)
            {
                // Ignores taps when the family list is missing or empty.
                if (null == families || families.size() <= 0)
                    return;
                // The installed check comes before any network check, so an installed app opens
                // even when the device is offline.
                if (PackageUtil.isInstalled(AppEnv.context,
                        families.get(position).package_name))
                {

                    PackageUtil.launchApp(AppEnv.context,
                            families.get(position).package_name);
                    return;
                }

                if (!NetWorkStatusUtil.isConnected(getActivity()))
                {
                    ToastUtils.show(getActivity(), R.string.mine_fragment_no_net);

                    return;
                }

                // A blank download URL ends the tap with a toast, and no download is started.
                if (StringUtils.isBlank(families.get(position).getDownload_url()))
                {
                    ToastUtils.show(getActivity(), R.string.mine_fragment_url_empty);
                    return;

                }
                // On a connected network that is not Wi-Fi, the user must confirm before the
                // download starts. For example, on mobile data the dialog appears and only OK
                // calls startDownload, while on Wi-Fi the download starts at once. Cancel does
                // nothing, and tapping outside does not close the dialog.
                if (!NetWorkStatusUtil.isWifi(getActivity()))
                {
                    final XiuAlertDialog dialog = new XiuAlertDialog(getActivity(), null, getString(R.string.mine_fragment_no_wifi_title));
                    dialog.setOutsideCancelable(false);
                    dialog.setCancelButtonText(getString(R.string.mine_fragment_cancle)).setOkButtonText(getString(R.string.mine_fragment_confirm)).setOnDialogClickListener(new XiuAlertDialog.onDialogClickListener()
                    {
                        @Override
                        public void onCancle()
                        {

                        }

                        @Override
                        public void onOk()
                        {
                            dialog.dismiss();
                            startDownload(position);
                        }
                    });
                    dialog.show();
                    return;
                }
                startDownload(position);
            }
        });

    }

    /**
     * Builds a download request from the families entry at this position, with a progress
     * notification titled with the app name. Because onOk can run well after the tap, this relies
     * on families still holding the same entry at that position.
     */
    final void startDownload(int position)
    {
        ToastUtils.show(AppEnv.context, R.string.mine_fragment_start_download);
        DownloadConfig config = new DownloadConfig();
        config.notify_title = families.get(position).app_name;
        config.isShowNotificationProgress = true;
        config.isBrocastProgress = false;
        // Files are saved to the app's cache directory.
        config.dirPath = CacheDisc.getCacheDirPath(AppEnv.context);
        config.url = families.get(position).download_url;
        DownloadManager.getInstance().startDownload(AppEnv.context, config);
    }

    /**
     * Order matters here. The account is cached first, and the header is then drawn from the
     * controller. The dot and version requests are asynchronous, and their results arrive as
     * MineDotMsgEvent and RequestUpdateVersionEvent. The feedback dot and the family grid are then
     * drawn from locally stored state.
     */
    @Override
    protected void loadData()
    {
        // 初始化数据
        account = mineController.getAccount();
        refreshHeader();
        requestMineDots();
        requestVersionUpdate();
        refreshFeedbackDot();
        refreshFamily();
    }

    @Override
    protected void initTitleBar()
    {
        titleBarCommon.setTitle(R.string.tab_mine);
        titleBarCommon.initStyle();
    }


    private void refreshHeader()
    {
        refreshAccountInfo();
    }


    /**
     * Chooses the header state in three ways. An empty auth token shows the login prompt. A token
     * with isLogin true and a known platform shows the nickname and a platform label. A token
     * without isLogin, or with an unknown platform string, also shows the prompt. For example,
     * "phone" sets the phone label, while any other unmatched value hides the account layout.
     */
    private void refreshAccountInfo()
    {
        AccountDO ado = mineController.getAccount();
        // The avatar is always requested with type 1, which is the only type the LoadAvatarEvent
        // handler reacts to.
        mineController.loadAvatar(getActivity(), headImage, 1);
        if (StringUtils.isEmpty(ado.getAuthToken()))
        {
            loginSloganLayout.setVisibility(View.GONE);
            noLoginSloganLayout.setVisibility(View.VISIBLE);
        } else
        {
            // 显示已登录信息
            loginSloganLayout.setVisibility(View.VISIBLE);
            noLoginSloganLayout.setVisibility(View.GONE);
            if (mineController.isLogin())
            {
                // An empty screen name falls back to the "not set" string.
                nickname.setText(StringToolUtils.isEmpty(ado.getScreenName()) ? getString(R.string.nick_not_set) : ado.getScreenName());
                String loginPlatform = ado.getLoginPlatform();
                // A null platform keeps the logged-in layout but leaves the account-type text as
                // it was.
                if (loginPlatform != null)
                {
                    if (loginPlatform.equals("qq"))
                        accountType.setText(R.string.login_via_tencent);
                    else if (loginPlatform.equals("sina"))
                        accountType.setText(R.string.login_via_sina_weibo);
                    else if (loginPlatform.equals("email"))
                        accountType.setText("邮箱账号登录");
                    else if (loginPlatform.equals("phone"))
                        accountType.setText("手机号码登录");
                    else if (loginPlatform.equals("wechat"))
                        accountType.setText(R.string.login_via_wechat);
                    else
                    {
                        loginSloganLayout.setVisibility(View.GONE);
                        noLoginSloganLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else
            {
                loginSloganLayout.setVisibility(View.GONE);
                noLoginSloganLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    private void requestMineDots()
    {
        mineController.requestDotMsg();
    }

    /**
     * 查询版本信息
     */
    private void requestVersionUpdate()
    {
        mineController.requestUpdateVersion();
    }

    /**
     * Driven only by the controller's stored flag, which the two feedback event handlers set and
     * clear.
     */
    private void refreshFeedbackDot()
    {
        if (mineController.hasNewFeedback())
        {
            newFeedbackText.setVisibility(View.VISIBLE);
        } else
        {
            newFeedbackText.setVisibility(View.GONE);
        }
    }

    private void refreshFamily()
    {
        // The family section stays hidden unless the stored flag "showQuavolixFamily" is true. The
        // flag defaults to false.
        if (!FileStoreProxy.getBoolean("showQuavolixFamily", false))
        {

            familyLayout.setVisibility(View.GONE);
        } else
        {

            try
            {

                // When the flag is on, the list comes from the controller and the title from the
                // file store. An empty or null list hides the section.
                families = mineController.getFamilyList();
                String s = FileStoreProxy.getString("family_title");
                if (families != null && families.size() > 0)
                {
                    familyLayout.setVisibility(View.VISIBLE);
                    // A stored empty title falls back to the built-in default title.
                    familyTitle.setText(StringToolUtils.isEmpty(s) ? "美柚家族" : s);

                    // The adapter is created once, on the first non-empty list, and later
                    // refreshes only notify it.
                    if (familyAdapter == null)
                    {
                        familyAdapter = new FamilyAdapter(getActivity(), families);
                        familyGrid.setAdapter(familyAdapter);
                    } else
                    {
                        familyAdapter.notifyDataSetChanged();
                    }
                } else
                {
                    familyLayout.setVisibility(View.GONE);
                }
            } catch (Exception e)
            {
                // Any exception while reading the list or the title hides the section instead of
                // being thrown further.
                familyLayout.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Filters on type 1, matching the loadAvatar calls in this class. Avatar events with other
     * types do not change this header.
     */
    public void onEventMainThread(PsUserAvatarController.LoadAvatarEvent event)
    {
        if (event.type == 1)
            mineController.showAvatar(getActivity(), headImage, event.avatar, R.drawable.apk_mine_photo);
    }

    /**
     * The new account is stored in the controller before the header refresh, because
     * refreshAccountInfo reads the account from the controller. The coin and product dots are then
     * requested for the new user.
     */
    public void onEventMainThread(LoginEvent<AccountDO> event)
    {
        // 刷新当前界面登陆信息
        mineController.setAccount(event.data);
        refreshHeader();
        requestMineDots();

    }

    /**
     * 退出登录
     *
     * @param event
     */
    public void onEventMainThread(ExitLoginEvent event)
    {

        // Acts only while the controller still reports a login. It switches the header to the
        // login prompt and hides the coin count and both badges, then lets the controller clear
        // its login state.
        if (mineController.isLogin())
        {
            loginSloganLayout.setVisibility(View.GONE);
            noLoginSloganLayout.setVisibility(View.VISIBLE);
            ucoinNum.setVisibility(View.GONE);
            newActionText.setVisibility(View.GONE);
            newProductText.setVisibility(View.GONE);
            mineController.onLogout();
        }
    }

    public void onEventMainThread(LoginController.UpdateMineFragmentHeaderEvent event)
    {
        refreshHeader();
    }

    public void onEventMainThread(MyProfileController.UpdateMineFragmentAccountInfoEvent event)
    {
        refreshAccountInfo();
    }


    /**
     * 柚币、新品事件
     *
     * @param event
     */
    @SuppressWarnings("unchecked")
    public void onEventMainThread(MineController.MineDotMsgEvent event)
    {
        // Ignores events without a response. Only type 0 is handled, and other types fall through
        // the switch unchanged.
        HttpResult response = event.result;
        if (response == null)
        {
            return;
        }
        switch (event.type)
        {
            case 0:
                try
                {
                    JSONObject object = new JSONObject(response.getResult().toString());
                    // optInt returns 0 when a key is missing, so a missing coin_num hides the
                    // count just as a real zero does. Example:
                    // {"coin_num":12,"product_id":0,"content":"X"} shows "12个", takes the else
                    // branch because the id is 0, and shows "X" as the activity text.
                    int coin_num = object.optInt("coin_num"); // 柚币数量
                    int id = object.optInt("product_id"); // 上一次新品的最后id
                    String desc = object.optString("content"); // 新活动的描述
                    if (coin_num == 0)
                    {
                        ucoinNum.setVisibility(View.GONE);
                    } else
                    {
                        ucoinNum.setVisibility(View.VISIBLE);
                        ucoinNum.setText(coin_num + "个");
                    }
                    // A nonzero product id that differs from the stored one is saved. For example,
                    // with stored id 5, a response with 7 saves 7, and the next response carrying
                    // 7 goes to the else branch and shows the activity text.
                    if (id != 0 && id != mineController.getLastProductId())
                    { // 新品
                        newProductText.setVisibility(View.GONE);
                        newActionText.setVisibility(View.GONE);
                        mineController.saveLastProductId(id);
                    } else
                    {
                        newProductText.setVisibility(View.GONE);
                        if (!StringToolUtils.isEmpty(desc))
                        { // 新活动
                            newActionText.setVisibility(View.VISIBLE);
                            newActionText.setText(desc);
                        } else
                        {
                            newActionText.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e)
                {
                    // A response that does not parse as JSON leaves every view as it was.
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * 修改昵称
     *
     * @param event
     */
    public void onEventMainThread(NicknameController.UpdateUserNicknameEvent event)
    {
        // The account field is refreshed from the controller before the nickname is read.
        account = mineController.getAccount();
        nickname.setText(account.getScreenName());
    }

    /**
     * 柚币新品事件
     *
     * @param event
     */
    public void onEventMainThread(UCoinController.UcoinNewEvent event)
    {
        if (event.hasNew)
        {
            newProductText.setVisibility(View.GONE);
        } else
        {
            newProductText.setVisibility(View.GONE);
        }
    }

    /**
     * 获取签到信息
     *
     * @param event
     */
    public void onEventMainThread(UCoinController.GetUCoinSignInInfoEvent event)
    {
        // A null result is ignored. The count is only updated when the sign-in result flag is
        // true, and a total of 0 hides the count instead of showing "0个".
        if (event.result == null)
        {
            return;
        }
        HttpResult<UCoinSignInDO> response = event.result;
        UCoinSignInDO result = response.getResult();
        if (result != null && result.result)
        {
            // 更新柚币数量
            if (result.total_currency == 0)
            {
                ucoinNum.setVisibility(View.GONE);
            } else
            {
                ucoinNum.setVisibility(View.VISIBLE);
                ucoinNum.setText(result.total_currency + "个");
            }
        }
    }

    /**
     * 获取柚币数量
     *
     * @param event
     */
    public void onEventMainThread(UCoinController.GetUserCoinCountEvent event)
    {
        // Like the dot handler, a count of 0 hides the view, and any other count is shown with the
        // 个 suffix.
        if (event == null)
        {
            return;
        }
        int count = event.count;
        if (count == 0)
        {
            ucoinNum.setVisibility(View.GONE);
        } else
        {
            ucoinNum.setVisibility(View.VISIBLE);
            ucoinNum.setText(String.valueOf(event.count) + "个");
        }
    }

    /**
     * 刷新个人中心的点
     *
     * @param event
     */
    public void onEventMainThread(WebViewEvent event)
    {

        // Only type 6 events cause the dots to be requested again. All other WebViewEvent types
        // are ignored.
        switch (event.type)
        {
            case 6:
                requestMineDots();
                break;
        }
    }

    /**
     * On success, the controller's new-version flag becomes true exactly when version_name is
     * non-null. A failed request leaves the flag unchanged.
     */
    public void onEventMainThread(MineController.RequestUpdateVersionEvent event)
    {
        if (event.success)
        {
            if (event.versionInfo.version_name == null)
            {
                mineController.setHasNewVersion(false);
            } else
            {
                mineController.setHasNewVersion(true);
            }
        }
    }


    /**
     * Marks unread feedback in three places: it posts a count of 1 for the "/mine" path, shows the
     * dot, and stores the flag that refreshFeedbackDot and the feedback row later read.
     */
    public void onEventMainThread(FeedBackPromotionEvent event)
    {
        EventBus.getDefault().post(new MsgCountEvent("/mine", 1L));
        newFeedbackText.setVisibility(View.VISIBLE);
        mineController.setHasNewFeedback(true);
    }

    /**
     * The reverse of the promotion handler. It posts a count of 0 for "/mine", hides the dot and
     * clears the stored flag.
     */
    public void onEventMainThread(FeedBackControllerNew.EnterFeedBackActivityEvent event)
    {
        EventBus.getDefault().post(new MsgCountEvent("/mine", 0L));
        newFeedbackText.setVisibility(View.GONE);
        mineController.setHasNewFeedback(false);
    }

    /**
     * Unlike the other coin handlers, this one shows the count even when it is 0. Any exception
     * while setting the text is caught and printed.
     */
    public void onEventMainThread(UcoinFreshEvent event)
    {
        try
        {
            ucoinNum.setText(event.count + "个");
            ucoinNum.setVisibility(View.VISIBLE);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * 当界面resume的时候 刷新
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (mineController.isLogin())
        {
            requestMineDots();
            mineController.loadAvatar(getActivity(), headImage, 1);
        } else
        {
            headImage.setImageResource(R.drawable.apk_mine_photo);
        }
    }


}
