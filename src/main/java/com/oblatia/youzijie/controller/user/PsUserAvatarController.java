/*
 * Manages the account avatar. It shows the avatar, records avatar names in a shared
 * UserAvatarManager, uploads a chosen local image and loads a locally cached avatar file.
 * loadAvatar stores the caller's Context in a field, and uploadAvatar later passes that field to
 * ImageUploaderUtil.getImageFile, so the field holds whatever context the last loadAvatar call
 * supplied. After an upload succeeds, the manager's reload flag is set, so the next type-1
 * loadAvatar downloads the avatar again instead of using the stored file.
 */
package com.oblatia.youzijie.controller.user;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.ecobase.utils.StringToolUtils;
import com.oblatia.framework.imageuploader.ImageUploadListener;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.framework.imageuploader.ImageupLoaderType;
import com.oblatia.framework.imageuploader.UploadParams;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.manager.UserAvatarManager;
import com.oblatia.youzijie.ui.my.LoadAvatarListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * <p>
 * 更改头像
 */

public class PsUserAvatarController extends PsUserController {

    String logTag = PsUserAvatarController.class.getSimpleName();

    /**
     * Shared by every method here; it holds the user and baby avatar names and the reload flag
     * that upload and load both act on.
     */
    protected UserAvatarManager avatarManager = new UserAvatarManager();

    protected LoaderImageView avatarView;

    /**
     * Assigned only in loadAvatar and read by uploadAvatar, so it stays null until loadAvatar has
     * run once.
     */
    protected Context context;


    /**
     * 清除头像缓存
     */
    public void clearAvatarCache(String avatarUrl) {
        // Stores avatarUrl as the baby avatar name, which getAvatarPath then returns.
        avatarManager.setBabyAvatarName(avatarUrl);
    }

    /**
     * 更新头像
     */

    public void updateAvatar(String imageUrl) {
        // The name recorded here is what getCachedAvatarUrl returns; the account is then updated
        // and persisted through switchAccount, so later getCurrentAccount calls return the new
        // avatar.
        avatarManager.setUserAvatarName(imageUrl);
        AccountDO account = getCurrentAccount();
        account.setAvatar(imageUrl);
        saveAccount(account);
    }

    /**
     * 展示头像
     */
    public void showAvatar(Context context, LoaderImageView loaderImageView, String imageUrl, int avatarType) {
        avatarManager.displayAvatar(context, loaderImageView, imageUrl, avatarType);
    }

