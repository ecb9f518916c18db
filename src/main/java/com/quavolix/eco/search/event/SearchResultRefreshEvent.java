package com.quavolix.eco.search.event;

/**
 * Posted when a web page asks the search result page to search again.
 */
public class SearchResultRefreshEvent {
}
