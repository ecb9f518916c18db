/*
 * Handles two shop protocol calls. The first refreshes the cached cart count. The second opens the
 * shop home: through a URI when the common stub reports that the shop tab is shown, and otherwise
 * by starting EcoYouPinHomeActivity from the top activity, with the call's raw strings and parsed
 * parameters passed as extras.
 */
package com.oblatia.eco_youpin.interaction;

import android.app.Activity;
import android.content.Intent;

import com.oblatia.eco_youpin.manager.EcoYpCartDataManager;
import com.oblatia.eco_youpin.ui.home.EcoYouPinHomeActivity;
import com.oblatia.eco_youpin_base.interaction.YpUriHelper;
import com.oblatia.ecobase.constants.EcoScheme;
import com.oblatia.ecobase.interaction.EcoProtocolHelper;
import com.oblatia.ecobase.protocolshadow.IEcoCommonStub;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.summer.ProtocolInterpreter;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class EcoYouPinProtocolHelper {

    /**
     * The argument is not read. The callback is empty, so the only lasting effect is the count
     * saved by a successful refresh, and a logged-out user triggers no request at all.
     */
    public void handleYouPinCartChange(String all) {
        EcoYpCartDataManager.getInstance().queryCartCountWithRefresh(new Callback() {
            @Override
            public Object call(Object... params) {
                return null;
            }
        }, true);
    }

    public void handleYouPinHome(String all, String callPath, String callParams) {
        IEcoCommonStub stub = ProtocolInterpreter.getDefault().create(IEcoCommonStub.class);
        if (stub.isShowYoupinTab()) {
            JSONObject paramsObject = EcoStringUtils.parseUriParamsJson(all);
            String uriParams = "";
            if (paramsObject != null) {
                // When the call string has no parsable params, uriParams stays empty and the home
                // URI is opened as is.
                uriParams = "?params=" + JSONUtils.encodeParams(paramsObject.toString());
            }
            String uri = EcoScheme.YOUPIN_HOME_URI + uriParams;
            YpUriHelper.openUriWithData(QuavolixFramework.getContext(), uri, null);
            // Returning here keeps the activity branch below from also launching.
            return;
        }
        Activity activity = EcoProtocolHelper.getTopEcoActivity();
        Intent intent = new Intent(activity, EcoYouPinHomeActivity.class);
        intent.putExtra("uri-call-all", all);
        intent.putExtra("uri-call-path", callPath);
        intent.putExtra("uri-call-param", callParams);
        Map<String, String> uriParams = EcoStringUtils.paramsJsonToSortedStrings(all);
        if (uriParams != null && uriParams.size() > 0) {
            Set<String> keys = uriParams.keySet();
            for (String key : keys) {
                // Parsed parameters are added after the three uri-call extras, so a parameter with
                // one of those names replaces that extra.
                intent.putExtra(key, uriParams.get(key));
            }
        }
        activity.startActivity(intent);

    }
}
