package com.oblatia.ecobase.entitys;

import java.util.*;

public class TbSessionDo {
    public String nick;
    public String avatarUrl;
    public String openId;
    public String openSid;
    public String topAccessToken;
    public String topAuthCode;
    public String toJSONString() { return null; }
}
