/*
 * Gives read-only access to a bundled region database shaped as a tree, where each my_region row
 * has a codenum, a name and a pid naming its parent. initAddressDb must run first: it opens an
 * existing copy on disk, or starts a background copy from the raw resource and opens the database
 * only when that copy succeeds. Until then every lookup returns an empty string or an empty list.
 * Lookups walk the tree by querying rows whose pid matches a parent's code, starting from pid 0.
 */
package com.velmefen.seeyou.account.controller;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velmefen.seeyou.account.R;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.framework.ui.model.AddressModel;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AddressController {

    private String tag = "AddressController";
    private static AddressController instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static AddressController getInstance() {
        if (instance == null) {
            instance = new AddressController();
        }
        return instance;
    }

    /**
     * Runs as an IO task. It writes the raw resource to a .tmp file beside the target and renames
     * it onto the target. It reports true only when the rename succeeds, and onFinish then opens
     * the database from the target path.
     */
    private void copyAddressDb(final Context context, final File file) {
        ThreadUtil.addTaskForIoMsg(context, null, new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                File tempFile = new File(file.getAbsolutePath() + ".tmp");
                try {
                    LogUtils.log(tag, "地址文件不存在，进行拷贝");
                    inputStream = context.getResources()
                            .openRawResource(R.raw.china_address);
                    fileOutputStream = new FileOutputStream(tempFile);
                    byte buf[] = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buf)) != -1) {
                        fileOutputStream.write(buf, 0, len);
                    }
                    // The stream is closed before the rename so that every written byte is in the
                    // file when it takes the final name.
                    fileOutputStream.close();
                    if (tempFile.renameTo(file)) {
                        LogUtils.log(tag, "拷贝成功");
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Reached after an exception or a failed rename. The partial temp file is removed
                // and the target keeps its empty placeholder, so the next initAddressDb sees
                // length 0 and copies again.
                tempFile.delete();
                return false;
            }

            @Override
            public void onFinish(Object result) {
                // The cast relies on onExcute returning a Boolean on every path. A false result
                // leaves database null, so lookups keep returning empty values.
                boolean bo = (Boolean) result;
                if (bo) {
                    database = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null,
                            SQLiteDatabase.OPEN_READONLY);
                }
            }
        });
    }

    /**
     * Looks up one region by its own code. Returns its name, or an empty string when the database
     * is not open, no row matches, the name is empty, or the query throws.
     */
    public String getRegionName(int code) {
        Cursor cursor = null;
        try {
            if (database == null) {
                return "";
            }
            // The code is concatenated into the SQL, so getRegionName(5) runs select * from
            // my_region where codenum=5, and only the first matching row is read.
            cursor = database.rawQuery("select * from my_region where codenum=" + code, null);
            if (cursor != null && cursor.moveToFirst()) {
                AddressModel node = new AddressModel();
                node.code = cursor.getInt(cursor.getColumnIndex("codenum"));
                node.name = cursor.getString(cursor.getColumnIndex("name"));
                if (StringUtils.isEmpty(node.name)) {
                    return "";
                } else {
                    return node.name;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return "";
    }

    /**
     * 根据父id获取子地址节点
     *
     * @param parentCode
     */
    public List<AddressModel> getRegionsByParent(int parentCode) {
        // Builds one AddressModel per row whose pid equals parentCode, turning empty names into
        // empty strings. If the query throws, the rows collected before the error are returned.
        List<AddressModel> nodeList = new ArrayList<AddressModel>();
        Cursor cursor = null;
        try {
            if (database == null) {
                return new ArrayList<AddressModel>();
            }
            cursor = database.rawQuery("select * from my_region where pid=" + parentCode, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    AddressModel node = new AddressModel();
                    node.code = cursor.getInt(cursor.getColumnIndex("codenum"));
                    node.name = cursor.getString(cursor.getColumnIndex("name"));
                    if (StringUtils.isEmpty(node.name)) {
                        node.name = "";
                    }
                    nodeList.add(node);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return nodeList;
    }

    /**
     * 获取第一层地址节点
     */
    public List<AddressModel> getProvinces() {
        List<AddressModel> nodeList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (database == null) {
                return new ArrayList<>();
            }
            // Rows with pid 0 form the top layer of the tree; their codes are what
            // getRegionsByParent or getSubRegions take to reach the next layer.
            cursor = database.rawQuery("select * from my_region where pid=0", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    AddressModel node = new AddressModel();
                    node.code = cursor.getInt(cursor.getColumnIndex("codenum"));
                    node.name = cursor.getString(cursor.getColumnIndex("name"));
                    if (StringUtils.isEmpty(node.name)) {
                        node.name = "";
                    }
                    nodeList.add(node);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return nodeList;
    }

    /**
     * 获取节点的孩子节点
     *
     * @param código 父节点的code
     */
    public List<AddressModel> getSubRegions(int código) {
        // Uses the same pid query and row mapping as getRegionsByParent, so both return the same
        // list for the same parent code.
        List<AddressModel> nodeList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (database == null) {
                return new ArrayList<>();
            }
            cursor = database.rawQuery("select * from my_region where pid=" + código, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    AddressModel node = new AddressModel();
                    node.code = cursor.getInt(cursor.getColumnIndex("codenum"));
                    node.name = cursor.getString(cursor.getColumnIndex("name"));
                    if (StringUtils.isEmpty(node.name)) {
                        node.name = "";
                    }
                    nodeList.add(node);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return nodeList;
    }

    /**
     * Set either by initAddressDb or later by the copy task's onFinish; it stays null until one of
     * them opens the file.
     */
    private SQLiteDatabase database;

    /**
     * 初始化地址数据库
     */
    public void initAddressDb(Context context) {
        // Opens the local copy when it already has content. Otherwise it starts the background
        // copy and returns with the database still unopened, so lookups made right after this call
        // may come back empty.
        try {
            File file = ImageUploaderUtil.getFile(context, "temp_address_new.db");
            // A zero-length file counts as missing, which also covers the placeholder left by an
            // earlier failed copy.
            if (!file.exists() || file.length() == 0) {
                // An empty placeholder is created first, and copyAddressDb then replaces it in
                // the background once a complete copy has been written.
                file.createNewFile();
                copyAddressDb(context, file);
            } else {
                LogUtils.log(tag, "地址文件已经存在" + file.getAbsolutePath());
                // NO_LOCALIZED_COLLATORS skips setting up locale collation for this read-only
                // connection.
                database = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null,
                        SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(tag, "拷贝失败");
        }
    }

}
