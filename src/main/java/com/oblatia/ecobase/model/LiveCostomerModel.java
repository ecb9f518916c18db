package com.oblatia.ecobase.model;

import java.util.*;

public class LiveCostomerModel {
    public boolean getCustomer_service() { return false; }
    public static class CustomerServiceEntity {}
}
