package com.quavolix.adsdk.model;

/**
 * The ad pages (page_id) and positions (pos_id) of the older ad SDK. The numbers are those of the
 * same pages and positions in the newer SDK's {@link com.quavolix.crsdk.model.CR_ID}, since both
 * ask one ad server; the two positions the newer SDK has no name for take the next free numbers.
 * Each value is unique, so a value names one page or one position.
 */
public enum AD_ID {
    WELCOME(1),
    HOME(2),
    COMUNITY_HOME(8),
    COMUNITY_HOME_FEED(9),
    BLOCK_HOME(11),
    BLOCK_ITEM(12),
    BLOCK_BANNER(14),
    BLOCK_BESIDE(17),
    TOPIC_DETAIL(18),
    TOPIC_DETAIL_HEADER(19),
    TOPIC_DETAIL_ITEM(20),
    TOPIC_DETAIL_BESIDE(21),
    TOPIC_DETAIL_DOWNLOAD(22),
    PREGNANCY_HOME(23),
    SCREEN_INSERT(47),
    SCREEN_INSERT_HOME(48),
    SCREEN_INSERT_COMMUNITY(49),
    TODAY_TIPS(53),
    TOPIC_DETAIL_BOTTOM(54);

    private final int value;

    AD_ID(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
