package com.oblatia.ecobase.entitys;

import java.util.*;

public class LoadingToastDo {
    public String redirect_url;
    public int loading_second;
    public boolean loading_str;
}
