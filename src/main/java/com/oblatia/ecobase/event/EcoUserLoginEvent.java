package com.oblatia.ecobase.event;

import java.util.*;

public class EcoUserLoginEvent<T> {
    public AccountDO data;
    public boolean isLogin;
    public boolean isLoginSuccess() { return false; }
    public boolean isLogin() { return false; }
}
