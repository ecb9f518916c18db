package com.quavolix.eco.kpl.interaction;

import com.oblatia.ecobase.interaction.EcoProtocolHelper;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.quavolix.eco.kpl.proxy.EcoJdKeplerImp;

/**
 * The JD routes: /tpmall/jd/openUrl opens the "url" of its params in the JD client when it is
 * there, else in the app's web page.
 */
public class EcoKplProtocolHelper {

    public void openJdUrlPage(String uri) {
        String url = EcoStringUtils.getJsonString(EcoProtocolHelper.parseParams(uri), "url");
        new EcoJdKeplerImp().openJDUrlPage(EcoProtocolHelper.getCurrentActivityOrContext(), url, true);
    }
}
