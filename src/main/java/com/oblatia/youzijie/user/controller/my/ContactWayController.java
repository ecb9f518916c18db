/*
 * Opens a read-only region database copied into the app cache directory and answers region queries
 * against it. It also keeps the user's delivery address in step with the server. copyAddressToFile
 * must finish, which it signals with DataBaseInitFinishedEvent, before the query methods have a
 * database to hand to contactWayManager. fetchUserAddress stores the first server address in the
 * account through saveUserInfo and posts UpdateContactWayEvent, while postUserAddress posts the
 * raw reply in PostUserAddressEvent. The receiver and region fields and their accessors hold
 * values for callers and are not read by the other methods here.
 */
package com.oblatia.youzijie.user.controller.my;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.user.controller.PsUserController;
import com.oblatia.youzijie.user.data.AddressDO;
import com.oblatia.youzijie.user.data.ReceiverInfoDO;
import com.oblatia.youzijie.user.manager.my.ContactWayManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactWayController extends PsUserController {


    private static final String TAG = "ContactWayController";

    @Inject
    ContactWayManager contactWayManager;

    //拷贝地址数据库文件并打开
    public void copyAddressToFile(final Context context) {
        // Runs as a background task. A missing file is copied first and opened only if the copy
        // reports success. Either way, DataBaseInitFinishedEvent is posted unless an exception is
        // thrown, so a subscriber may get it when this run opened no database.
        runTask("copy-address-to-file", new Runnable() {
            @Override
            public void run() {
                try {
                    File sourceFile = getDatabaseFile(context, "temp_address.db");

                    if (!sourceFile.exists()) {
                        if (contactWayManager.copyAddressFile(context, sourceFile)) {
                            database = SQLiteDatabase.openDatabase(sourceFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                        }
                    } else {
                        LogUtils.log(TAG, "地址文件已经存在" + sourceFile.getAbsolutePath());
                        // An existing file is also opened with NO_LOCALIZED_COLLATORS, a flag the
                        // fresh-copy branch does not pass.
                        database = SQLiteDatabase.openDatabase(sourceFile.getAbsolutePath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
                    }
                    EventBus.getDefault().post(new DataBaseInitFinishedEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.log(TAG, "拷贝失败");
                }

            }
        });
    }

    /**
     * Written by the background copy task and read by the query methods on whichever thread calls
     * them; null until a copy task has opened the file.
     */
    private SQLiteDatabase database;

    /**
     * This method and the three query methods below pass the current database straight to
     * contactWayManager, so they depend on copyAddressToFile having finished.
     */
    public List<AddressDO> getAddressList() {
        return contactWayManager.queryAllRegions(database);
    }

    //根据region_type获取地址
    public List<AddressDO> getAddressListByLevel(int regionType) {
        return contactWayManager.querySubRegions(regionType, database);
    }

    //根据region父id获取地址列表
    public List<AddressDO> getAddressListByParent(int regionParentId) {
        return contactWayManager.queryChildRegions(regionParentId, database);
    }

    //根据地区id获取地区名字
    public String getAddressNameById(int id) {
        return contactWayManager.queryRegionName(id, database);
    }


    /**
     * 获取用户收货地址
     */
    public void fetchUserAddress() {
        runTask("get-user-address", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult httpResult = contactWayManager.getUserAddress(getHttpHelper());
                // A null reply is skipped here, and saveUserInfo also ignores a reply that did not
                // succeed.
                if (httpResult != null) {
                    saveUserInfo(httpResult);
                }
            }
        });
    }

    /**
     * 向服务器请求新建、更新地址接口。
     */
    public void postUserAddress(final String receiverName, final String receiverPhone, final String receiverAddress, final String zipCode
            , final String addressId, final int provinceId, final int cityId, final int zoneId) {
        runTask("post-user-address", new HttpRunnable() {
            @Override
            public void run() {
                // The reply is posted as it is, whether it succeeded or not.
                HttpResult<ReceiverInfoDO> httpResult = contactWayManager.postUserAddress(getHttpHelper(), receiverName, receiverPhone,
                        receiverAddress, zipCode, addressId, provinceId, cityId, zoneId);
                EventBus.getDefault().post(new PostUserAddressEvent(httpResult));
            }
        });
    }

    /**
     * Example: a result of [{"id":7,"recipient":"A","province":11}] stores address id "7", because
     * getString turns the number into text. It also stores receiver A, an empty detail, postcode
     * and phone, province 11, and city and zone 0 from optInt. A result that is not a JSON array
     * throws JSONException, so nothing is saved and no event is posted.
     */
    public void saveUserInfo(HttpResult httpResult) {

        if (httpResult != null && httpResult.isSuccess()) {
            try {

                // Only the first address in the returned array is used. An empty array saves
                // empty defaults, so the previous address is cleared.
                JSONArray jArr = new JSONArray(String.valueOf(httpResult.getResult()));
                JSONObject jObj = jArr.length() > 0 ? jArr.getJSONObject(0) : new JSONObject();
                AccountDO accountDO = getAccount();
                accountDO.setUserAddressId(jObj.has("id") ? jObj.getString("id") : "");
                accountDO.setReceiverName(jObj.has("recipient") ? jObj.getString("recipient") : "");
                accountDO.setReceiverAddress(jObj.has("detail") ? jObj.getString("detail") : "");
                accountDO.setReceiverZipCode(jObj.has("postcode") ? jObj.getString("postcode") : "");
                accountDO.setReceiverPhone(jObj.has("phone_number") ? jObj.getString("phone_number") : "");
                accountDO.setUserProvinceId(jObj.optInt("province"));
                accountDO.setUserCityId(jObj.optInt("city"));
                accountDO.setUserZoneId(jObj.optInt("area"));
                setAccount(accountDO);

                EventBus.getDefault().post(new UpdateContactWayEvent());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Form values kept on the controller. provinceId, cityId, zoneId and addressId are also
     * public, so they can be changed without the setters.
     */
    private String receiverName;
    private String receiverPhone;
    private String receiverAddress;
    private String receiverZipCode;
    public int provinceId;
    public int cityId;
    public int zoneId;
    public String addressId;

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getReceiverZipCode() {
        return receiverZipCode;
    }

    public void setReceiverZipCode(String receiverZipCode) {
        this.receiverZipCode = receiverZipCode;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    /**
     * Returns null if the cache directory lookup throws; copyAddressToFile then fails at exists()
     * inside its own try block.
     */
    public File getDatabaseFile(Context context, String fileName) {

        File file = null;
        try {
            String dbPath = CacheDisc.getCacheDirPath(context);
            file = new File(dbPath, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Carries the reply from postUserAddress, which may be null.
     */
    public static class PostUserAddressEvent {
        public HttpResult result;

        public PostUserAddressEvent(HttpResult httpResult) {
            this.result = httpResult;
        }
    }

    public static class UpdateContactWayEvent {

    }

    /**
     * Posted by copyAddressToFile when its steps finish without an exception.
     */
    public static class DataBaseInitFinishedEvent {

    }

}
