package com.oblatia.ecobase.model;

import java.util.*;

public class ReportResultModel {
    public boolean getData() { return false; }
}
