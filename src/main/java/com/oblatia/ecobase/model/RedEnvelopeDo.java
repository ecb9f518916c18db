package com.oblatia.ecobase.model;

import java.util.*;

public class RedEnvelopeDo {
    public String redirectUrl;
    public boolean getPictureUrl() { return false; }
    public Map<String, String> getRedirectUrl() { return null; }
}
