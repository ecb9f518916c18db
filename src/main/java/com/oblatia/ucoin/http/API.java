package com.oblatia.ucoin.http;

import com.oblatia.framework.ui.http.AppHost;

/**
 * The U-coin module's endpoints, each with its HTTP method (0 GET, 1 POST). The paths of the
 * U-coin home, task, check-in, total and rules requests are the ones ecobase's API gives for the
 * same data; the exchange-detail and draw-chance paths are not given in the tree.
 */
public enum API {
    GET_UCOIN_HOME(Host.COIN, "/coin_mall", 0),
    GET_MY_UCOIN_DETAIL(Host.DATA, "/currency-log", 0),
    GET_UCOIN_TASK(Host.DATA, "/currency-tasks", 0),
    OBTAIN_LUCK_DRAW_CHANCE(Host.COIN, "/luck_draw_chance", 1),
    CHECK_IN(Host.DATA, "/check_in", 1),
    GET_CHECK_IN(Host.DATA, "/check_in", 0),
    GET_USER_COIN_COUNT(Host.DATA, "/users_total_currency", 0),
    URL_UCOIN_RULE(Host.VIEW_HELP, "/ub-rules.html", 0),
    EXCHAGE_DETAIL(Host.COIN, "/exchange_detail", 0);

    private enum Host { COIN, DATA, VIEW_HELP }

    private final Host host;
    private final String path;
    private final int method;
    /** The address built by generate; until then getUrl builds it from the current hosts. */
    private String url;

    API(Host host, String path, int method) {
        this.host = host;
        this.path = path;
        this.method = method;
    }

    /**
     * Builds every address from the hosts in force now (the test hosts when the module starts in
     * debug mode and the framework's host config points there).
     */
    public static void generate(boolean debugMode) {
        for (API api : values()) {
            api.url = api.hostUrl() + api.path;
        }
    }

    private String hostUrl() {
        switch (host) {
            case COIN:
                return AppHost.getCoinHost();
            case VIEW_HELP:
                return AppHost.getViewHelpHost();
            default:
                return AppHost.getDataSlashHost();
        }
    }

    public String getUrl() {
        return url != null ? url : hostUrl() + path;
    }

    public int getMethod() {
        return method;
    }
}
