package com.oblatia.ecobase.model;

import java.util.*;

public class WebTitleModel {
    public List<WebTitleModel.RightTitleModel> data;
    public static class RightTitleModel {}
}
