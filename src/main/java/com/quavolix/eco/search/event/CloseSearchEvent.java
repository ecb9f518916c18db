package com.quavolix.eco.search.event;

/**
 * Posted when a search is done, so the search pages close.
 */
public class CloseSearchEvent {
}
