package com.oblatia.ecobase.model;

import java.util.*;

public class TBResultModel {
    public List<TBResultModel.ResultItemModel> data;
    public static class ResultItemModel {}
}
