package com.oblatia.ecobase.model;

/**
 * A collected goods of the user's collection list: a channel goods row (ChannelBrandItemBean)
 * with off_line set once the goods is no longer on sale. id is the goods id that deleting it
 * from the collection takes.
 */
public class CollectChannelBrandItem extends ChannelBrandItemBean {
    /** 1: the goods is off the shelf. */
    public int off_line;

    /** Still on sale. */
    public boolean iSactive() {
        return off_line == 0;
    }
}
