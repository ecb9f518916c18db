package com.oblatia.ecobase.statistics.nodeevent;

/** A page whose node events (NodeEvent.onEnter/onQuit) are keyed by its name. */
public interface NodePageListener {

    String getPageName();
}
