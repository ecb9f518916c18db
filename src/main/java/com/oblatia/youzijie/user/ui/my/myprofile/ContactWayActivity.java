/*
 * Lets the user edit the delivery contact stored on the account: receiver name, detailed address,
 * zip code, phone, and a province/city/zone region. The overridden setup hooks build the views and
 * listeners, then initData takes the account from the injected controller, copies its region ids
 * into fields, fills the form and has the controller prepare region data.
 * DataBaseInitFinishedEvent later supplies the three region lists and the region label. A region
 * confirmed in AddressDialog replaces the id fields. Saving validates the form and hands it to the
 * controller, and its PostUserAddressEvent writes the server result back into the account and
 * closes the screen. Back presses compare the form with the account and ask before discarding
 * edits.
 */
package com.oblatia.youzijie.user.ui.my.myprofile;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.youzijie.common.widget.PsAlertDialog;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.controller.my.ContactWayController;
import com.oblatia.youzijie.user.data.AddressDO;
import com.oblatia.youzijie.user.data.ReceiverInfoDO;
import com.oblatia.youzijie.user.ui.BaseUserActivity;
import com.oblatia.youzijie.user.widget.AddressDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

/**
 * 添加收货地址、编辑收货地址的activity
 */

public class ContactWayActivity extends BaseUserActivity {

    /**
     * Robust patch hook. In every method that checks it, a set hook that PatchProxy reports as
     * supporting the call receives the arguments through accessDispatchVoid, and the method's own
     * body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Source of the account, region names and lists, persistence and address posting. Its results
     * come back through the onEventMainThread handlers below, so it must be injected before
     * initData runs.
     */
    @Inject
    ContactWayController contactWayController;
    private EditText nameEdit;                //收货人姓名
    private EditText addressDetailEdit;        //详细地址
    private EditText zipCodeEdit;            //邮政编码
    private EditText phoneEdit;                //电话号码
    private Button saveButton;                    //保存按钮
    private TextView provinceText;                //省市区选择框
    private RelativeLayout provinceLayout;

    private PhoneProgressDialog progressDialog;
    private PsAlertDialog leaveAlertDialog;


    /**
     * The province, city and zone ids of the current selection. They start from the account and
     * are replaced only when a dialog choice is confirmed. They are what saveAddress sends and
     * what the success handler stores. updateRegionText resets all three to the account's ids,
     * which discards any unsaved choice.
     */
    private int provinceId;
    private int cityId;
    private int zoneId;
    /**
     * These stay null until DataBaseInitFinishedEvent fills them. showRegionDialog passes them to
     * the dialog in whatever state they are in.
     */
    private List<AddressDO> provinceList;
    private List<AddressDO> cityList;
    private List<AddressDO> zoneList;


