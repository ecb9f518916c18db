package com.oblatia.ecobase.view;

import java.util.*;

public class SignView {
    public void setOnUcoinDataListener(CoinMallFragment arg0) {}
    public void setSignView(CoinMallFragment arg0) {}
    public void refresh() {}
    public boolean getUcoinIcLocation() { return false; }
}
