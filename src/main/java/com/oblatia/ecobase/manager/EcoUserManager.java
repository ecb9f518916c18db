/*
 * Exposes the app's user account state through a singleton that forwards most calls to an
 * IEcoUserStub from ProtocolInterpreter.getDefault(), returning results unchanged. Alongside the
 * stub it keeps a token under "eco_user_token" in EcoSPHepler. getInstance and login both save the
 * virtual token there while nobody is logged in. getToken returns the virtual token when it is
 * non-empty and falls back to the stored one. getTbInfo caches a Base64 form of the Tb session
 * from EcoTbUserManager, and getUserInfoJson combines this class's data with EcoTbUserManager's
 * into one JSON string.
 */
package com.oblatia.ecobase.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.oblatia.app.common.model.LoginListener;
import com.oblatia.ecobase.entitys.TbSessionDo;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.protocolshadow.IEcoUserStub;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class EcoUserManager {
    private static class Instance {
        private static EcoUserManager instance = new EcoUserManager();
    }

    /**
     * Each call checks login through the stub and, when logged out, passes the virtual token to
     * saveToken, which ignores empty tokens. So every access has a stub call and possibly a
     * storage write.
     */
    public static EcoUserManager getInstance() {
        EcoUserManager instance = Instance.instance;
        boolean isLogin = instance.isLogin2();
        if (!isLogin) {
            String virtualToken = instance.getVirtualToken2();
            instance.saveToken(virtualToken);
        }
        return instance;
    }

    public void openLoginPage(){
        EcoUriHelper.openUri(QuavolixFramework.getContext(), "oblatia:///login");
    }

    public void openLoginPageWithParams(HashMap<String,Object> params){
        EcoUriHelper.handleUriWithParams(QuavolixFramework.getContext(), "oblatia:///login",params);
    }

    public void logout(){
        ProtocolInterpreter.getDefault().create(IEcoUserStub.class).userLogout();
    }

    public String getAvatar(){
        String avatar= ProtocolInterpreter.getDefault().create(IEcoUserStub.class).getMeetAvatar();
        return avatar;
    }

    public String getLoginTypeName2(){
        String loginTypeName= ProtocolInterpreter.getDefault().create(IEcoUserStub.class).getLoginTypeName();
        return loginTypeName;
    }

    public String getSignature(){
        String signature= ProtocolInterpreter.getDefault().create(IEcoUserStub.class).getMeetSignature();
        return signature;
    }

    public String getNickName(){
        String nickName= ProtocolInterpreter.getDefault().create(IEcoUserStub.class).getMeetNickName();
        return nickName;
    }

    public String getRealToken2(){
        String token= ProtocolInterpreter.getDefault().create(IEcoUserStub.class).getRealToken();
        return token;
    }

    public long getRealUserId2() {
        long id = ProtocolInterpreter.getDefault().create(IEcoUserStub.class).getRealUserId();
        return id;
    }

    /**
     * Produces {"isLogin":bool,"userInfo":{...}}. userInfo is an empty object when logged out;
     * otherwise it holds the id, avatar, nickname, Tb login state and Tb nickname. JSONObject.put
     * drops keys whose value is null, and any exception is logged and yields an empty string.
     */
    public String getUserInfoJson(){
        try {
            JSONObject jsonObject = new JSONObject();
            boolean isLogin = isLogin2();
            jsonObject.put("isLogin", isLogin);
            JSONObject jsonObject1 = new JSONObject();
            if (isLogin) {
                jsonObject1.put("userId", getRealUserId2());
                jsonObject1.put("avatar", getAvatar());
                jsonObject1.put("nickName", getNickName());

                boolean isTbLogin= EcoTbUserManager.getInstance().isTbLogin();
                jsonObject1.put("tbAuthorized", isTbLogin);
                jsonObject1.put("tbNickName", EcoTbUserManager.getInstance().getTbNickName());
            }
            jsonObject.put("userInfo", jsonObject1);

            return jsonObject.toString();
        }catch (Exception e){
            LogUtils.logException(getClass().getSimpleName(),e);
        }
        return "";
    }


    public String getVirtualToken2(){
        String virtualToken=ProtocolInterpreter.getDefault().create(IEcoUserStub.class).getVirtualToken();
        return virtualToken;
    }

    public long getVirtualUserId2() {
        long virtualUserId = ProtocolInterpreter.getDefault().create(IEcoUserStub.class).getVirtualUserId();
        return virtualUserId;
    }

    public String getTbInfo() {
        // Once a value is stored, it is returned without consulting the session again. null is
        // returned when there is neither a cached value nor a session.
        String tbSessionStr = EcoSPHepler.getShareInstance().getString("yzj_tb_info","");
        if (TextUtils.isEmpty(tbSessionStr)) {
            TbSessionDo tbSessionDo = EcoTbUserManager.getInstance().getTbSession();
            if (tbSessionDo == null) {
                return null;
            }
            String info = tbSessionDo.toJSONString();
            // The session JSON is encoded with getBytes(), which uses the platform default
            // charset, and then Base64-encoded before caching.
            tbSessionStr = new String(Base64Str.encode(info
                    .getBytes()));
            EcoSPHepler.getShareInstance().putString("yzj_tb_info", tbSessionStr);
        }
        return tbSessionStr;
    }

    private static final String TOKEN_KEY = "eco_user_token";
    /**
     * A non-empty virtual token from the stub is returned first; the stored token is read only
     * when the virtual token is empty.
     */
    public String getToken() {
        String virtualToken = getVirtualToken2();
        if (!TextUtils.isEmpty(virtualToken)) {
            return virtualToken;
        }
        String token = EcoSPHepler.getShareInstance().getString4(TOKEN_KEY);
        return token;
    }

    /**
     * Like getInstance, this saves the virtual token before handing off, so a stored token is
     * present while the stub runs the login.
     */
    public void login(final Context activity,final boolean isSwitchToLoginTab,final LoginListener loginListener){
        boolean isLogin = isLogin2();
        if (!isLogin) {
            String token = getVirtualToken2();
            saveToken(token);
        }

        ProtocolInterpreter.getDefault().create(IEcoUserStub.class).handleLogin(activity,isSwitchToLoginTab,loginListener);
    }

    /** The form most callers use: isLogin2. */
    public boolean isLogin() {
        return isLogin2();
    }

    /** The signed-in user's id (getRealUserId2). */
    public long getUserId() {
        return getRealUserId2();
    }

    /** The id of the device's anonymous user, used while nobody is signed in (getVirtualUserId2). */
    public long getUnLoginUserId() {
        return getVirtualUserId2();
    }

    public boolean isLogin2(){
        boolean isLogin = ProtocolInterpreter.getDefault().create(IEcoUserStub.class).isLogin();
        return isLogin;
    }

    /**
     * 判断用户是否开启了推荐。开启为true,关闭为false
     */
    public boolean isEcoRecommendOpen() {
        return FrameworkDocker.getInstance().isOpenEcoRecommend();
    }

    /**
     * 判断用户是否开启了推荐内容的个性化推荐
     */
    public boolean isPersonalRecommendOpen() {
        return FrameworkDocker.getInstance().isOpenPersonalRecommand();
    }

    /**
     * Empty or null tokens are ignored, so an empty value never replaces a stored token.
     */
    public void saveToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            EcoSPHepler.getShareInstance().putString(TOKEN_KEY, token);
        }
    }

    public void showHeadPhoto( final Activity activity,
            final RoundedImageView photo, int placeHolderImage){
        ProtocolInterpreter.getDefault().create(IEcoUserStub.class).showMyHeadPhoto(activity,photo,placeHolderImage);
    }

    private EcoUserManager() {
    }
}