    /**
     * 上传头像
     */
    public void uploadAvatar(final String localImagePath, final int avatarType) {
        // An empty path or an unresolvable file ends the call silently, with no callback or event.
        if (StringToolUtils.isEmpty(localImagePath)) {
            return;
        }
        final File file = ImageUploaderUtil.getImageFile(context, localImagePath);
        if (file == null) {
            return;
        }
        submitNetworkTask("upload-user-avatar", new HttpRunnable() {
            @Override
            public void run() {
                try {
                    HttpResult result;
                    // Type 1 asks the server for user-avatar upload info; every other type
                    // requests by scope, using the file's name.
                    if (avatarType == 1) {
                        result = avatarManager.requestUserAvatarInfo(getHttpHelper());
                    } else {
                        result = avatarManager.requestAvatarByScope(getHttpHelper(), file.getName());
                    }
                    // A failed result is dropped without logging or notifying anyone.
                    if (result.isSuccess()) {
                        final UnUploadPicModel model = new UnUploadPicModel();
                        if (avatarType == 1) {
                            // For type 1, the uploaded name comes from the server's "filename"
                            // field (optString yields an empty string if absent), and the local
                            // path comes from the stored "user_avatar_local_path" preference
                            // rather than from file.
                            JSONObject jsonObject = new JSONObject(result.getResult().toString());
                            model.strFileName = jsonObject.optString("filename");
                            String filePath = FileStoreProxy.getString("user_avatar_local_path");
                            model.strFilePathName = filePath;
                        } else {
                            model.strFileName = file.getName();
                            model.strFilePathName = file.getAbsolutePath();
                        }
                        // Compression is on and overwrite is set, so an upload under an existing
                        // name replaces it; the user id comes from the account manager through
                        // getUserId3.
                        UploadParams params = UploadParams.newBuilder()
                                .setCompress(true)
                                .setUserId(String.valueOf(getUserId3()))
                                .setUploaderType(ImageupLoaderType.OSS.value())
                                .setOverwrite(true)
                                .build();
                        ImageUploader.getInstance().uploadFile(model, params, new ImageUploadListener() {
                            @Override
                            public void onSuccess(String filePath) {
                                // Marks the avatar for reload so that the next loadAvatar fetches
                                // it from the server again.
                                avatarManager.setReloadFlag(true, avatarType);
                            }

                            @Override
                            public void onFail(String filePath, String code, String errorMsg) {
                                // Upload failures are only logged; callers get no signal.
                                LogUtils.log(logTag, "onFail: filePath = " + filePath + "  code = " + code + "  errorMsg = " + errorMsg);
                            }

                            @Override
                            public void onProcess(String filePath, int process) {
                                LogUtils.log(logTag, "onProcess: filePath = " + filePath + " process = " + process);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception here, including a JSON parse error on the server reply, is
                    // printed and swallowed.
                    e.printStackTrace();
                }
            }
        });
    }

    public void onAvatarUpdated(String userAvatar) {
    }

    /**
     * 获取上一次缓存的头像地址
     */
    public String getCachedAvatarUrl() {
        // Returns the name last stored by updateAvatar.
        return avatarManager.getUserAvatarName();
    }

    public String getAvatarPath() {
        return avatarManager.getBabyAvatarName();
    }

    /**
     * 拉去头像地址
     */
    public void loadAvatar(final Context context, LoaderImageView imageView, final int avatarType, final LoadAvatarListener listener) {
        this.avatarView = imageView;
        this.context = context;
        // The work runs as a local task; the listener is called from inside that task.
        submitLocalTask("loadAvatar", new Runnable() {
            @Override
            public void run() {
                // Only type 1 is handled, so for any other type the listener is never called.
                if (avatarType == 1) {
                    String avatarUrl = getCurrentAccount().getAvatar();//获得原来服务器头像地址，
                    String imagePath = getLocalAvatarPath(context, 1);
                    // A stored path is used only when it exists and no reload has been requested;
                    // for example, after a successful upload set the flag, the file is downloaded
                    // even if it is still present on disk.
                    boolean isReload = FileStoreProxy.getBoolean("user_avatar_reload_flag", false);
                    if ((StringToolUtils.isEmpty(imagePath))//没有缓存地址
                            || isReload) {
                        //本地不存在该头像
                        avatarManager.setReloadFlag(isReload, avatarType);
                        imagePath = avatarManager.loadAvatarFile(context, avatarUrl, avatarType);
                    }
                    if (listener != null) {
                        // imagePath is the cached path or whatever loadAvatarFile returned, which
                        // the listener receives as is.
                        listener.loadAvatar(avatarType, imagePath);
                    }
                }

            }
        });
    }

    private void copyFile(File sourceFile, File dstFile) {
        InputStream input = null;
        OutputStream output = null;
        FileOutputStream fos = null;
        FileInputStream fis = null;

        try {
            fos = new FileOutputStream(dstFile);
            fis = new FileInputStream(sourceFile);

            input = new BufferedInputStream(fis);
            output = new BufferedOutputStream(fos);

            byte[] buf = new byte[2 * 1024];
            int i;
            while ((i = input.read(buf)) != -1) {
                output.write(buf, 0, i);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Returns the stored local avatar path only when the chosen avatar URL is non-empty; type 1
     * uses the account's avatar, and other types use the cached name.
     */
    private String getLocalAvatarPath(Context context, int type) {
        String avatarUrl = null;
        if (type == 1) {
            avatarUrl = getCurrentAccount().getAvatar();//用户自身头像
        } else avatarUrl = getCachedAvatarUrl();
        if (StringToolUtils.isEmpty(avatarUrl)) {
            return null;
        }
        String imagePath = FileStoreProxy.getString("user_avatar_local_path");
        if (TextUtils.isEmpty(imagePath)) {
            // An empty stored path is returned unchanged, and loadAvatar treats it the same as
            // null.
            return imagePath;
        }
        // A stored path whose file has been deleted yields null, which makes loadAvatar download
        // the file again.
        if (!new File(imagePath).exists()) {
            return null;
        }
        return imagePath;
    }

    /**
     * An inner, non-static event type; its constructor's url argument becomes avatarPath.
     */
    public class LoadAvatarEvent {
        public int avatarType;
        public String avatarPath;

        public LoadAvatarEvent(String url, int avatarType) {
            this.avatarPath = url;
            this.avatarType = avatarType;
        }

    }

    public static class SyncUserAvatarEvent {


    }

}
