package com.oblatia.message.ui.community;

/**
 * One of the further entries of a community broadcast (after the first, which fills the card):
 * its id, title, icon and the URI it opens, with the broadcast's sn.
 */
public class MsgCommunityDetailSubModel {
    private final String id;
    private final String title;
    private final String icon;
    private final String uri;
    private final String sn;

    public MsgCommunityDetailSubModel(String id, String title, String icon, String uri, String sn) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.uri = uri;
        this.sn = sn;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getUri() {
        return uri;
    }

    public String getSn() {
        return sn;
    }
}
