/*
 * Provides address-book data and receiving-address requests. It copies a bundled SQLite region
 * database from a raw resource into a file, then reads the region tree in its my_region table,
 * where each row's pid holds the codenum of its parent and pid 0 marks the top level. The
 * receiving addresses are sent and fetched through the HTTP helpers inherited from PsUserManager.
 * Callers copy the file and open it as an SQLiteDatabase themselves, then walk down the tree by
 * passing each returned id as the next pid. Every public method first gives an installed Robust
 * patch the chance to replace it.
 */
package com.oblatia.youzijie.user.manager.my;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.core.IOUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.common.app.API;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.data.AddressDO;
import com.oblatia.youzijie.user.data.ReceiverInfoDO;
import com.oblatia.youzijie.user.manager.PsUserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactWayManager extends PsUserManager {

    /**
     * Robust hot-patch hook shared by all instances; while it is null every method runs its own
     * body.
     */
    public static ChangeQuickRedirect redirect;

    private static final String TAG = "ContactWayManager";

    /**
     * The injection framework creates instances through this constructor; no instance state is
     * kept, so each method depends only on its arguments and inherited helpers.
     */
    @Inject
    public ContactWayManager() {
    }

    /*****
     * 将地址数据库从raw资源拷贝到指定文件
     */
    public boolean copyAddressFile(Context context, File file) {
        // When a loaded patch supports this method, PatchProxy runs the patched code and its
        // result is returned instead of the body below.
        if (redirect != null && PatchProxy.isSupport(new Object[]{context, file}, this, redirect, false, 1208)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{context, file}, this, redirect, false, 1208);
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            LogUtils.log(TAG, "地址文件不存在，进行拷贝");
            is = context.getResources().openRawResource(R.raw.china_address);
            // FileOutputStream truncates an existing file, so a partial or stale copy at this path
            // is replaced rather than appended to.
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int count;
            // read returns the number of bytes filled, which can be fewer than 1024 on the last
            // chunk, and returns -1 at end of stream; writing only count bytes keeps leftover
            // buffer contents out of the file.
            while ((count = is.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
            LogUtils.log(TAG, "拷贝成功");
            // If an exception is thrown before this line, both streams are closed in the finally block.
            fos.close();
            // true is returned only after every byte has been written and the output closed
            // without error.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(fos);
        }
        // Reached only through the catch block, so any failure while opening, reading or writing
        // yields false and the caller should not trust the file.
        return false;
    }

    /*****
     * 查询所有省级名
     */
    public List<AddressDO> queryProvinces(SQLiteDatabase db) {
        if (redirect != null && PatchProxy.isSupport(new Object[]{db}, this, redirect, false, 1209)) {
            return (List<AddressDO>) PatchProxy.accessDispatch(new Object[]{db}, this, redirect, false, 1209);
        }
        List<AddressDO> mProvinces = new ArrayList<AddressDO>();
        // A null database gives an empty list instead of throwing, so callers can show an empty
        // picker.
        if (db == null) {
            mProvinces = new ArrayList<AddressDO>();
        } else {
            // Top-level regions are the rows whose pid is 0; every column is selected, but only
            // codenum and name are read.
            Cursor provinces = db.rawQuery(
                    "select * from my_region where pid=0", null);
            if (provinces != null && provinces.moveToFirst()) {
                do {
                    AddressDO address = new AddressDO();
                    // codenum becomes the AddressDO id, and that id is what querySubRegions
                    // expects as its pid argument.
                    address.id = provinces.getInt(provinces
                            .getColumnIndex("codenum"));
                    address.name = provinces.getString(provinces
                            .getColumnIndex("name"));
                    mProvinces.add(address);
                } while (provinces.moveToNext());
            }
            if (provinces != null) {
                // The cursor is closed whether or not it held rows, so the database is not left
                // with an open cursor.
                provinces.close();
            }
        }
        return mProvinces;
    }

    /*****
     * 查询下一级地址
     */
    public List<AddressDO> querySubRegions(int pid, SQLiteDatabase db) {
        if (redirect != null && PatchProxy.isSupport(new Object[]{pid, db}, this, redirect, false, 1210)) {
            return (List<AddressDO>) PatchProxy.accessDispatch(new Object[]{pid, db}, this, redirect, false, 1210);
        }
        List<AddressDO> mSubRegions = new ArrayList<AddressDO>();
        if (db == null) {
            mSubRegions = new ArrayList<AddressDO>();
        } else {
            // Returns the direct children of pid. For example, with a province row whose codenum
            // is 5, passing 5 here returns the rows whose pid is 5, and each child's codenum can
            // be passed again to go one level deeper.
            Cursor areas = db.rawQuery(
                    "select * from my_region where pid=" + pid, null);
            if (areas != null && areas.moveToFirst()) {
                do {
                    AddressDO address = new AddressDO();
                    address.id = areas.getInt(areas.getColumnIndex("codenum"));
                    address.name = areas.getString(areas
                            .getColumnIndex("name"));
                    mSubRegions.add(address);
                } while (areas.moveToNext());
            }
            if (areas != null) {
                areas.close();
            }
        }
        return mSubRegions;
    }

    /*****
     * 查询区县
     */
    public List<AddressDO> queryChildRegions(int pid, SQLiteDatabase db) {
        if (redirect != null && PatchProxy.isSupport(new Object[]{pid, db}, this, redirect, false, 1211)) {
            return (List<AddressDO>) PatchProxy.accessDispatch(new Object[]{pid, db}, this, redirect, false, 1211);
        }
        List<AddressDO> mSubRegions = new ArrayList<AddressDO>();
        if (db == null) {
            mSubRegions = new ArrayList<AddressDO>();
        } else {
            // Runs the same query and mapping as querySubRegions, so both methods return the
            // direct children of pid.
            Cursor areas = db.rawQuery(
                    "select * from my_region where pid=" + pid, null);
            if (areas != null && areas.moveToFirst()) {
                do {
                    AddressDO address = new AddressDO();
                    address.id = areas.getInt(areas.getColumnIndex("codenum"));
                    address.name = areas.getString(areas
                            .getColumnIndex("name"));
                    mSubRegions.add(address);
                } while (areas.moveToNext());
            }
            if (areas != null) {
                areas.close();
            }
        }

        return mSubRegions;
    }

    /*****
     * 按地址编码查询地址Name
     */
    public String queryRegionName(int pid, SQLiteDatabase db) {
        if (redirect != null && PatchProxy.isSupport(new Object[]{pid, db}, this, redirect, false, 1212)) {
            return (String) PatchProxy.accessDispatch(new Object[]{pid, db}, this, redirect, false, 1212);
        }
        String name = "";
        try {
            if (db == null) {
                name = "";
            } else {
                // Looks a region up by its own code rather than its parent, so pid here is matched
                // against the codenum column.
                Cursor areas = db.rawQuery(
                        "select * from my_region where codenum=" + pid, null);
                // Only the first matching row is read; when no row matches, name stays empty.
                if (areas != null && areas.moveToFirst()) {
                    AddressDO address = new AddressDO();
                    address.id = areas.getInt(areas.getColumnIndex("codenum"));
                    address.name = areas.getString(areas
                            .getColumnIndex("name"));
                    name = address.name;
                }
                if (areas != null) {
                    areas.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns an empty string when the database is null, no row matches, or the query throws,
        // so the caller cannot tell these cases apart.
        return name;
    }

    /*****
     * 用户编辑收货地址，地址id为空时提交到不带id的地址
     */
    public HttpResult<ReceiverInfoDO> postUserAddress(
            HttpHelper httpHelper, String AddressId, String recipient, String detail, String postcode, String phoneNumber, int provinceCode, int cityCode, int areaCode) {
        if (redirect != null && PatchProxy.isSupport(new Object[]{httpHelper, AddressId, recipient, detail, postcode, phoneNumber, provinceCode, cityCode, areaCode}, this, redirect, false, 1213)) {
            return (HttpResult<ReceiverInfoDO>) PatchProxy.accessDispatch(new Object[]{httpHelper, AddressId, recipient, detail, postcode, phoneNumber, provinceCode, cityCode, areaCode}, this, redirect, false, 1213);
        }
        HttpResult<ReceiverInfoDO> result = null;
        JsonRequestParams requestParams = null;
        JSONObject jsonObject = new JSONObject();

        try {
            // The region codes go into the body as JSON numbers under province, city and area, and
            // the text fields keep the key names the server reads.
            jsonObject.put("recipient", recipient);
            jsonObject.put("phone_number", phoneNumber);
            jsonObject.put("postcode", postcode);
            jsonObject.put("detail", detail);
            jsonObject.put("province", provinceCode);
            jsonObject.put("city", cityCode);
            jsonObject.put("area", areaCode);
            // An id that StringUtils.isNull treats as absent posts to the base address URL;
            // otherwise the id is appended as a path segment, so id 42 posts to the base URL plus
            // "/42", with the same HTTP method either way.
            String url = StringUtils.isNull(AddressId) ? API.POST_USER_ADDRESS.getUrl() : API.POST_USER_ADDRESS.getUrl() + "/" + AddressId;
            requestParams = new JsonRequestParams(jsonObject.toString(), null);
            // ReceiverInfoDO.class is passed as the type that requestOfClass uses for the response
            // data.
            result = requestOfClass(httpHelper, url, API.POST_USER_ADDRESS.getMethod(), requestParams, ReceiverInfoDO.class);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null means a JSON, HTTP, parse or I/O exception occurred and was only printed; otherwise
        // this is the server's result.
        return result;
    }

    /****
     * 获取用户收货地址
     */
    public HttpResult getUserAddress(HttpHelper helper) {
        if (redirect != null && PatchProxy.isSupport(new Object[]{helper}, this, redirect, false, 1214)) {
            return (HttpResult) PatchProxy.accessDispatch(new Object[]{helper}, this, redirect, false, 1214);
        }
        HttpResult result = null;
        try {
            // Sends no request parameters and returns an untyped HttpResult, which stays null when
            // any of the three caught exceptions occurs.
            result = request(helper, API.GET_USER_ADDRESS.getUrl(), API.GET_USER_ADDRESS.getMethod(), null);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }
}
