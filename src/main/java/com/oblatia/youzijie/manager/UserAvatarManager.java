/*
 * Fetches, caches and displays user and baby avatars. The request methods call endpoints from API
 * and return null on failure, except requestAvatarWithAccount, which returns an empty HttpResult
 * instead. loadAvatarFile downloads an avatar into the cache directory under a timestamped name,
 * saves that path and the file name in FileStoreProxy, and on failure falls back to the previous
 * file or a bundled default image. Calling setReloadFlag before loadAvatarFile forces a new
 * download; the in-memory flags are cleared only after a successful save. loadAvatarFile is
 * synchronized, so calls on one instance run one at a time over these flags and the bitmap field.
 */
package com.oblatia.youzijie.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.utils.BitmapUtils;
import com.oblatia.ecobase.utils.StringToolUtils;
import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.IOUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.http.API;
import com.oblatia.youzijie.utils.HttpUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 用户头像相关数据处理类
 * 包括用户头像和宝宝头像
 */
public class UserAvatarManager extends PsUserManager {
    /**
     * Kept only in memory here; loadAvatarFile reads the flag for its avatar type and resets it
     * after a successful download.
     */
    private boolean reloadUserAvatar;//用户头像重载标识位
    private boolean reloadBabyAvatar;//宝宝头像重载标识位

    /**
     * Returns the file name that setBabyAvatarName stores after a successful baby avatar download.
     */
    public String getBabyAvatarName() {
        return FileStoreProxy.getString("baby_avatar_name");
    }

