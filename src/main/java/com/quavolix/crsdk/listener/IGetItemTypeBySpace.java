package com.quavolix.crsdk.listener;

/**
 * A feed adapter whose rows may be spacers: it tells what kind of row a spacer stands for, so
 * an ad placed next to one draws the matching divider.
 */
public interface IGetItemTypeBySpace {
    enum Type {
        NORMAL,
        SEPARATOR,
        INDEPENDENT_TYPE
    }

    Type getItemTypeBySpace(int position);
}
