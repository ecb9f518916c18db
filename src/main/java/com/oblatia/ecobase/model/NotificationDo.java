package com.oblatia.ecobase.model;

import java.io.Serializable;

/**
 * A goods notification waiting to be shown (flash sale, added to cart), kept by
 * EcoNotificationManager.
 */
public class NotificationDo implements Serializable {
    public long itemId;
    public String name;
    public String recommend_text;
    public String vip_price;
    public String original_price;
    public String image;
    public String redirect_url;
}
