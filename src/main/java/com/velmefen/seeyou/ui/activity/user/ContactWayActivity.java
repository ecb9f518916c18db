/*
 * An Android screen where the user edits a delivery address: receiver name, detail, zipcode, phone
 * and a province/city/district region. onCreate finds the views, opens the region database and
 * fills the fields from values stored in AccountHelper (initLogic), then asks UserNameManager to
 * fetch the address and refills only if nothing was edited meanwhile. Saving validates the inputs,
 * sends the update through UserNameManager and, on success, writes the values back to
 * AccountHelper and, when opened through a protocol URI, returns them as JSON to the top web view.
 * Back navigation compares the fields with the stored values and asks before discarding edits.
 */
package com.velmefen.seeyou.ui.activity.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.controller.AddressController;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.account.utils.ToastCompat;
import com.velmefen.seeyou.ui.activity.user.controller.UserNameManager;
import com.velmefen.seeyou.ui.activity.user.login.controller.OnCancelDummy;
import com.velmefen.seeyou.ui.dialog.bottom.AddressDialog;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.common.Callback;
import com.oblatia.framework.ui.listener.OnActivityListener;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 我的地址
 */
@SuppressLint("ResourceAsColor")
public class ContactWayActivity extends PeriodBaseActivity {

    private static final String TAG = "ContactWayActivity";

    private EditText nameInput;
    private EditText detailInput;
    private EditText zipcodeInput;
    private EditText phoneInput;
    private TextView regionView;
    private Button saveButton;
    /**
     * Region ids are loaded from AccountHelper in initLogic and replaced only when the picker
     * confirms a choice; they are sent with the update and stored on success.
     */
    private int provinceId, cityId, districtId;
    /**
     * Region text as built by the last initLogic run; isAddressUnchanged compares the shown region
     * against this instead of against region ids.
     */
    private String originalRegion = "";
    private RelativeLayout regionLayout;
    private XiuAlertDialog leaveDialog;
    /**
     * True when the intent carries a URI call parameter; it makes a successful save send JSON to
     * the web page and makes leaving post a WebViewEvent.
     */
    private boolean fromProtocol;
    private AccountHelper accountHelper;
    /**
     * Static so that enterActivity can hand it over before an instance exists; a second
     * enterActivity call overwrites it, and onDestroy notifies and clears it.
     */
    private static OnActivityListener activityListener;

