package com.oblatia.ecobase.entitys;

import java.util.*;

public class JumpOtherPlatDo {
    public String redirect_url;
    /** What the dialog says while it leaves for the other app; seconds it stays before the jump. */
    public String toast_str;
    public float toast_second;
}
