/*
 * Shows the signed-in user's profile (avatar, nickname, login account, level and rank) and links
 * out to the nickname editor, account security, level page and contact address, with a button that
 * asks to log out. The injected MyProfileController holds the account and does all loading,
 * syncing, saving and uploading, while this screen only draws and handles clicks. initListeners
 * reads the account and draws it, and the onEventMainThread methods redraw the part each event
 * concerns when login, avatar, profile, nickname or binding events arrive. A newly picked avatar
 * is shown and saved locally at once, but the upload waits until onPause and runs only when the
 * device is online and avatarChanged is set.
 */
package com.oblatia.youzijie.user.ui.my.myprofile;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.event.ExitLoginEvent;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.util.HttpConfigures;
import com.oblatia.ecobase.globallistener.EcoUcoinGlobalListener;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.views.RankView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.common.utils.Base64Str;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.ecobase.utils.TongJi;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.controller.PsUserAvatarController;
import com.oblatia.youzijie.user.controller.my.MyProfileController;
import com.oblatia.youzijie.user.controller.my.NicknameController;
import com.oblatia.youzijie.user.http.EcoUserHttpConfigs;
import com.oblatia.youzijie.user.ui.BaseUserActivity;
import com.oblatia.youzijie.user.ui.login.LoginActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MyProfileActivity extends BaseUserActivity {

	/**
	 * When this is set and PatchProxy supports the method id, the call goes to
	 * PatchProxy.accessDispatchVoid in place of the body below, and the same holds for the
	 * anonymous listeners' own fields.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * 账户信息
	 */
	private AccountDO account;
	/**
	 * 切换按钮
	 */
	private Button switchButton;
	/**
	 * 头像
	 */
	private RelativeLayout avatarLayout;
	/**
	 * Every avatar load and display call through the controller draws into this view.
	 */
	private LoaderImageView avatarView;
	/**
	 * 昵称
	 */
	private RelativeLayout nickLayout;
	private TextView nickText;
	/**
	 * 账号与安全
	 */
	private RelativeLayout accountSaveLayout;
	private TextView accountText;
	/**
	 * 我的等级
	 */
	private RelativeLayout levelLayout;
	private TextView levelText;
	/**
	 * 联系方式
	 */
	private RelativeLayout contactWayLayout;
	
	/**
	 * 等级
	 */
	private RankView rankView;

	/**
	 * 头像在本地的文件名
	 */
	private String avatarName;
	/**
	 * 用户头像有无更改
	 */
	private boolean avatarChanged;

	/**
	 * This must be injected before initListeners runs, because that method calls it first and
	 * nothing here checks it for null.
	 */
	@Inject
	MyProfileController myProfileController;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_profile;
	}

	@Override
	protected void initListeners() {
	    if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1622)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1622);
        } else {
            // The account is read before refreshProfile, because showAccount uses it without a
            // null check.
            account = myProfileController.getAccount();

            myProfileController.checkUserBinding(this);

            refreshProfile();
            //手动调用后台同步头像
            myProfileController.syncUserAvatar();
        }
	}

	@Override
	protected void initTitleBar() {
	    if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1623)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1623);
        } else {
            // The title bar reuses the switch button's on colour as its background.
            titleBarCommon.setBackgroundResource(R.color.switchbutton_onColor);
            titleBarCommon.setTitle(R.string.my_profile);
        }
	}

	@Override
	protected void initViews() {
	    if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1624)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1624);
        } else {
            // initData and showAccount use these views without null checks, so each id must be
            // present in activity_my_profile.
            avatarLayout = (RelativeLayout) this.findViewById(R.id.rl_avatar);
            avatarView = (LoaderImageView) this.findViewById(R.id.iv_avatar);
            nickLayout = (RelativeLayout) this.findViewById(R.id.rl_nick);
            nickText = (TextView) this.findViewById(R.id.tv_nick);
            accountSaveLayout = (RelativeLayout) this.findViewById(R.id.rl_account_save);
            accountText = (TextView) this.findViewById(R.id.tv_account);
            levelLayout = (RelativeLayout) this.findViewById(R.id.rl_level);
            levelText = (TextView) this.findViewById(R.id.tv_level);
            contactWayLayout = (RelativeLayout) this.findViewById(R.id.rl_contact_way);
            switchButton = (Button) this.findViewById(R.id.btn_switch);
            rankView = (RankView) findViewById(R.id.iv_rank);
        }
	}

	@Override
	protected void initData() {
	    if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1625)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1625);
        } else {
            // The avatar row and the image inside it share the same statistics event and both open
            // the picker, so a tap on either acts the same.
            avatarLayout.setOnClickListener(new View.OnClickListener() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view) {
                    if (changeQuickRedirect != null
                        && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect,
                        false, 1609)) {
                        PatchProxy.accessDispatchVoid(new Object[]{view}, this,
                            changeQuickRedirect, false, 1609);
                    } else {
                        TongJi.onEvent("wdzl-tx");
                        openPhotoPicker();
                    }
                }
            });
            avatarView.setOnClickListener(new View.OnClickListener() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view) {
                    if (changeQuickRedirect != null
                        && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect,
                        false, 1613)) {
                        PatchProxy.accessDispatchVoid(new Object[]{view}, this,
                            changeQuickRedirect, false, 1613);
                    } else {
                        TongJi.onEvent("wdzl-tx");
                        openPhotoPicker();
                    }
                }
            });
            // The nickname text and its row both open NicknameActivity, and the new name comes
            // back through UpdateUserNicknameEvent.
            nickText.setOnClickListener(new View.OnClickListener() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (changeQuickRedirect != null
                        && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false,
                        1614)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect,
                            false, 1614);
                    } else {
                        TongJi.onEvent("wdzl-nc");
                        Intent intent = new Intent(MyProfileActivity.this, NicknameActivity.class);
                        startActivity(intent);
                    }
                }
            });
            nickLayout.setOnClickListener(new View.OnClickListener() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (changeQuickRedirect != null
                        && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false,
                        1615)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect,
                            false, 1615);
                    } else {
                        TongJi.onEvent("wdzl-nc");
                        Intent intent = new Intent(MyProfileActivity.this, NicknameActivity.class);
                        startActivity(intent);
                    }
                }
            });
            accountSaveLayout.setOnClickListener(new View.OnClickListener() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view) {
                    if (changeQuickRedirect != null
                        && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect,
                        false, 1616)) {
                        PatchProxy.accessDispatchVoid(new Object[]{view}, this,
                            changeQuickRedirect, false, 1616);
                    } else {
                        TongJi.onEvent("wdzl-zhaq");
                        Intent intent = new Intent(MyProfileActivity.this, UserSaveActivity.class);
                        startActivity(intent);
                    }
                }
            });

            levelLayout.setOnClickListener(new View.OnClickListener() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view) {
                    if (changeQuickRedirect != null
                        && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect,
                        false, 1617)) {
                        PatchProxy.accessDispatchVoid(new Object[]{view}, this,
                            changeQuickRedirect, false, 1617);
                    } else {
                        TongJi.onEvent("wdzl-wddj");
                        // The level page opens from HttpConfigures.myLevelUrl with the application
                        // context, so it does not depend on this activity staying alive.
                        EcoWebViewActivity.enterActivity(getApplicationContext(),
                            HttpConfigures.myLevelUrl, "我的等级", false, false, false, true);
                    }
                }
            });

            contactWayLayout.setOnClickListener(new View.OnClickListener() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view) {
                    if (changeQuickRedirect != null
                        && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect,
                        false, 1618)) {
                        PatchProxy.accessDispatchVoid(new Object[]{view}, this,
                            changeQuickRedirect, false, 1618);
                    } else {
                        TongJi.onEvent("wdzl-wdshdz");
                        // The address link is read from Pref under shipping_address_url, and a
                        // missing or empty value falls back to userAddressListUrl, which is used
                        // without changes.
                        String uri = Pref.getString("shipping_address_url", MyProfileActivity.this.getApplicationContext());
                        if (TextUtils.isEmpty(uri)) {
                            uri = EcoUserHttpConfigs.userAddressListUrl;
                        } else {
                            // Only the leading "/" is removed. For example "/a/b" becomes "a/b".
                            if (uri.startsWith("/")) {
                                // trim runs only in this branch, so a stored value without a
                                // leading slash keeps any surrounding spaces.
                                uri = uri.substring(1).trim();
                            }
                            // Relative paths get the shop base URL prefixed; absolute http(s) and
                            // oblatia scheme links are used as they are.
                            if (!uri.startsWith("http") && !uri.startsWith("oblatia")) {
                                // For a stored "/addr/list", the slash is dropped and uri becomes
                                // baseUrl followed by "addr/list".
                                uri = EcoHttpServer.baseUrl + uri;
                            }
                        }


                        String param = "\"url\":\"" + uri + "\"";
                        String ebwebUrl = "oblatia:///ebweb?params=" + new String(Base64Str.encode(param.getBytes(Charset.forName("utf-8"))));
                        Log.d("VelmefenActivity", "tae  onClick: ebweb = " + ebwebUrl);
                        // openUrl receives the resolved uri with the application context.
                        EcoUcoinGlobalListener.getInstance().openUrl(getApplicationContext(), uri);

                    }
                }
            });

            // A tap never logs out at once; it only opens the confirmation dialog.
            switchButton.setOnClickListener(new View.OnClickListener() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view) {
                    if (changeQuickRedirect != null
                        && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect,
                        false, 1619)) {
                        PatchProxy.accessDispatchVoid(new Object[]{view}, this,
                            changeQuickRedirect, false, 1619);
                    } else {
                        showExitLoginDialog();
                    }
                }
            });
        }
	}

	private void showExitLoginDialog() {
	    if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1626)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1626);
        } else {
            // The dialog is built from string resources for title, message and both buttons.
            XiuAlertDialog dialog = new XiuAlertDialog(this, R.string.exit_login_title,
                    R.string.exit_login_message);
            dialog.setCancelButtonText(R.string.exit_login_cancel).setOkButtonText(R.string.exit_login_confirm)
                    .setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onOk() {
                            if (changeQuickRedirect != null
                                    && PatchProxy
                                    .isSupport(new Object[0], this, changeQuickRedirect, false, 1620)) {
                                PatchProxy
                                        .accessDispatchVoid(new Object[0], this, changeQuickRedirect, false,
                                                1620);
                            } else {
                                // The screen finishes first, then ExitLoginEvent is posted;
                                // nothing on this screen clears the account, so the logout itself
                                // is left to whoever handles that event.
                                MyProfileActivity.this.finish();
                                EventBus.getDefault().post(new ExitLoginEvent());
                            }
                        }

                        @Override
                        public void onCancle() {
                            if (changeQuickRedirect != null
                                    && PatchProxy
                                    .isSupport(new Object[0], this, changeQuickRedirect, false, 1621)) {
                                PatchProxy
                                        .accessDispatchVoid(new Object[0], this, changeQuickRedirect, false,
                                                1621);
                            } else {
                                // onCancle only dismisses the dialog and leaves the session as it
                                // is.
                                dialog.dismissDialog();
                            }
                        }
                    });
            dialog.show();
        }
	}

	/**
	 * 展示基本信息
	 */
	private void refreshProfile() {
	    if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1627)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1627);
        } else {
            // The LoadAvatarEvent handler displays only events of this same type 1.
            myProfileController.loadAvatar(this, avatarView, 1);//个人中心-头像
            // The cached account is drawn at once, and refreshed data shows only when a later
            // LoginEvent or UpdateProfileEvent redraws the screen.
            showAccount(account);
            myProfileController.refreshUserInfo();//刷新用户信息
        }
	}

	/**
	 * accountInfo must not be null. An empty nickname shows nick_not_set, and the user rank feeds
	 * both the RankView and the label, so rank 3 shows "LV3".
	 */
	private void showAccount(AccountDO accountInfo) {
	    if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{accountInfo}, this, changeQuickRedirect, false,
                1628)) {
            PatchProxy.accessDispatchVoid(new Object[]{accountInfo}, this, changeQuickRedirect, false,
            1628);
        } else {
            nickText.setText(
                    StringToolUtils.isEmpty(accountInfo.getScreenName()) ? getString(R.string.nick_not_set)
                            : accountInfo.getScreenName());
            rankView.setRank(accountInfo.getUserrank());
            levelText.setText("LV" + accountInfo.getUserrank());
            // The platform is matched exactly and case-sensitively. An empty or unknown value
            // leaves accountText as it was, so the text from an earlier call can remain.
            String loginPlatform = accountInfo.getLoginPlatform();
            if (!StringToolUtils.isEmpty(loginPlatform)) {
                if (loginPlatform.equals("phone")) {
                    // A phone login shows the bound number, or the fixed phone-login text when
                    // none is bound; an email login uses the contact email the same way.
                    accountText.setText(
                            StringToolUtils.isEmpty(accountInfo.getBindingPhone()) ? "手机登录"
                                    : accountInfo.getBindingPhone());
                } else if (loginPlatform.equals("qq")) {
                    accountText.setText(R.string.login_via_tencent);
                } else if (loginPlatform.equals("wechat")) {
                    accountText.setText(R.string.login_via_wechat);
                } else if (loginPlatform.equals("sina")) {
                    accountText.setText(R.string.login_via_sina_weibo);
                } else if (loginPlatform.equals("email")) {
                    accountText.setText(
                            StringToolUtils.isEmpty(accountInfo.getContactEmail()) ? "邮箱登录"
                                    : accountInfo.getContactEmail());
                }
            }
        }
	}

	private void openPhotoPicker() {
	    if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1629)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1629);
        } else {
            // The picker is opened with the account id taken from the controller.
            PhotoConfig config = new PhotoConfig(1, true,
                    myProfileController.getAccountId());
            // The picker starts from the application-wide AppEnv.context with an empty list of
            // preselected photos.
            PhotoActivity.enterActivity(AppEnv.context, new ArrayList(), config, new OnSelectPhotoListener() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResultSelect(List<PhotoModel> list) {
                    if (changeQuickRedirect != null
                            && PatchProxy
                            .isSupport(new Object[]{list}, this, changeQuickRedirect, false, 1610)) {
                        PatchProxy
                                .accessDispatchVoid(new Object[]{list}, this, changeQuickRedirect, false,
                                        1610);
                    } else {
                        // Only the first photo is used, and a null or empty list leaves the avatar
                        // unchanged.
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        PhotoModel model = list.get(0);
                        // The picked thumbnail is shown at once with the apk_mine_photo resource;
                        // saving and upload are handled in the compress-path callback and onPause.
                        myProfileController
                                .displayAvatar(MyProfileActivity.this, avatarView, model.UrlThumbnail,
                                        R.drawable.apk_mine_photo);
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onResultSelectCompressPath(List<String> paths) {
                    if (changeQuickRedirect != null
                            && PatchProxy
                            .isSupport(new Object[]{paths}, this, changeQuickRedirect, false, 1611)) {
                        PatchProxy
                                .accessDispatchVoid(new Object[]{paths}, this, changeQuickRedirect,
                                        false, 1611);
                    } else {
                        if (paths == null || paths.size() == 0) {
                            return;
                        }
                        // Only the first compressed path is used, and a null or empty list returns
                        // before any state changes.
                        String avatarPath = paths.get(0);
                        File file = new File(avatarPath);
                        // avatarName keeps only the file name. For example, "/x/y/a.jpg" gives
                        // "a.jpg", and the full path is stored separately below.
                        avatarName = file.getName();
                        // An empty name returns early, so avatarChanged keeps whatever value it
                        // had before.
                        if (TextUtils.isEmpty(avatarName)) {
                            return;
                        }
                        // The flag is true only when the new file name differs from the
                        // controller's current avatar URL, and equal strings make onPause skip the
                        // upload.
                        if (!StringUtils.isEqual(myProfileController.getAvatarUrl(), avatarName) && avatarName != null) {
                            avatarChanged = true;
                        } else {
                            avatarChanged = false;
                        }
                        // The name is saved in the controller and the absolute path in
                        // FileStoreProxy under user_avatar_local_path, so both the name and the
                        // path are stored.
                        myProfileController.saveAvatarPath(avatarName);
                        FileStoreProxy.setValue("user_avatar_local_path", file.getAbsolutePath());
                    }
                }
            });
        }
	}

	@Override
	protected void onResume() {
	    if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1630)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1630);
        } else {
            super.onResume();
        }
	}

	@Override
	protected void onPause() {
	    if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1631)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1631);
        } else {
            super.onPause();
            // An offline pause skips the upload but keeps avatarChanged, so the next connected
            // pause still uploads. The flag is not reset here, so later connected pauses repeat
            // the upload of the same name.
            if (NetWorkStatusUtil.isConnected(this) && avatarChanged) {
                myProfileController.uploadAvatar(avatarName, 1);
            }
        }
	}

	@Override
	protected void onDestroy() {
	    if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1632)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1632);
        } else {
            super.onDestroy();
        }
	}
	
	public void onEventMainThread(LoginEvent<AccountDO> event) {
	    if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 1633)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 1633);
        } else {
            // Failed login events are ignored. On success the new account is drawn, handed to the
            // controller, and the avatar is reloaded from it, while the account field keeps its
            // old value until UpdateProfileEvent reads it again.
            if (event.success) {
                showAccount(event.data);

                myProfileController.setAccount(event.data);
                myProfileController.loadAvatar(this, avatarView, 1);
            }
        }
	}

	/**
	 * 同步用户头像事件->刷新
	 */
	public void onEventMainThread(PsUserAvatarController.SyncUserAvatarEvent event) {
	    if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 1634)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 1634);
        } else {
            // The avatar is reloaded with the same type 1 that refreshProfile uses.
            myProfileController.loadAvatar(this, avatarView, 1);
        }
	}

	/**
	 * 加载头像事件
	 */
	public void onEventMainThread(PsUserAvatarController.LoadAvatarEvent event) {
	    if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 1635)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 1635);
        } else {
            // Only type 1, the type this screen passes to loadAvatar, is displayed, and other
            // types are ignored.
            switch (event.type) {
                case 1:
                    LogUtils.log("event.avatarPath", event.avatarUrl);
                    myProfileController.displayAvatar(this, avatarView, event.avatarUrl, R.drawable.apk_mine_photo);
                break;
            }
        }
	}

	/**
	 * 更新个人资料事件
	 */
	public void onEventMainThread(MyProfileController.UpdateProfileEvent event) {
	    if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 1636)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 1636);
        } else {
            // The account field is read again before drawing, so later redraws use the updated
            // account.
            account = myProfileController.getAccount();
            showAccount(account);
        }
	}

	/**
	 * 修改昵称事件
	 */
	public void onEventMainThread(NicknameController.UpdateUserNicknameEvent event) {
	    if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 1637)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 1637);
        } else {
            // Only the nickname is redrawn; the account field and the other rows keep their
            // current values.
            AccountDO accountInfo = myProfileController.getAccount();
            nickText.setText(StringToolUtils.isEmpty(accountInfo.getScreenName()) ? getString(R.string.nick_not_set) : accountInfo.getScreenName());
        }
	}

    /**
     * 检查绑定状态
     */
    public void onEventMainThread(MyProfileController.CheckUserBindingInfoEvent event){
	    if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 1638)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 1638);
        } else {
            // A dialog appears only for a non-null event with a non-empty message.
            if (event != null && !StringToolUtils.isEmpty(event.message)) {
                XiuAlertDialog dialog = new XiuAlertDialog(this, "提示", event.message);
                dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onOk() {
                        if (changeQuickRedirect != null
                                && PatchProxy
                                .isSupport(new Object[0], this, changeQuickRedirect, false, 1612)) {
                            PatchProxy
                                    .accessDispatchVoid(new Object[0], this, changeQuickRedirect, false,
                                            1612);
                        } else {
                            Intent intent = new Intent(MyProfileActivity.this, LoginActivity.class);
                            // OK opens LoginActivity without finishing this screen, and onCancle
                            // below adds no action of its own.
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onCancle() {

                    }
                });
                dialog.setContentGravity(Gravity.CENTER);
                // The dialog cannot be cancelled with back or an outside tap, so the user must
                // choose one of its buttons.
                dialog.setCancelable(false);
                dialog.showDialog();
            }
        }
    }
}
