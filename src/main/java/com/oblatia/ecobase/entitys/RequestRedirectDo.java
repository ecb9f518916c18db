package com.oblatia.ecobase.entitys;

import java.util.*;

public class RequestRedirectDo {
    public boolean redirect_url;
}
