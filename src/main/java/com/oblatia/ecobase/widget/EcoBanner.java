package com.oblatia.ecobase.widget;

import java.util.*;

public class EcoBanner {
    public void setLayoutParams(LayoutParams arg0) {}
    public void releaseBanner() {}
    public void setRefresh(boolean arg0) {}
    public void startAutoPlay() {}
    public void stopAutoPlay() {}
    public ViewGroup.LayoutParams getLayoutParams() { return null; }
    public void setBannerStyle(int arg0) {}
    public void setDelayTime(int arg0) {}
    public void update(List<String> arg0) {}
}
