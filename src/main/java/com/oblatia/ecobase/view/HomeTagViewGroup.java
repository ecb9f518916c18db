package com.oblatia.ecobase.view;

import java.util.*;

public class HomeTagViewGroup {
    public void dynamicAddTagArrays(List<PromotionTag> arg0) {}
    public void addCardViewTagArrays(List<PromotionTag> arg0) {}
    public int getMeasuredWidth() { return 0; }
    public void firstSubsidyTagView() {}
}
