package com.oblatia.ecobase.http;

import android.text.TextUtils;

import com.oblatia.framework.http.host.APIBase;
import com.oblatia.framework.ui.http.AppHost;

public class API extends APIBase {
    public static API coinMall = new API(AppHost.getCoinHost(), "/coin_mall", 0);
    public static API myCoin = new API(AppHost.getDataSlashHost(), "/users/me/my_coin", 0);
    public static API ubRules = new API(AppHost.getViewHelpHost(), "/ub-rules.html", 0);
    public static API currencyTasks = new API(AppHost.getDataSlashHost(), "/currency-tasks", 0);
    public static API currencyLog = new API(AppHost.getDataSlashHost(), "/currency-log", 1);
    public static API checkIn = new API(AppHost.getDataSlashHost(), "/check_in", 0);
    public static API usersTotalCurrency = new API(AppHost.getDataSlashHost(), "/users_total_currency", 0);

    /** The older U-coin pages' names: an exchange record's detail page, and the luck-draw chance a share earns. */
    public static API EXCHANGE_LOG_DETAIL = new API(AppHost.getCoinHost(), "/exchange_detail", 0);
    public static API luckDrawChance = new API(AppHost.getCoinHost(), "/luck_draw_chance", 1);

    public static API coinProductDetail = new API(AppHost.getCoinHost(), "/coin_product_detail", 0);
    /** U-coin sign-in info and check data (POST with a JSON body); the path is not given in the tree. */
    public static API UCOIN_SIGN_IN = new API(AppHost.getCoinHost(), "/checkin/info", 1);
    /** The prompt of U-coins given to a new user; the path is not given in the tree. */
    public static API UCOIN_PROMPT = new API(AppHost.getCoinHost(), "/present_ucoin_prompt", 0);


    /**
     * Kept so getUrl can rebuild the address when the base class gives none.
     */
    private String host;
    private String path;

    public API(String host, String path, int type) {
        super(host, path, type);
        this.host = host;
        this.path = path;
    }

    @Override
    public String getUrl() {
        String url = super.getUrl();

        // An empty or non-http base URL falls back to host + path. They are joined with no
        // separator, so each path carries its own leading slash.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            url = host + path;
        }
        return url;
    }
}
