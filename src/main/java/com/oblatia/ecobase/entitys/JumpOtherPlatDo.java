package com.oblatia.ecobase.entitys;

import java.util.*;

public class JumpOtherPlatDo {
    public String redirect_url;
}
