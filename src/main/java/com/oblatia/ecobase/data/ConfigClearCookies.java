package com.oblatia.ecobase.data;

import java.util.*;

public class ConfigClearCookies {
    public boolean getClear_taobao_cookies_list() { return false; }
}