    /**
     * 按scope请求头像数据
     */
    public HttpResult requestAvatarByScope(HttpHelper httpHelper, String scope) {
        // The scope value is put as given, even if it is null; the request goes through the
        // inherited requestWithoutParse, and null is returned if it throws.
        Map<String, String> params = new HashMap<String, String>();
        params.put("scope", scope);
        try {
            return requestWithoutParse(httpHelper, API.AVATAR_TOKEN.getUrl(), API.AVATAR_TOKEN.getMethod(), new RequestParams(params));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getUserAvatarName() {
        return FileStoreProxy.getString("user_avatar_name");
    }

    /**
     * 获取用户头像信息
     */
    public HttpResult requestUserAvatarInfo(HttpHelper httpHelper) {
        HttpResult httpResult = null;
        try {
            // Passes null request params, so the inherited request method receives no parameter
            // object.
            httpResult = requestWithoutParse(httpHelper, API.USER_AVATAR_INFO.getUrl(),
                    API.USER_AVATAR_INFO.getMethod(), null);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * 获取图片传输地址，并加入时间戳，避免缓存导致不刷新
     */
    public String buildAvatarUrl(String imagePath) {
        String transportImagePath = ImageUploaderUtil.getImageUrl(imagePath);
        // The appended t parameter carries the current time in milliseconds, so two calls for the
        // same image give different URLs and a cached copy is not reused.
        String resultUrl = BitmapUtils.getThumbnailUrl(transportImagePath, 360, 360, 100) + "&t=" + System.currentTimeMillis();
        return resultUrl;
    }

    /**
     * 获取当前账号的头像
     */
    public HttpResult requestAvatarWithAccount(Context context) {
        // Starts as an empty result rather than null, so on any exception the caller gets an empty
        // HttpResult back.
        HttpResult httpResult = new HttpResult();
        try {
            VelmefenProtocol velmefenProtocol = AccountManager.getInstance().createProtocol(context, "", false);
            // A TreeMap keeps the parameters in sorted key order.
            Map<String, String> params = new TreeMap<String, String>();
            params.put("type", "avatar");
            RequestParams requestParams = new RequestParams(params);
            httpResult = FrameworkManager.requestWithoutParse(EcoHttpManager.createHttpHelper(), API.ACCOUNT_AVATAR.getUrl(), API.ACCOUNT_AVATAR.getMethod(), velmefenProtocol, requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * Holds the bitmap decoded by the most recent download; it is shared between calls and
     * overwritten each time.
     */
    private Bitmap avatarBitmap;

    /**
     * 首次加载加载用户头像或宝宝头像
     *
     * @param context
     * @param avatarPath 头像地址，为空时返回默认头像
     * @param avatarType 1为用户头像，其他为宝宝头像
     * @return 本地头像文件路径
     */
    public synchronized String loadAvatarFile(Context context, String avatarPath, int avatarType) {
        LogUtils.i("UserAvatarManager", "loadAvatarFile");
        String cacheDir = context.getCacheDir().getAbsolutePath();
        // The default file is created before the empty-path check, so it is on disk both for the
        // early return and as the last fallback in the catch block.
        String defaultFile = createDefaultAvatar(context, avatarType);
        if (StringToolUtils.isEmpty(avatarPath)) {
            return defaultFile;//返回默认头像
        }

        String userAvatarPathKey = null;
        boolean needLoadAvatar = false;
        // Only type 1 selects the user keys and flag; any other value, not just 2, uses the baby
        // keys and flag.
        if (avatarType == 1) {
            userAvatarPathKey = "user_avatar_local_path";
            needLoadAvatar = reloadUserAvatar;
        } else {
            userAvatarPathKey = "baby_avatar_local_path";
            needLoadAvatar = reloadBabyAvatar;
        }

        //1 读取已保存的本地路径
        String avatarLocalPath = FileStoreProxy.getStringOrDefault(userAvatarPathKey, cacheDir + buildAvatarFileName(avatarPath), null);
        // When no path is stored, the fallback built above carries the current time in its name,
        // so no file exists there yet and the code below downloads.
        HttpURLConnection urlConn = null;
        InputStream inputStream = null;
        BufferedOutputStream bos = null;
        File oldFile = null;
        try {
            //2 判断文件是否存在
            File files = new File(avatarLocalPath);
            // A stored file is reused only when it exists and no reload was requested for this
            // type.
            if (files.exists() && !needLoadAvatar) {
                LogUtils.i("UserAvatarManager", "avatar file exist, directly return");
                return avatarLocalPath;
            }

            // On reload the new file gets a fresh timestamped name, so the saved path changes
            // after each reload. The old file is deleted only once the new one is saved.
            if (needLoadAvatar) {//需要重载时删除旧文件
                oldFile = files;
                // The new path differs from the old one, so the new file never overwrites the old
                // file while it is still the fallback.
                avatarLocalPath = cacheDir + buildAvatarFileName(avatarPath);
                files = new File(avatarLocalPath);
            }

            //3 如果都不符合上述2条件
            String transportImageUrl = buildAvatarUrl(avatarPath);
            // Only type 2 uses avatarPath directly as the URL; every other type, including 1, goes
            // through buildAvatarUrl and gets the thumbnail URL with its timestamp.
            if (avatarType == 2) {
                transportImageUrl = avatarPath;
            }
            // A malformed URL throws MalformedURLException, an IOException, which the catch below
            // handles like any other download failure.
            URL url = new URL(transportImageUrl);
            urlConn = (HttpURLConnection) url.openConnection();
            inputStream = urlConn.getInputStream();
            // decodeStream returns null when the data cannot be decoded. That fails the download
            // before any file is written, and none of the store updates after it run.
            avatarBitmap = BitmapFactory.decodeStream(inputStream);
            if (avatarBitmap == null) {
                throw new IOException("avatar decode failed");
            }

            // Whatever format was downloaded, the file is written as JPEG at quality 100, and
            // FileOutputStream creates or overwrites the target file.
            bos = new BufferedOutputStream(new FileOutputStream(files));
            avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);//100表示最高质量
            bos.flush();
            bos.close();
            inputStream.close();
            //注意：此处存储的是最新的路径
            FileStoreProxy.saveString(userAvatarPathKey, avatarLocalPath);

            //此处需要注意，用户本地头像路径是动态变化的
            if (avatarType == 1) {
                setUserAvatarName(files.getName());
            } else {
                setBabyAvatarName(files.getName());
            }
            // Clears only this type's in-memory flag, while user_avatar_reload_flag is stored as
            // false for either type.
            setReloadFlag(false, avatarType);
            FileStoreProxy.saveBoolean("user_avatar_reload_flag", false);
            // The old file is deleted only after the new file and its path have been saved, so any
            // earlier failure leaves the old file in place for the catch block.
            if (oldFile != null) {
                oldFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (oldFile != null && oldFile.exists()) {
                avatarLocalPath = oldFile.getPath();
            } else if (!new File(avatarLocalPath).exists()) {
                avatarLocalPath = defaultFile;
            }
        } finally {
            // Runs on every path, including the early return, and closes the streams again after
            // the explicit closes on success; closeQuietly suppresses any errors from doing so.
            IOUtils.closeQuietly(bos);
            IOUtils.closeQuietly(inputStream);
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        // After a failed reload this is the old file's path; after any other failure it is the
        // saved or newly built path if a file is there, else the default avatar.
        return avatarLocalPath;
    }

    /**
     * 创建默认的用户头像
     *
     * @param context
     * @return 默认头像文件路径
     */
    public String createDefaultAvatar(Context context, int avatarType) {
        // avatarType is not used; both avatar types share one default.png in the cache directory.
        String cachePath = context.getCacheDir().getAbsolutePath();
        String defaultFile = cachePath + "/default.png";
        try {
            File avatarFile = new File(defaultFile);
            // The image is written only once; later calls return the path as soon as the file
            // exists.
            if (avatarFile.exists()) {
                return defaultFile;
            }
            BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.apk_mine_photo);
            Bitmap mAvatarBitmap = bitmapDrawable.getBitmap();
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(defaultFile));
            mAvatarBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);//100表示最高质量
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when writing failed, so the file it names may not exist.
        return defaultFile;
    }

    /**
     * 根据输入文件路径创建头像文件名称
     */
    public String buildAvatarFileName(String avatarPath) {
        // Slashes become underscores and the current milliseconds are appended; for example,
        // "a/b.png" gives "/a_b.png_<millis>.jpg", to be joined to the cache directory.
        String name = "/" + avatarPath.replace("/", "_") + "_" + System.currentTimeMillis() + ".jpg";
        return name;
    }

    public void setBabyAvatarName(String babyAvatarName) {
        FileStoreProxy.saveString("baby_avatar_name", babyAvatarName);
    }

    /**
     * 设置重载使用的标识位
     *
     * @param reloadFlag 重载标识位
     * @param avatarType 1为用户头像，其他为宝宝头像
     */
    public void setReloadFlag(boolean reloadFlag, int avatarType) {
        // Type 1 sets the user flag and any other value sets the baby flag; with the flag set, the
        // next loadAvatarFile for that type downloads even if its file exists.
        if (avatarType == 1) {
            this.reloadUserAvatar = reloadFlag;
        } else {
            this.reloadBabyAvatar = reloadFlag;
        }
    }

    /**
     * 保存用户头像文件名
     */
    public void setUserAvatarName(String userAvatarName) {
        // loadAvatarFile calls this after a successful user avatar download, and getUserAvatarName
        // reads the value back.
        FileStoreProxy.saveString("user_avatar_name", userAvatarName);
    }

    /**
     * 加载用户头像或宝宝头像
     *
     * @param view
     */
    public void displayAvatar(Context context, LoaderImageView view, String imagePath, int bitmapLoadMode) {
        ImageLoadParams params = new ImageLoadParams();
        // The same mode is used both while loading and on failure.
        params.failMode = bitmapLoadMode;
        params.loadingMode = bitmapLoadMode;
        // A 64-unit size scaled by screen density and truncated to an int; for example, density
        // 1.5 gives 96 and density 2 gives 128.
        params.height = params.width = (int) (64 * DeviceUtils.getDensity(context));
        params.isRound = true;
        // A null path is replaced with the literal string "fail", so the loader always receives a
        // non-null path.
        if (imagePath == null) {
            imagePath = "fail";
        }
        ImageLoader.getInstance().displayImage(context, view, imagePath, params, null);
    }

    /**
     * 带Header的头像请求
     *
     * @param if_none_match 接口协议中If-None-Match字段值
     * @param authorization 接口协议中Authorization字段值
     */
    public HttpResult requestAvatarWithHeaders(HttpHelper httpHelper, String url, final String if_none_match, final String authorization) {
        HttpResult httpResult = null;
        try {
            // Builds the same headers as PsCommonManager.requestWithAuthHeaders, but takes its
            // context from getAppContext; the literal 4 and the trailing null are passed through
            // as given.
            httpResult = FrameworkManager.requestWithoutParse(httpHelper, url, 4, new HttpBizProtocol() {
                @Override
                public Map<String, String> generate() {
                    Map<String, String> map = new HashMap<String, String>();
                    // 设置鉴权
                    map.put("Authorization", authorization);
                    map.put("Accept-Encoding", "gzip, deflate");
                    PackageInfo packageInfo = PackageUtil.getCachedPackageInfo(getAppContext());
                    String version = packageInfo.versionName;
                    map.put("version", version);
                    map.put("v", version);
                    map.put("platform", "android");
                    map.put("bundleid", ChannelUtil.getChannelId(getAppContext()));
                    map.put("myclient", HttpUtils.buildAppCode());
                    // If-None-Match is sent only when if_none_match is non-empty.
                    if (!StringToolUtils.isEmpty(if_none_match)) {
                        map.put("If-None-Match", if_none_match);
                    }

                    return map;
                }
            }, null);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * 头像功能开关，当前始终关闭
     */
    public boolean isAvatarEnabled(final HttpHelper httpHelper){
        // The httpHelper argument is ignored and the result is always false.
        return false;
    }
}
