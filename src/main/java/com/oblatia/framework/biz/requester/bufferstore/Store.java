/*
 * Keeps Java-serialized objects as files in a buffer_store folder under the Android context's
 * cache directory. put writes an object under a file name and get reads it back. The lookup,
 * removal and timestamp methods build a key from url and type, optionally with params, through
 * StoreUtil.fileKey and scan the folder's file names for it. Every call recomputes the folder path
 * and creates the folder if absent, so the context must be set before any method runs.
 */
package com.oblatia.framework.biz.requester.bufferstore;

import android.content.Context;

import com.oblatia.framework.biz.requester.utils.StoreUtil;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Store {
    private static final String CACHE_DIR_NAME = "buffer_store";// 本地缓存文件夹
    private              Context context;

    public Store(Builder builder) {
        this.context = builder.context;
    }

    // 存储文件路径文件夹
    public String getDirPath() {
        // mkdir creates only this last level, which sits directly under the cache directory.
        String dir = StringToolUtils.join(context.getCacheDir().getAbsolutePath(), File.separator, CACHE_DIR_NAME);
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdir();
        }
        return dir;
    }

    // 本地缓存路径文件夹
    public File getDir() {
        // Same path as getDirPath, returned as a File for the listing methods.
        String dir = StringToolUtils.join(context.getCacheDir().getAbsolutePath(), File.separator, CACHE_DIR_NAME);
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    // 删除全部元素
    public void clear() {
        File[] childFile = getDir().listFiles();
        for (File f : childFile) {
            if (!f.exists()) {
                continue;
            }

            // Subfolders are left untouched; only plain files are deleted.
            if (f.isDirectory()) {
                continue;
            } else {
                f.delete();
            }
        }
    }

    // 根据key和type删除指定数据
    public void removeByKey(String url, int type) {
        String key = StoreUtil.fileKey(url, type);
        File[] childFile = getDir().listFiles();
        for (File f : childFile) {
            if (!f.exists()) {
                continue;
            }
            String fileName = f.getName();
            // This is a substring test, so every file whose name contains the key is deleted, not
            // just one with exactly that name.
            if (fileName.contains(key)) {
                f.delete();
            }
        }
    }

    // 根据key和type及参数串删除指定数据
    public void removeByParams(String url, int type, RequestParams params) {
        String pattern = StoreUtil.fileKey(url, type, params);
        File[] childFile = getDir().listFiles();
        for (File f : childFile) {
            if (!f.exists()) {
                continue;
            }
            // 匹配无序数组
            String fileName = f.getName();
            // Unlike removeByKey, this uses StringToolUtils.matches against the params-based
            // pattern instead of a substring test.
            if (StringToolUtils.matches(fileName, pattern)) {
                f.delete();
            }
        }
    }

    // 根据key和type及参数串判断是否存在指定数据
    public boolean hasParams(String url, int type, RequestParams params) {
        boolean has = false;
        String pattern = StoreUtil.fileKey(url, type, params);
        File[] childFile = getDir().listFiles();
        for (File f : childFile) {
            if (!f.exists()) {
                continue;
            }
            // 匹配无序数组
            String fileName = f.getName();
            if (StringToolUtils.matches(fileName, pattern)) {
                has = true;
                // Stops at the first match, so the result only says whether at least one such file
                // exists.
                break;
            }
        }
        return has;
    }

    // 根据key和type查找文件
    public File findFile(String url, int type) {
        // 你基于key（即url和type参数）构造了一个字符串
        String key = StoreUtil.fileKey(url, type);
        for (File f : getDir().listFiles()) {
            if (!f.exists()) {
                continue;
            }
            // 然后在目录中进行遍历，查看是否匹配该字符串
            String fileName = f.getName();
            // Returns the first name containing the key in listFiles order, which File does not
            // guarantee; with several matches the chosen file can vary.
            if (fileName.contains(key)) {
                // 匹配，则返回
                return f;
            }
        }
        return null;
    }

    // 根据key和type及参数串查找文件
    public File findFileByParams(String url, int type, RequestParams params) {
        // 你基于key（即url、type和参数）构造了一个字符串
        String key = StoreUtil.fileKey(url, type, params);
        for (File f : getDir().listFiles()) {
            if (!f.exists()) {
                continue;
            }
            // 然后在目录中进行遍历，查看是否匹配该字符串
            String fileName = f.getName();
            // Uses a substring test, not the StringToolUtils.matches check that hasParams and
            // removeByParams apply to the same params key.
            if (fileName.contains(key)) {
                // 匹配，则返回
                return f;
            }
        }
        return null;
    }

    // 根据key和type及参数串查找文件的最后修改时间
    public long lastModifiedByParams(String url, int type, RequestParams params) {
        File file = findFileByParams(url, type, params);
        // 0 means no file was found, and File.lastModified also returns 0 when it cannot read the
        // time.
        if (file != null && file.exists()) {
            return file.lastModified();
        }
        // 如果找不到则0
        return 0;
    }

    // 根据key和type查找文件的最后修改时间
    public long lastModified(String url, int type) {
        File file = findFile(url, type);
        // As with the params version, 0 covers both a missing file and an unreadable timestamp.
        if (file != null && file.exists()) {
            return file.lastModified();
        }
        // 如果找不到则0
        return 0;
    }

    /**
     * @param name key
     * @param val  存储的Object
     */
    public void put(String name, Object val) {
        // The name is used as given, not passed through StoreUtil.fileKey; findFile and
        // removeByKey only see the file if the name contains the key they build.
        String cache = StringToolUtils.join(getDirPath(), File.separator, name);
        File fileFoder = new File(cache);
        // 文件存在则先删除
        if (fileFoder.exists()) {
            // The old file is deleted first, so a write that fails afterwards leaves no earlier
            // copy to fall back on.
            fileFoder.delete();
        }
        // 写文件
        FileOutputStream fis = null;
        ObjectOutputStream ois = null;
        try {
            fis = new FileOutputStream(fileFoder);
            ois = new ObjectOutputStream(fis);
            ois.writeObject(val);
            fis.close();
            ois.close();
        } catch (Exception e) {
            // Any failure, including NotSerializableException for a value that is not
            // Serializable, is only printed; put returns normally and the caller gets no signal.
            e.printStackTrace();
        } finally {
            // 关闭流
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取Object
     *
     * @param name key
     * @return Object，读到null时返回一个空的占位Object
     */
    public Object get(String name) {
        // Stands for a stored null: put(name, null) later reads back as this plain Object, while a
        // missing file or failed read gives null.
        Object tempCaChe = new Object();
        String cache = StringToolUtils.join(getDirPath(), File.separator, name);

        FileInputStream fis = null;
        try {// 读取对象缓存
            File file = new File(cache);
            if (file == null || !file.exists()) {
                return null;
            }
            fis = new FileInputStream(file);
            ObjectInputStream ois = new ObjectInputStream(fis);
            Object obj = ois.readObject();
            // 返回缓存
            if (obj == null) {
                return tempCaChe;
            } else {
                return obj;
            }
        } catch (Exception e) {
            // A corrupt file or a class that can no longer be deserialized returns null, the same
            // as a missing file.
            e.printStackTrace();
            return null;
        } finally {
            // 关闭流
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }
    }

    // 构建器
    public static final class Builder {
        /**
         * Store calls context.getCacheDir on every directory lookup, so a null context throws on
         * first use.
         */
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Store build() {
            return new Store(this);
        }
    }
}
