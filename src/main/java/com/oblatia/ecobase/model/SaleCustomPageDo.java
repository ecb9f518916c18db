package com.oblatia.ecobase.model;

import java.util.*;

public class SaleCustomPageDo {
    public int width;
    public int height;
    public String h5UrlJsonObj;
    public static class SaleCusotmPageJson {}
}
