package com.oblatia.ecobase.data;

import java.util.*;

public class CheckInDataModel {
    public String today_check;
    public String total_currency;
}
