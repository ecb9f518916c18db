/*
 * Holds an overridable drawable resource id, which defaults to refresh_icon_list_image.
 */
package com.oblatia.ecobase.manager;

import com.oblatia.ecobase.R;

public class EcoResManager {
    private int iconResId = R.drawable.refresh_icon_list_image;

    private static class Instance {
        private static EcoResManager instance = new EcoResManager();
    }

    public static EcoResManager getInstance() {
        return Instance.instance;
    }

    private EcoResManager() {
    }

    public int getIconResId() {
        // Values of zero or below fall back to the default, so setIconResId(0) restores it.
        if(iconResId <= 0){
            iconResId = R.drawable.refresh_icon_list_image;
        }
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }
}
