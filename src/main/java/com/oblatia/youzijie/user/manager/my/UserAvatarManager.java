/*
 * Manages avatar images for the user and for a baby: it requests upload tokens from the server,
 * downloads an avatar into the app cache directory as a JPEG, remembers its path in
 * FileStoreProxy, and shows avatars through ImageLoader. loadAvatarFile is the core path. It picks
 * user or baby state by type (1 means user, any other value means baby) and returns the cached
 * file unless the matching reload flag was set through setReloadFlag. Otherwise it downloads the
 * image, stores it, records the new path and clears the flag. The network helpers return null when
 * the request throws one of the checked exceptions they catch, so callers must null-check the
 * HttpResult.
 */
package com.oblatia.youzijie.user.manager.my;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.oblatia.framework.biz.util.ChannelUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.youzijie.common.app.API;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.ecobase.utils.BitmapUtils;
import com.oblatia.youzijie.common.utils.HttpUtils;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.manager.PsUserManager;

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

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UserAvatarManager extends PsUserManager {
    /**
     * When a flag is true, loadAvatarFile downloads again even if a cached file already exists; a
     * successful download resets it to false.
     */
    private boolean userReloadFlag,babyReloadFlag;
    /**
     * Holds the last decoded avatar, which is kept after loadAvatarFile returns.
     */
    private Bitmap avatarBitmap;

    @Inject
    public UserAvatarManager(){

    }

    /**
     * Returns null if the request throws ParseException, IOException or HttpException, because
     * each is only printed.
     */
    public HttpResult fetchUserAvatarToken(HttpHelper httpHelper){
        HttpResult<Object> result = null;
        try {
            result = request(httpHelper, API.GET_USER_AVATAR_TOKEN.getUrl(), API.GET_USER_AVATAR_TOKEN.getMethod(), null);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The baby id is sent as the "scope" parameter so the token is issued for that baby; failures
     * give null as in fetchUserAvatarToken.
     */
    public HttpResult fetchBabyAvatarToken(HttpHelper httpHelper,String babyId){
        HttpResult<Object> result = null;
        Map<String, String> map = new HashMap<>();
        map.put("scope",babyId);
        try {
            result = request(httpHelper, API.GET_BABY_AVATAR_TOKEN.getUrl(), API.GET_BABY_AVATAR_TOKEN.getMethod(), new RequestParams(map));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean isTokenRefreshNeeded(HttpHelper httpHelper) {
        return false;
    };


    /**
     * Type 1 sets the user flag; any other type sets the baby flag, matching the split in
     * loadAvatarFile.
     */
    public void setReloadFlag(boolean flag,int type){
        if(type == 1){
            userReloadFlag = flag;
        }else {
            babyReloadFlag = flag;
        }
    }

    /**
     * Synchronized so that concurrent calls do not write the same cache file or race on
     * avatarBitmap and the reload flags.
     */
    public synchronized String loadAvatarFile(Context ctx, String avatarUrl, int type){
        LogUtils.d("UserAvatarManager","loadAvatarFile");
        String dir = ctx.getCacheDir().getAbsolutePath();
        // The default path is computed first, which also writes default.png if it is missing, so
        // there is always a fallback to return.
        String path = getDefaultAvatarPath(ctx,type);
        if (StringToolUtils.b(avatarUrl)){
            return path;
        }

        boolean flag ;
        String key ;

        if(type == 1){
            flag = userReloadFlag;
            key = "user_avatar_local_path";
        }else{
            flag = babyReloadFlag;
            key = "baby_avatar_local_path";
        }

        // Reads the path recorded for this key, passing a new timestamped cache path as the
        // fallback when nothing has been stored yet.
        path = FileStoreProxy.getValue(key, dir + buildAvatarCachePath(avatarUrl), null);

        HttpURLConnection connection = null;
        InputStream in = null;
        BufferedOutputStream out = null;
        File oldFile = null;
        try {
            File file = new File(path);
            // Without a reload request, an existing file is reused and nothing is downloaded.
            if (file.exists() && !flag) {
                LogUtils.d("UserAvatarManager","avatar file exist, directly return");
                return path;
            }
            String imageFullName;
            // On reload the old file is kept aside and the image goes to a freshly timestamped
            // name, so the old file survives until the new one is written.
            if (flag) {
                oldFile = file;
                imageFullName = buildAvatarCachePath(avatarUrl);
                path = dir + imageFullName;
                file = new File(path);
            }

            String imgDomain = ImageUploaderUtil.a(avatarUrl);
            // The current millis in the query makes every request URL differ, and the thumbnail is
            // asked for at 360 by 360.
            String smallUrl = BitmapUtils.getThumbnailUrl(imgDomain + "?" + System.currentTimeMillis(), 360, 360, 100);
            // Type 2 (baby) skips the thumbnail and downloads the given URL as is.
            if(type == 2)
                smallUrl = avatarUrl;

            URL url = new URL(smallUrl);
            connection = (HttpURLConnection) url.openConnection();
            in = connection.getInputStream();
            avatarBitmap = BitmapFactory.decodeStream(in);
            if (avatarBitmap == null) {
                // A null decode is turned into an exception so it takes the same fallback path as
                // a network failure.
                throw new IOException("avatar decode failed");
            }
            out = new BufferedOutputStream(new FileOutputStream(file));
            avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            in.close();

            // The new path is recorded, and both the in-memory flag and the stored reload flag are
            // cleared, only after the file is fully written.
            FileStoreProxy.setValue(key,path);
            setReloadFlag(false,type);
            FileStoreProxy.setBoolean("user_avatar_reload_flag", false);
            if (oldFile != null) {
                oldFile.delete();
            }

        } catch (Exception e) {
                e.printStackTrace();
                // On failure the previous file is preferred if it still exists; otherwise, if
                // nothing exists at the chosen path, the default image is returned.
                if (oldFile != null && oldFile.exists()) {
                    path = oldFile.getPath();
                } else if (!new File(path).exists()) {
                    path = getDefaultAvatarPath(ctx, type);
                }
        } finally {
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) connection.disconnect();
        }
        return path;
    }

    private String buildAvatarCachePath(String avatarUrl) {
        // Slashes become underscores and a millis suffix is added, so "img/x.png" becomes
        // "/img_x.png_" plus the current millis plus ".jpg".
        return ("/" + avatarUrl.replace("/", "_") + "_" + System.currentTimeMillis() + ".jpg");
    }

    public String getDefaultAvatarPath(Context ctx,int type){
        // The bundled drawable is written as a PNG once and reused afterwards; the path is
        // returned even if writing it failed.
        String path = ctx.getCacheDir().getAbsolutePath() + "/default.png";
        try {
            File file = new File(path);
            if (!file.exists()) {
                Bitmap bm = ((BitmapDrawable) ctx.getResources().getDrawable(R.drawable.apk_mine_photo))
                        .getBitmap();
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(path));
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);

                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return path;
    }

    public void displayAvatar(Context ctx, LoaderImageView avatar, String avatar_path,int r_id) {

            ImageLoadParams params = new ImageLoadParams();
            params.b = r_id;
            params.a = r_id;
            // 64 dp converted to pixels, so a density of 2.0 gives 128.
            int size = (int) (DeviceUtils.getDensity(ctx)*64);
            params.g = params.f = size;
            params.l = true;

            // A null path is replaced with the literal "fail" so the loader always receives a
            // non-null string.
            if (avatar_path == null) {
                avatar_path = "fail";
            }
            ImageLoader.getInstance().displayImage(ctx,avatar, avatar_path, params, null);

    }

    public String getUserAvatarName(){
        return FileStoreProxy.getValue("user_avatar_name");
    }

    public void setUserAvatarName(String name){
        FileStoreProxy.setValue("user_avatar_name",name);
    }

    public String getBabyAvatarName(){
        return FileStoreProxy.getValue("baby_avatar_name");
    }

    public void setBabyAvatarName(String name){
        FileStoreProxy.setValue("baby_avatar_name",name);
    }

    /**
     * Requests the given URL with custom headers; returns null if one of the three caught
     * exceptions is thrown.
     */
    public HttpResult fetchAvatarWithHeaders(HttpHelper httpHelper,String url,final String md5,final String authorization){
        HttpResult<Object> result = null;
        try {
            result = executeRequest(httpHelper, url, 4, new HttpBizProtocol() {
                @Override
                public Map<String, String> createHeaders() {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Authorization",authorization);
                    map.put("Accept-Encoding","gzip, deflate");
                    // The app version name is sent twice, under both "version" and "v".
                    String versionName = PackageUtil.a(AppEnv.context).versionName;
                    map.put("version",versionName);
                    map.put("v", versionName);
                    map.put("platform", "android");
                    map.put("bundleid", ChannelUtil.getChannel(AppEnv.context));
                    map.put("myclient", HttpUtils.getAppCode());
                    // If-None-Match is added only when StringToolUtils.b rejects md5, letting the
                    // server compare against the caller's known hash.
                    if(!StringToolUtils.b(md5))
                        map.put("If-None-Match",md5);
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
        return result;
    }
}
