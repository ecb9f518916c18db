package com.quavolix.crsdk.model;

/**
 * The ad pages (page_id) and the ad positions on them (pos_id) that the ad server knows. Each
 * value is unique, so a value names one page or one position; models, caches and refresh counts
 * are keyed by it.
 */
public enum CR_ID {
    WELCOME(1),
    HOME(2),
    HOME_ITEM_FOLLOW(3),
    HOME_ITEM_SECOND_FLOOR(4),
    HOME_P_NEWS(5),
    HOME_P_NEWS_FOLLOW(6),
    HOME_P_NEWS_TAB(7),
    COMUNITY_HOME(8),
    COMUNITY_HOME_FEED(9),
    COMUNITY_HOME_FEED_FOLLOW(10),
    BLOCK_HOME(11),
    BLOCK_ITEM(12),
    BLOCK_TOP(13),
    BLOCK_BANNER(14),
    BLOCK_MINI_BANNER(15),
    BLOCK_SIGN(16),
    BLOCK_BESIDE(17),
    TOPIC_DETAIL(18),
    TOPIC_DETAIL_HEADER(19),
    TOPIC_DETAIL_ITEM(20),
    TOPIC_DETAIL_BESIDE(21),
    TOPIC_DETAIL_DOWNLOAD(22),
    PREGNANCY_HOME(23),
    PREGNANCY_HOME_TOPIC_ITEM(24),
    PREGNANCY_HOME_TODAY_SUGGESTION(25),
    PREGNANCY_HOME_BESIDE(26),
    PREGNANCY_WELFARE(27),
    PREGNANCY_WELFARE_ITEM(28),
    MOTHER_CHANGE_ITEM(29),
    CIRCLE_SEARCH(30),
    CIRCLE_SEARCH_ITEM(31),
    SEARCH_WORDS(32),
    SEARCH_RESULTS_ITEM(33),
    TODAY_TIPS_BANNER(34),
    TODAY_TIPS_ITEM(35),
    NEWS_DETAIL_RECOMMEND(36),
    NEWS_DETAIL_RECOMMEND_ITEM(37),
    NEWS_DETAIL_HEADER_ITEM(38),
    NEWS_DETAIL_VIDEO_COUNT_DOWN(39),
    PHOTOALBUM(40),
    PHOTOALBUM_ITEM(41),
    TAB_VIDEO(42),
    TAB_VIDEO_ITEM(43),
    TAB_VIDEO_INSERT(44),
    TOOL_P_TAB(45),
    TOOL_P_TAB_ITEM(46),
    SCREEN_INSERT(47),
    SCREEN_INSERT_HOME(48),
    SCREEN_INSERT_COMMUNITY(49),
    DING_KUN_DAN(50),
    MESSAGE(51),
    MESSAGE_ITEM(52);

    private final int value;

    CR_ID(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
