/*
 * Manages the user's avatar: reloading the local copy, uploading a new image, and checking whether
 * the server copy changed. Each of these runs as a submitted task and reports back through the
 * EventBus events defined at the bottom of the file. The FileStoreProxy keys
 * user_avatar_local_path, user_avatar_etag and user_avatar_reload_flag link the flows:
 * syncUserAvatar raises the reload flag when the server ETag changes, and loadAvatar reads that
 * flag to decide whether to reload through UserAvatarManager. uploadAvatar uses the context field
 * that loadAvatar stores, so it relies on loadAvatar having been called on this instance first.
 * Type 1 means the user's own avatar, and other types take the baby avatar paths.
 */
package com.oblatia.youzijie.user.controller;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.imageuploader.ImageUploadListener;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.volley.Cache;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.youzijie.user.manager.my.UserAvatarManager;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 头像业务类
 * 
 */
public class PsUserAvatarController extends PsUserController {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Inject
    protected UserAvatarManager userAvatarManager;

    protected LoaderImageView avatarView;
    /**
     * Set by loadAvatar and read later by uploadAvatar, so it holds the Context from the most
     * recent loadAvatar call.
     */
    protected Context context;

    /**
     * 加载头像信息
     */
    public void loadAvatar(final Context context, LoaderImageView imageView, final int type) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { context, imageView, new Integer(type) }, this, changeQuickRedirect, false, 943)) {
            PatchProxy.accessDispatchVoid(new Object[] { context, imageView, new Integer(type) }, this, changeQuickRedirect, false, 943);
            return;
        }
        // Both fields are assigned on the calling thread before the task is queued, so they are
        // already set when the task or a later uploadAvatar reads them.
        avatarView = imageView;
        this.context = context;
        submitTask("loadAvatar", new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 938)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 938);
                    return;
                }
                // Only the user avatar, type 1, is handled; for any other type the queued task
                // posts no event.
                if (type == 1) {
                    String url = accountManager.getUserAvatar();
                    String fileStr = getLocalAvatarPath(context, 1);
                    boolean isNeedAvatarReload = FileStoreProxy.getBoolean("user_avatar_reload_flag", false);
                    // The avatar is reloaded when no stored local path is usable or a sync has
                    // raised the reload flag; otherwise the stored path is reused. In both cases a
                    // LoadAvatarEvent carries the resulting path.
                    if (StringToolUtils.isEmpty(fileStr) || isNeedAvatarReload) {
                        userAvatarManager.setReloadFlag(isNeedAvatarReload, type);
                        fileStr = userAvatarManager.loadAvatarFile(context, url, type);
                    }
                    EventBus.getDefault().post(new LoadAvatarEvent(fileStr, type));
                }
            }
        });
    }

    /**
     * Delegates straight to the manager. Unlike loadAvatar, it queues no task of its own and
     * stores no fields.
     */
    public void displayAvatar(Context context, LoaderImageView imageView, String url, int type) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { context, imageView, url, new Integer(type) }, this, changeQuickRedirect, false, 944)) {
            PatchProxy.accessDispatchVoid(new Object[] { context, imageView, url, new Integer(type) }, this, changeQuickRedirect, false, 944);
            return;
        }
        userAvatarManager.displayAvatar(context, imageView, url, type);

    }

    /**
     * 获取头像完整本地路径
     */
    private String getLocalAvatarPath(Context context, int type) {
        // Returns the stored local path only when an avatar name is known for the type and a file
        // exists at that path. For example, type 1 with no saved user avatar name returns null
        // before storage is checked.
        String fileStr = null;
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { context, new Integer(type) }, this, changeQuickRedirect, false, 945)) {
            return (String) PatchProxy.accessDispatch(new Object[] { context, new Integer(type) }, this, changeQuickRedirect, false, 945);
        } else {
            String urlName = type == 1 ? getAvatarUrl() : getCachedAvatarUrl();
            if (StringToolUtils.isEmpty(urlName)) {
                return null;
            }
            File file = new File(FileStoreProxy.getString("user_avatar_local_path"));
            if (file == null || file.exists()) {
                fileStr = FileStoreProxy.getString("user_avatar_local_path");
            }
        }
        return fileStr;
    }

    /**
     * 上传头像
     */
    public void uploadAvatar(final String path, final int type) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { path, new Integer(type) }, this, changeQuickRedirect, false, 946)) {
            PatchProxy.accessDispatchVoid(new Object[] { path, new Integer(type) }, this, changeQuickRedirect, false, 946);
            return;
        }
        // A null or empty path is ignored and no UploadInfoEvent is posted.
        if (StringToolUtils.isEmpty(path)) {
            return;
        }
        final File uploadFile = ImageUploaderUtil.getUploadFile(context, path);
        // If the uploader utility yields no file, nothing is queued and no event is posted.
        if (uploadFile != null) {
            submitTask("upload-user-avatar", new HttpRunnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 941)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 941);
                        return;
                    }
                    // Each failure inside the task posts UploadInfoEvent(false): a token response
                    // that is not a success, a JSON parse error, or any other exception.
                    try {
                        HttpResult result = null;
                        if (type == 1) {
                            // The user avatar token request takes no file name, while the baby
                            // avatar request sends the prepared file's name.
                            result = userAvatarManager.fetchUserAvatarToken(getHttpHelper());
                        } else {
                            result = userAvatarManager.fetchBabyAvatarToken(getHttpHelper(), uploadFile.getName());
                        }
                        if (result.isSuccess()) {
                            UnUploadPicModel model = new UnUploadPicModel();
                            // 用户头像
                            if (type == 1) {
                                // For type 1 the result is a JSON object whose upload_token and
                                // filename fields supply the token and the remote name. The local
                                // file is taken from the stored avatar path, not from the file
                                // prepared above.
                                JSONObject jb = new JSONObject(result.getResult().toString());
                                String token = jb.optString("upload_token");
                                model.strFileName = jb.optString("filename");
                                model.strFilePathName = FileStoreProxy.getString("user_avatar_local_path");
                                model.strToken = token;
                                // 宝宝头像
                            } else {
                                // For other types the result is a JSON array whose first element
                                // is the token, and the prepared file supplies both the name and
                                // the path.
                                JSONArray ja = new JSONArray(result.getResult().toString());
                                String token = ja.get(0).toString();
                                model.strFileName = uploadFile.getName();
                                model.strFilePathName = uploadFile.getAbsolutePath();
                                model.strToken = token;
                            }
                            ImageUploader.getInstance().upload(model, null, new ImageUploadListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onSuccess(String url) {
                                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { url }, this, changeQuickRedirect, false, 939)) {
                                        PatchProxy.accessDispatchVoid(new Object[] { url }, this, changeQuickRedirect, false, 939);
                                        return;
                                    }
                                    // Tells the manager that the avatar of this type needs
                                    // reloading, then announces success to listeners.
                                    userAvatarManager.setReloadFlag(true, type);
                                    EventBus.getDefault().post(new UploadInfoEvent(true));
                                }

                                @Override
                                public void onProcess(String filePath, int progress) {

                                }

                                @Override
                                public void onFail(String key, String resp, String reqId) {
                                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { key, resp, reqId }, this, changeQuickRedirect, false, 940)) {
                                        PatchProxy.accessDispatchVoid(new Object[] { key, resp, reqId }, this, changeQuickRedirect, false, 940);
                                        return;
                                    }
                                    // The uploader's failure details are dropped; listeners only
                                    // learn that the upload did not succeed.
                                    EventBus.getDefault().post(new UploadInfoEvent(false));
                                }
                            });
                        } else {
                            EventBus.getDefault().post(new UploadInfoEvent(false));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        EventBus.getDefault().post(new UploadInfoEvent(false));
                    }
                }
            });
        }
    }

    /**
     * 当头像更新
     */
    public void onAvatarUpdate(String url) {

    }

    /**
     * 获取头像名称
     */
    public String getAvatarUrl() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 947)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 947);
        }
        return userAvatarManager.getUserAvatarName();
    }

    /**
     * 保存头像名称
     */
    public void saveAvatarPath(String url) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { url }, this, changeQuickRedirect, false, 948)) {
            PatchProxy.accessDispatchVoid(new Object[] { url }, this, changeQuickRedirect, false, 948);
            return;
        }
        userAvatarManager.setUserAvatarName(url);
    }

    /**
     * 获取头像名称
     */
    public String getCachedAvatarUrl() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 949)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 949);
        }
        return userAvatarManager.getBabyAvatarName();
    }

    /**
     * 保存宝宝头像
     */
    public void saveAvatarUrl(String url) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { url }, this, changeQuickRedirect, false, 950)) {
            PatchProxy.accessDispatchVoid(new Object[] { url }, this, changeQuickRedirect, false, 950);
            return;
        }
        userAvatarManager.setBabyAvatarName(url);
    }

    /**
     * Sends the stored ETag with a request for the account's avatar. When the response carries a
     * different ETag, it stores the new one, raises the reload flag that loadAvatar reads, and
     * posts SyncUserAvatarEvent.
     */
    @Override
    public void syncUserAvatar() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 951)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 951);
            return;
        }
        submitTask("sync-user-avatar", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 942)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 942);
                    return;
                }
                String basePicUrl = ImageUploaderUtil.getPicUrl(accountManager.getUserAvatar());
                // No request is made when no picture URL can be built from the account's avatar.
                if (!StringUtil.isEmpty(basePicUrl)) {
                    // Appends "?" and the current millisecond count so that the request URL
                    // differs on every call.
                    String avatar = basePicUrl + "?" + System.currentTimeMillis();
                    String etag = FileStoreProxy.getString("user_avatar_etag");
                    // The session value given to the manager is a fixed prefix followed by the
                    // account token.
                    String asession = "XDS " + accountManager.getToken();
                    HttpResult result = userAvatarManager.fetchAvatarWithHeaders(getHttpHelper(), avatar, etag, asession);
                    if (result.isSuccess()) {
                        LogUtils.log("syncUserAvatar", result.toString());
                        Cache.Entry entry = result.getEntry();
                        // A response without a cache entry yields an empty ETag, which counts as a
                        // change whenever a non-empty ETag was stored before.
                        etag = entry != null ? entry.etag : "";
                        if (!etag.equals(FileStoreProxy.getString("user_avatar_etag"))) {
                            FileStoreProxy.putString("user_avatar_etag", etag);
                            FileStoreProxy.putBoolean("user_avatar_reload_flag", true);
                            EventBus.getDefault().post(new SyncUserAvatarEvent());
                        }
                    }
                }
            }
        });
    }

    private void copyFile(File source, File dst) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { source, dst }, this, changeQuickRedirect, false, 952)) {
            PatchProxy.accessDispatchVoid(new Object[] { source, dst }, this, changeQuickRedirect, false, 952);
            return;
        }
        BufferedInputStream bi = null;
        BufferedOutputStream bo = null;
        try {
            bi = new BufferedInputStream(new FileInputStream(source));
            bo = new BufferedOutputStream(new FileOutputStream(dst));
            byte[] data = new byte[2048];
            int len = 0;
            while ((len = bi.read(data)) != -1) {
                bo.write(data, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bi != null) {
                    bi.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (bo != null) {
                    bo.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posted by loadAvatar. avatarUrl holds a local file path rather than a remote URL, and type
     * repeats the requested type.
     */
    public class LoadAvatarEvent {
        public String avatarUrl;
        public int type;

        public LoadAvatarEvent(String avatarUrl, int type) {
            this.avatarUrl = avatarUrl;
            this.type = type;
        }
    }

    /**
     * Posted by uploadAvatar's task; success is true only from the uploader's success callback.
     */
    public class UploadInfoEvent {
        public boolean success;

        public UploadInfoEvent(boolean success) {
            this.success = success;
        }
    }

    /**
     * Carries no data; receivers learn only that the server avatar changed and that the reload
     * flag is now set.
     */
    public static class SyncUserAvatarEvent {

    }

    public class UpdateBabyAvatarEvent {
        public String avatarUrl;

        public UpdateBabyAvatarEvent(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }
    }

    public class LoadBabyAvatarEvent {
        public String avatarUrl;
        public int type;

        public LoadBabyAvatarEvent(String avatarUrl, int type) {
            this.avatarUrl = avatarUrl;
            this.type = type;
        }
    }
}
