/*
 * Adds eco request headers on top of the framework protocol's own. These are a device identity and
 * four installed-app flags read from shared preferences, sent as "1" when the stored value is true
 * and "0" otherwise, including when nothing is stored. A login info header is added only when that
 * info is present, followed by two version headers. After adding them, buildHeaders returns the
 * map built by the base class.
 */
package com.oblatia.ecobase.http;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.ecobase.manager.EcoTbUserManager;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.protocolshadow.IEcoYouPinStub;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.Map;

public class EcoProtocol extends VelmefenProtocol {

    public EcoProtocol(Context context) {
        super(context);
    }

    @Override
    public Map<String, String> buildHeaders() {
        addHeader("uuid", DeviceUtils.getIdentity(QuavolixFramework.getContext()));
        //各电商应用的安装情况
        addHeader("isTbInstall", String.valueOf(EcoSPHepler.getShareInstance().getBoolean("installed_app_taobao", false) ? 1 : 0));
        addHeader("isTteInstall", String.valueOf(EcoSPHepler.getShareInstance().getBoolean("installed_app_taobao_lite", false) ? 1 : 0));
        addHeader("isJdInstall", String.valueOf(EcoSPHepler.getShareInstance().getBoolean("installed_app_jd", false) ? 1 : 0));
        addHeader("isPddInstall", String.valueOf(EcoSPHepler.getShareInstance().getBoolean("installed_app_pdd", false) ? 1 : 0));
        // The yzjtbinfo header is added only when isTbLogin is true and the stored info is
        // non-empty; otherwise it is left out entirely.
        if (EcoTbUserManager.getInstance().isTbLogin()) {
            String tbInfo = EcoUserManager.getInstance().getTbInfo();
            if (!TextUtils.isEmpty(tbInfo)) {
                addHeader("yzjtbinfo", tbInfo);
            }
        }
        //version info eco
        addHeader("ecv", EcoHttpServer.APP_VERSION);
        //version info youpin
        addHeader("ypVersion", ProtocolInterpreter.getDefault().create(IEcoYouPinStub.class).getYouPinSdkVersion());
        // The additions above come before this call, which produces the returned map.
        return super.buildHeaders();
    }

}
