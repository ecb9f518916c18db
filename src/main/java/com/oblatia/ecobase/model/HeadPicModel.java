package com.oblatia.ecobase.model;

import java.util.*;

public class HeadPicModel {
    public String picture;
    public boolean redirect_url;
    public String id;
}
