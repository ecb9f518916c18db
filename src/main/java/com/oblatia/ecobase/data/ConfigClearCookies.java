package com.oblatia.ecobase.data;

import java.io.Serializable;
import java.util.List;

/**
 * Config "clear_taobao_cookies": url parts whose pages load with all cookies cleared when the
 * Taobao app is not installed.
 */
public class ConfigClearCookies implements Serializable {
    private List<String> clear_taobao_cookies_list;

    public List<String> getClear_taobao_cookies_list() {
        return clear_taobao_cookies_list;
    }

    public void setClear_taobao_cookies_list(List<String> clear_taobao_cookies_list) {
        this.clear_taobao_cookies_list = clear_taobao_cookies_list;
    }
}
