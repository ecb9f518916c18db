package com.oblatia.ecobase.widget.recycle;

import java.util.*;

public abstract class BaseViewHolder {
    public String itemView;
    int getAdapterPosition();
    void setRecycleCallback(CommonCallback arg0);
}