    /**
     * 将地址信息封装到json中
     */
    private String buildAddressJson(String address, String receiver, String detail, String zipcode, String phone, int provinceId, int cityId, int districtId) {
        // Region ids go in as numbers under province/city/area, text fields as strings; if
        // building fails the exception is printed and an empty string is returned.
        try {
            JSONObject locationObject = new JSONObject();
            locationObject.put("address", address);
            locationObject.put("recipient", receiver);
            locationObject.put("phone_number", phone);
            locationObject.put("postcode", zipcode);
            locationObject.put("detail", detail);
            locationObject.put("province", provinceId);
            locationObject.put("city", cityId);
            locationObject.put("area", districtId);
            return locationObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 修改收货信息
     */
    private void saveAddress() {
        try {
            final String receiverName = nameInput.getText().toString();
            final String detailStr = detailInput.getText().toString();
            final String postNo = zipcodeInput.getText().toString();
            final String contactWay = phoneInput.getText().toString();
            final String addressStr = regionView.getText().toString();
            // The network check runs before any field check, so offline the user sees only the
            // network message.
            if (!NetWorkStatusUtils.isConnected(this)) {
                ToastCompat.showToast(ContactWayActivity.this, "网络连接失败，请检查网络设置");
                return;
            }
            if (StringUtils.isEmpty(receiverName)) {
                ToastCompat.showToast(ContactWayActivity.this, " 请输入收货人姓名哦~");
                return;
            }
            if (StringUtils.isEmpty(detailStr)) {
                ToastCompat.showToast(ContactWayActivity.this, " 请输入详细地址哦~");
                return;
            }
            if (StringUtils.isEmpty(postNo)) {
                ToastCompat.showToast(ContactWayActivity.this, " 请输入收货人邮编哦~");
                return;
            }
            // Only the character count is checked: "12345" is rejected, while any six characters
            // pass.
            if (postNo.length() != 6) {
                ToastCompat.showToast(ContactWayActivity.this, " 请输入正确的收货人邮编哦~");
                return;
            }
            if (StringUtils.isEmpty(contactWay)) {
                ToastCompat.showToast(ContactWayActivity.this, " 请输入收货人联系电话哦~");
                return;
            }
            // Again only the length counts: a 10-character number such as "1380013800" is
            // rejected, an 11-character one passes.
            if (contactWay.length() != 11) {
                ToastCompat.showToast(ContactWayActivity.this, "联系方式有误,请输入正确的手机号码.");
                return;
            }
            // The region is checked through its displayed text, which setAddressText blanks when
            // the name was empty or "null".
            if (StringUtils.isEmpty(addressStr)) {
                ToastCompat.showToast(ContactWayActivity.this, "请选择省市区哦~");
                return;
            }
            // The aid of the stored address identifies which record the update replaces.
            String userAddressAid = AccountHelper.getInstance(getApplicationContext()).getUserAddressAid();
            PhoneProgressDialog.showMessageDialog(ContactWayActivity.this, "正在保存", new OnCancelDummy());

            LogUtils.i(TAG, "shengId:" + provinceId + "->shiId:" + cityId + "-->quId:" + districtId);
            // The address-synced flag is cleared before the request starts, whatever its outcome.
            AccountHelper.getInstance(getApplicationContext()).setUserAddressSync(false);
            // onFailed dismisses the progress dialog and falls back to a default message when the
            // server gives none.
            UserNameManager.getInstance().updateAddress(ContactWayActivity.this, userAddressAid, receiverName, detailStr, postNo, contactWay, provinceId, cityId, districtId, new UserNameManager.onUserAddressSuccessUpdateListener() {
                @Override
                public void onFailed(String errorMsg) {
                    PhoneProgressDialog.dismissDialog(ContactWayActivity.this);
                    if (StringUtils.isEmpty(errorMsg)) {
                        errorMsg = "保存失败~请重试";
                    }
                    ToastCompat.showToast(ContactWayActivity.this, errorMsg);
                }

                @Override
                public void onSuccess() {
                    ToastCompat.showToast(ContactWayActivity.this, "收货地址保存成功~");
                    // Storing the saved values locally makes isAddressUnchanged and the next
                    // initLogic agree with what was just sent.
                    accountHelper.setUserAddressReceiver(receiverName);
                    accountHelper.setUserAddress(detailStr);
                    accountHelper.setUserAddressZipcode(postNo);
                    accountHelper.setUserCellphone(contactWay);
                    accountHelper.setUserShengId(provinceId);
                    accountHelper.setUserShiId(cityId);
                    accountHelper.setUserQuId(districtId);
                    PhoneProgressDialog.dismissDialog(ContactWayActivity.this);
                    // The JSON carries the displayed region text plus the ids, and is dispatched
                    // before finish closes the screen.
                    if (fromProtocol) { //通过协议进入时把地址回传给网页
                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "user/address",
                                buildAddressJson(addressStr, receiverName, detailStr, postNo, contactWay, provinceId, cityId, districtId));
                    }
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示地址选择器，选择完成后更新省市区的显示
     */
    private void showRegionPicker() {
        // The picker opens on the currently held ids, so it starts at the last confirmed or loaded
        // region.
        new AddressDialog(this, provinceId, cityId, districtId) {
            @Override
            public void onAddressSelected(boolean isRealyPicker, int selectedProvinceId, int selectedCityId, int selectedDistrictId, String provinceName,
                                          String cityName, String zoneName) {
                // Only a confirmed pick replaces the ids and region text.
                if (isRealyPicker) {
                    LogUtils.i(TAG, "-->shengId:" + selectedProvinceId + "-->shiId:" + selectedCityId + "-->quId:" + selectedDistrictId);
                    provinceId = selectedProvinceId;
                    cityId = selectedCityId;
                    districtId = selectedDistrictId;
                    String fullRegionName = provinceName + cityName + zoneName;
                    setAddressText(regionView, fullRegionName);
                } else {
                    //未确认选择时，恢复显示当前选中的省市区
                    AddressController addressController = AddressController.getInstance();
                    // Without confirmation, the text left by onAddressChanged while scrolling is
                    // replaced by names built from the unchanged ids.
                    setAddressText(regionView, addressController.getRegionName(provinceId)
                            + addressController.getRegionName(cityId) + addressController.getRegionName(districtId));
                }
            }

            @Override
            public void onAddressChanged(String provinceName, String cityName, String zoneName) {
                // Only the text follows the scroll here; the ids stay unchanged until
                // onAddressSelected confirms, so text and ids can differ meanwhile.
                String fullRegionName = provinceName + cityName + zoneName;
                setAddressText(regionView, fullRegionName);
            }
        }.show();
    }

    /**
     * 判断收货信息是否与已保存的一致
     */
    private boolean isAddressUnchanged() {
        String receiverName = nameInput.getText().toString();
        String detailStr = detailInput.getText().toString();
        String regionName = regionView.getText().toString();
        String zipcode = zipcodeInput.getText().toString();
        String phone = phoneInput.getText().toString();
        AccountHelper accountHelper = AccountHelper.getInstance(getApplicationContext());
        // Each field is compared with its stored value through a null-tolerant equals; any single
        // difference counts as unsaved.
        return StringUtil.equalsSafe(receiverName, accountHelper.getUserAddressReceiver())
                && StringUtil.equalsSafe(detailStr, accountHelper.getUserAddress())
                && StringUtil.equalsSafe(zipcode, accountHelper.getUserAddressZipcode())
                && StringUtil.equalsSafe(phone, accountHelper.getUserCellphone())
                && StringUtil.equalsSafe(regionName, originalRegion);
    }

    /**
     * 当前显示的收货信息及省市区id
     */
    private String currentFieldsSnapshot() {
        // Fields are newline-joined and ids comma-joined, e.g. "Li\nRoad
        // 1\n100000\n13800000000\nXY\n1,2,3"; any edit or region pick changes the string.
        return nameInput.getText() + "\n" + detailInput.getText() + "\n" + zipcodeInput.getText() + "\n"
                + phoneInput.getText() + "\n" + regionView.getText() + "\n" + provinceId + "," + cityId + "," + districtId;
    }

    /**
     * 设置收货地址的显示
     */
    private void setAddressText(TextView addressView, String addressText) {
        try {
            // Empty text and the literal string "null" both show as a blank field; EditTexts also
            // come through here, since they are TextViews.
            if (TextUtils.isEmpty(addressText) || addressText.equals("null")) {
                // Blank fields get the black_b colour and filled ones red_b, so the colour marks
                // whether a value is present.
                SkinManager.getInstance().setTextColor(addressView, R.color.black_b);
                addressView.setText("");
            } else {
                SkinManager.getInstance().setTextColor(addressView, R.color.red_b);
                addressView.setText(addressText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is stored before the start, so the new instance can report its close through
     * onDestroy.
     */
    public static void enterActivity(final Context context, final OnActivityListener listener) {
        activityListener = listener;
        Helper.startActivityNewTask(context, ContactWayActivity.class);
    }

    private void getIntentData() {
        // This only ever sets the flag to true; without a call parameter it keeps its default
        // false.
        if (ProtocolUtil.hasUriCallParam(getIntent())) {
            fromProtocol = true;
        }
    }

    public static Intent getNotifyIntent(Context context) {
        Intent intent = new Intent(context, ContactWayActivity.class);
        // NEW_TASK is needed when the intent is started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 读取已保存的收货信息并显示
     */
    private void initLogic() {
        // This assignment sets the field that the save success callback uses, so initLogic must
        // run before any save.
        accountHelper = AccountHelper.getInstance(getApplicationContext());
        setAddressText(nameInput, accountHelper.getUserAddressReceiver());
        setAddressText(detailInput, accountHelper.getUserAddress());
        setAddressText(zipcodeInput, accountHelper.getUserAddressZipcode());
        setAddressText(phoneInput, accountHelper.getUserCellphone());
        // Loaded ids become the picker's start point and the values sent on save.
        provinceId = accountHelper.getUserShengId();
        cityId = accountHelper.getUserShiId();
        districtId = accountHelper.getUserQuId();

        AddressController addressController = AddressController.getInstance();
        // Names come from the region database, so initAddressDb must already have run, as onCreate
        // ensures.
        String provinceName = addressController.getRegionName(provinceId),
                cityName = addressController.getRegionName(cityId),
                districtName = addressController.getRegionName(districtId);
        String regionName = provinceName + cityName + districtName;
        // Reset on every run, including the refill after the fetch, so unsaved-change checks
        // compare against the latest loaded region.
        originalRegion = regionName;
        setAddressText(regionView, regionName);
    }

    private void initUI() {
        // titleBarCommon is provided by the base activity.
        titleBarCommon.setTitle(R.string.contact_info);
        saveButton = (Button) findViewById(R.id.btnSave);
        nameInput = (EditText) findViewById(R.id.et_address_target_name);
        detailInput = (EditText) findViewById(R.id.et_address_detail);
        zipcodeInput = (EditText) findViewById(R.id.et_address_zipcode);
        phoneInput = (EditText) findViewById(R.id.et_address_phone_number);
        regionLayout = (RelativeLayout) findViewById(R.id.rl_shengshiqu);
        regionView = (TextView) findViewById(R.id.tv_shengshiqu_content);
        // The leave dialog is built once and reused on every back press.
        leaveDialog = new XiuAlertDialog(this, R.string.prompt, R.string.promote_address_leave_with_unsave);
        // Listeners are attached only after every view has been found, since they reference these
        // fields.
        setListener();
    }

    private void setListener() {
        regionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegionPicker();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });

        // On focus loss the field is passed through setAddressText again, so its colour follows
        // whether it is now empty.
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setAddressText(nameInput, nameInput.getText().toString());
                }
            }
        });

        detailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setAddressText(detailInput, detailInput.getText().toString());
                }
            }
        });

        zipcodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setAddressText(zipcodeInput, zipcodeInput.getText().toString());
                }
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setAddressText(phoneInput, phoneInput.getText().toString());
                }
            }
        });

        // The title bar's back button goes through onBackPressed, so it gets the same
        // unsaved-change check.
        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_contact_way;
    }

    @Override
    public void onBackPressed() {
        if (fromProtocol && isAddressUnchanged()) {
            // Posted only when the screen closes at once; the leave dialog posts it on confirm.
            EventBus.getDefault().post(new WebViewEvent(14, "user/address", "", ""));
        }
        // The check runs again here, comparing the current fields with AccountHelper's values.
        if (isAddressUnchanged()) {
            super.onBackPressed();
        } else {
            // The click listener is set again on each back press that finds edits.
            leaveDialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
                @Override
                public void onCancle() {
                    leaveDialog.dismiss();
                }

                @Override
                public void onOk() {
                    // Leaving with edits discarded still tells the web page that no address came
                    // back.
                    if (fromProtocol) {
                        EventBus.getDefault().post(new WebViewEvent(14, "user/address", "", ""));
                    }
                    // The qualified super call runs the base back handling; calling this override
                    // again would only show the dialog again.
                    ContactWayActivity.super.onBackPressed();
                    leaveDialog.dismiss();
                }
            });
            leaveDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        initUI();
        // The region database is opened before initLogic, which looks up region names by id.
        AddressController.getInstance().initAddressDb(getApplicationContext());
        initLogic();
        // The snapshot is taken right after the first fill, so it records exactly what was loaded.
        final String loadedFields = currentFieldsSnapshot();
        // initLogic runs a second time when the fetch calls back, but only if the fields still
        // show what was loaded, so unsaved edits are kept.
        UserNameManager.getInstance().fetchAddress(ContactWayActivity.this, new Callback() {
            @Override
            public void call() {
                // Any edit or region pick made before the fetch returns changes the snapshot, so
                // the refill is skipped.
                if (loadedFields.equals(currentFieldsSnapshot())) {
                    initLogic();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions thrown by the listener are printed so that destruction still completes.
            if (activityListener != null) {
                activityListener.onClose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing the static reference means a later instance does not notify this listener
        // again.
        activityListener = null;
    }

}
