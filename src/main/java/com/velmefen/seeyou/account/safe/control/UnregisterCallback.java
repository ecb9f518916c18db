package com.velmefen.seeyou.account.safe.control;

import android.app.Activity;
import android.content.Context;

import com.cmic.sso.util.Constant;
import com.oblatia.ecobase.protocolshadow.IEcoUserStub;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.protocol.ProtocolWebBaseImp;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.velmefen.seeyou.account.sso.SsoController;
import com.velmefen.seeyou.account.util_seeyou.UserDao;

import org.json.JSONObject;

/**
 * The account cancellation page's callbacks: it reads the bound phone, this device's phone number
 * (as the carrier's one-key sign-in reads it; empty when it can't) and its carrier, each answered
 * to the page by its route; once the account is cancelled (/account/logout) the user is logged out
 * here and the page closes.
 */
public class UnregisterCallback extends ProtocolWebBaseImp {

    public void getPhone() {
        UserDao userDao = UserDao.getSharedInstance(QuavolixFramework.getContext());
        answer("/account/phone/get", "phone", userDao.getPhoneBinding(), "nation_code", userDao.getPhoneBindingNationCode());
    }

    public void getLocalPhone() {
        String phone = SsoController.isAvailable(QuavolixFramework.getContext()) ? Constant.i : "";
        answer("/account/phone/getLocal", "phone", phone, null, null);
    }

    public void getLocalPhoneCarrier() {
        answer("/account/phone/getCarrier", "carrier", NetWorkStatusUtils.getCarrierName(QuavolixFramework.getContext()), null, null);
    }

    /** The account is cancelled: log out on this device and close the page. */
    public void dnaVerifySuccess() {
        Activity page = getActivity();
        ProtocolInterpreter.getDefault().create(IEcoUserStub.class).userLogout();
        if (page != null && !page.isFinishing()) {
            page.finish();
        }
    }

    private void answer(String path, String key, String value, String key2, String value2) {
        try {
            JSONObject json = new JSONObject().put(key, value == null ? "" : value);
            if (key2 != null) {
                json.put(key2, value2 == null ? "" : value2);
            }
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), path, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
