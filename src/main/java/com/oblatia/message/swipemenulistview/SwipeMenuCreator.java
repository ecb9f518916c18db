package com.oblatia.message.swipemenulistview;

/** Fills the swipe menu of each row as the row is made. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