    /**
     * The cached account is the baseline that confirmExit compares against. It is mutated and
     * saved after a successful post.
     */
    private AccountDO account;
    /**
     * Region label built from the account's ids. It restores the label when a dialog is cancelled
     * and serves as the region baseline for change detection.
     */
    private String regionText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contactway;
    }

    @Override
    protected void initTitleBar() {

        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1573)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1573);
        } else {
            super.initTitleBar();
            titleBarCommon.setTitle(R.string.my_address);

            // The title bar's back button goes through confirmExit, just like the hardware back
            // key, so unsaved edits are prompted for either way.
            titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {

                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 1566)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 1566);
                    } else {
                        confirmExit();
                    }

                }
            });
        }
    }


    @Override
    protected void initViews() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1574)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1574);
        } else {
            // The dialog is created once and reused. confirmExit installs a fresh listener on it
            // each time it is shown.
            leaveAlertDialog = new PsAlertDialog(this, R.string.prompt, R.string.promote_address_leave_with_unsave);
            progressDialog = new PhoneProgressDialog();

            nameEdit = (EditText) findViewById(R.id.et_name);
            provinceLayout = (RelativeLayout) findViewById(R.id.rl_province);
            provinceText = (TextView) findViewById(R.id.tv_province);
            addressDetailEdit = (EditText) findViewById(R.id.et_address_detail);
            zipCodeEdit = (EditText) findViewById(R.id.et_zip_code);
            phoneEdit = (EditText) findViewById(R.id.et_phone_number);
            saveButton = (Button) findViewById(R.id.btn_save);
        }
    }


    @Override
    protected void initData() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1575)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1575);
        } else {
            // The controller is initialised with the environment before the account is read. The
            // account's ids are copied so the region dialog opens on the saved region.
            contactWayController.init(AppEnv.environment);
            account = contactWayController.getAccount();

            provinceId = account.getUserProvinceId();
            cityId = account.getUserCityId();
            zoneId = account.getUserZoneId();

            refreshAddress();
        }

    }


    @Override
    protected void initListeners() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1576)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1576);
        } else {
            provinceLayout.setOnClickListener(new View.OnClickListener() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {

                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 1567)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 1567);
                    } else {
                        showRegionDialog();
                    }
                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 1568)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 1568);
                    } else {
                        saveAddress();
                    }
                }
            });
        }
    }

    /**
     * 用账号信息填充表单，并加载地区数据
     */
    private void refreshAddress() {

        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1577)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1577);
        } else {
            // The text fields are filled right away. The region lists come later, from the
            // DataBaseInitFinishedEvent handler, after initDatabase.
            fillForm(account);
            contactWayController.initDatabase();
        }

    }

    /**
     * 填充表单
     */
    private void fillForm(AccountDO accountDO) {

        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{accountDO}, this, changeQuickRedirect, false, 1578)) {
            PatchProxy.accessDispatchVoid(new Object[]{accountDO}, this, changeQuickRedirect, false, 1578);
        } else {
            // Only the four text fields are set here. The region label comes from
            // updateRegionText, which also resets the id fields to those of accountDO's source
            // account.
            nameEdit.setText(accountDO.getReceiverName());
            addressDetailEdit.setText(accountDO.getReceiverAddress());
            zipCodeEdit.setText(accountDO.getReceiverZipCode());
            phoneEdit.setText(accountDO.getReceiverPhone());

            updateRegionText();
        }
    }

    /**
     * 选择省市区
     */
    private void showRegionDialog() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1579)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1579);
        } else {
            // The dialog receives the current ids, the lists (possibly still null) and the
            // controller. The anonymous subclass reacts to its preview and confirm callbacks.
            new AddressDialog(
                    this,
                    provinceId,
                    cityId,
                    zoneId,
                    provinceList,
                    cityList,
                    zoneList,
                    contactWayController) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onAddressSelected(String shengName,
                                              String shiName, String quName) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{shengName, shiName, quName}, this, changeQuickRedirect, false, 1570)) {
                        PatchProxy.accessDispatchVoid(new Object[]{shengName, shiName, quName}, this, changeQuickRedirect, false, 1570);
                    } else {
                        // A preview only changes the label and leaves the ids alone. The names are
                        // joined with no separator, so "A", "B" and "C" show as "ABC".
                        String allName = shengName + shiName + quName;
                        ContactWayActivity.this.provinceText.setText(allName);
                    }

                }

                @Override
                public void onAddressConfirmed(boolean confirmed,
                                               int shengId, int shiId, int quId, String shengName, String shiName,
                                               String quName) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(confirmed), new Integer(shengId), new Integer(shiId), new Integer(quId), shengName, shiName, quName}, this, changeQuickRedirect, false, 1569)) {
                        PatchProxy.accessDispatchVoid(new Object[]{new Boolean(confirmed), new Integer(shengId), new Integer(shiId), new Integer(quId), shengName, shiName, quName}, this, changeQuickRedirect, false, 1569);
                    } else {
                        // Only a confirmed choice updates the ids. Otherwise the label reverts to
                        // regionText and the ids keep whatever value they already had.
                        if (confirmed) {
                            LogUtils.log("VelmefenActivity", "-->shengId:" + shengId + "-->shiId:" + shiId + "-->quId:" + quId);

                            ContactWayActivity.this.provinceId = shengId;
                            ContactWayActivity.this.cityId = shiId;
                            ContactWayActivity.this.zoneId = quId;

                            String allName = shengName + shiName + quName;
                            ContactWayActivity.this.provinceText.setText(allName);
                        } else {
                            ContactWayActivity.this.provinceText.setText(ContactWayActivity.this.regionText);
                        }

                    }
                }
            }.show();
        }
    }

    /**
     * 点击保存，保存收货人信息
     */
    public void saveAddress() {

        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1580)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1580);
        } else {
            // The whole validation and post runs in this try, so any exception is only printed and
            // the user sees no message.
            try {

                String receiver_name;
                String receiver_address;
                String receiver_zipcode;
                String receiver_phone;
                String receiver_provice;

                receiver_name = nameEdit.getText().toString();
                receiver_address = addressDetailEdit.getText().toString();
                receiver_zipcode = zipCodeEdit.getText().toString();
                receiver_phone = phoneEdit.getText().toString();
                // The region check below uses the label text, not the ids.
                receiver_provice = provinceText.getText().toString();

                // Connectivity is checked first, so an offline user sees only this toast, whatever
                // the form holds.
                if (!NetWorkStatusUtil.isConnected(this)) { //网络不可用
                    ToastUtils.show(this, "网络连接失败，请检查网络设置");
                    return;
                }

                // The checks run in a fixed order, and the first one that fails shows its toast
                // and returns, so only one problem is reported per tap.
                if (StringUtils.isEmpty(receiver_name)) { //判断收货人姓名
                    ToastUtils.show(this, " 请输入收货人姓名哦~");
                    return;
                }
                if (StringUtils.isEmpty(receiver_address)) { //判断详细地址
                    ToastUtils.show(this, " 请输入详细地址哦~");
                    return;
                }
                if (StringUtils.isEmpty(receiver_zipcode)) { //判断邮编
                    ToastUtils.show(this, " 请输入收货人邮编哦~");
                    return;
                }
                // The zip code must be exactly 6 characters, so "10001" is rejected and "100010"
                // passes. The characters themselves are not checked here.
                if (receiver_zipcode.length() != 6) { //判断邮编
                    ToastUtils.show(this, " 请输入正确的收货人邮编哦~");
                    return;
                }
                if (StringUtils.isEmpty(receiver_phone)) { //判断联系电话
                    ToastUtils.show(this, " 请输入收货人联系电话哦~");
                    return;
                }
                // A non-empty phone must also pass StringUtils.isPhoneNumber.
                if (!StringUtils.isPhoneNumber(receiver_phone)) { //检验电话号码的合法性
                    ToastUtils.show(this, "请输入正确的电话号码哦~");
                    return;
                }

                // Only an empty label fails here. A label that comes only from a preview still
                // passes, and the ids sent are the last confirmed or account values.
                if (StringUtils.isEmpty(receiver_provice)) { //判断选择省市区
                    ToastUtils.show(this, "请选择省市区哦~");
                    return;
                }

                // The account's address id is sent along with the form. The success handler
                // replaces it with the id the server returns.
                String userAddressId = account.getUserAddressId();
                // 显示progressDialog
                new PhoneProgressDialog();
                // The static progress dialog stays up until the PostUserAddressEvent handler
                // dismisses it with the same static API.
                PhoneProgressDialog.show(ContactWayActivity.this, "正在保存", null);

                LogUtils.log("VelmefenActivity", "provinceId:" + provinceId + "->cityId:" + cityId + "-->zoneId:" + zoneId);
                // The region is sent as the three id fields. The result arrives as
                // PostUserAddressEvent.
                contactWayController.postUserAddress(
                        userAddressId,
                        receiver_name,
                        receiver_address,
                        receiver_zipcode,
                        receiver_phone,
                        provinceId,
                        cityId,
                        zoneId
                );

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1581)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1581);
        } else {
            // The hardware back key gets the same unsaved-changes check as the title bar button.
            confirmExit();
        }
    }

    /**
     * 返回前检查是否有未保存的修改
     */
    private void confirmExit() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1582)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1582);
        } else {
            //如果用户修改了内容，返回的时候提示用户
            String receiver_name = nameEdit.getText().toString();
            String receiver_address = addressDetailEdit.getText().toString();
            String receiver_provice = provinceText.getText().toString();

            String receiver_zipcode = zipCodeEdit.getText().toString();
            String receiver_phone = phoneEdit.getText().toString();

            // The form counts as unchanged only when all five values match. The region is compared
            // as label text against regionText. A confirmed new region therefore counts as a
            // change, while a cancelled dialog restores regionText and counts as unchanged.
            boolean isContactWayDetailUnchange = //本地数据没有变更过
                    (StringToolUtils.isEqual(
                            receiver_name,
                            account.getReceiverName()) &&//姓名
                            StringToolUtils.isEqual(receiver_address, account.getReceiverAddress()) &&//地址
                            StringToolUtils.isEqual(receiver_zipcode, account.getReceiverZipCode()) &&// 邮政编码
                            StringToolUtils.isEqual(receiver_phone, account.getReceiverPhone()) &&// phone_number
                            StringToolUtils.isEqual(receiver_provice, regionText));// provincezone

            if (!isContactWayDetailUnchange) {
                // A new listener is installed on each call because the dialog instance is shared.
                leaveAlertDialog.setOnDialogClickListener(new PsAlertDialog.onDialogClickListener() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onOk() {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1571)) {
                            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1571);
                        } else {
                            // ContactWayActivity.super calls the parent's onBackPressed directly,
                            // skipping this class's override, which would otherwise run
                            // confirmExit and prompt again.
                            ContactWayActivity.super.onBackPressed();
                            leaveAlertDialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1572)) {
                            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1572);
                        } else {
                            leaveAlertDialog.dismiss();
                        }
                    }
                });
                leaveAlertDialog.show();
            } else {
                // Nothing was edited, so the screen leaves without a prompt, again through the
                // parent's handler.
                super.onBackPressed();
            }
        }
    }

    /**
     * Builds the label from the account's ids, not from the current fields, by joining the three
     * region names with no separator. Before that it resets the id fields to the account's values.
     */
    private void updateRegionText() {

        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1583)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1583);
        } else {
            provinceId = account.getUserProvinceId();
            cityId = account.getUserCityId();
            zoneId = account.getUserZoneId();

            regionText = contactWayController.getRegionName(provinceId)
                    + contactWayController.getRegionName(cityId)
                    + contactWayController.getRegionName(zoneId);

            provinceText.setText(regionText);
        }
    }

    // 接收保存地址的结果
    public void onEventMainThread(ContactWayController.PostUserAddressEvent event) {

        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 1584)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 1584);
        } else {
            // On success, the receiver fields and address id are taken from the server's
            // ReceiverInfoDO, and the region ids from this screen's fields. The account is then
            // saved, other subscribers are notified through a WebViewEvent, and the activity
            // finishes.
            if (event.result.isSuccess()) {
                //修改地址成功后更改本地缓存账号信息
                ReceiverInfoDO updateProfile = (ReceiverInfoDO) event.result.getResult();

                account.setReceiverName(updateProfile.recipient);                    // recipient
                account.setReceiverAddress(updateProfile.detail_new);            // detail_new
                account.setReceiverZipCode(updateProfile.postcode);                // postcode
                account.setReceiverPhone(updateProfile.phone_number);                // phone_number
                account.setUserAddressId(updateProfile.id);                    // id
                account.setUserProvinceId(provinceId);                        // province_id
                account.setUserCityId(cityId);                                // city_id
                account.setUserZoneId(zoneId);                                // zone_id

                contactWayController.saveAccount(account);

                ToastUtils.show(this, "保存成功~");
                EventBus.getDefault().post(new WebViewEvent(12));
                finish();
            } else {
                ToastUtils.show(this, "保存失败~请重试");
            }

            // The progress dialog is dismissed on both success and failure.
            PhoneProgressDialog.dismiss(this);
        }

    }


    public void onEventMainThread(ContactWayController.DataBaseInitFinishedEvent event) {

        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 1585)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 1585);
        } else {
            // The city and zone lists are looked up by the province and city ids held when the
            // event arrives.
            provinceList = contactWayController.getProvinceList();
            cityList = contactWayController.getCityList(provinceId);
            zoneList = contactWayController.getZoneList(cityId);

            // This also resets the ids to the account's and redraws the label once region names
            // can be resolved.
            updateRegionText();
        }
    }

    public void onEventMainThread(ContactWayController.UpdateContactWayEvent event) {

        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 1586)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 1586);
        } else {
            // The account is re-read from the controller and the form refilled, so the baseline
            // for confirmExit changes as well.
            account = contactWayController.getAccount();
            fillForm(account);
        }


    }


}
