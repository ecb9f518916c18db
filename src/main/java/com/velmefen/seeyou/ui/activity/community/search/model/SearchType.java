/*
 * Lists the kinds of search entry, each tied to an integer code.
 */
package com.velmefen.seeyou.ui.activity.community.search.model;

public enum SearchType {
	SEARCH_COMMON_PROBLEM(1), // 常见问题

	SEARCH_TAG(2), //标签;

	SEARCH_CLICK(3), //点击列表

	SEARCH_CLICK_ASSOCIATION(4), //点击联想

	SEARCH_RESULT_FORUM(5),

	SEARCH_RESULT_ABOUTSEARCH(6);

	private final int value;

	/**
	 * Maps a code back to its constant, for example 5 to SEARCH_RESULT_FORUM; any code outside 1
	 * to 6 returns null, so callers must check the result before using it.
	 */
	public static SearchType valueOf(int value) {
		switch (value) {
			case 1:
				return SEARCH_COMMON_PROBLEM;
			case 2:
				return SEARCH_TAG;
			case 3:
				return SEARCH_CLICK;
			case 4:
				return SEARCH_CLICK_ASSOCIATION;
			case 5:
				return SEARCH_RESULT_FORUM;
			case 6:
				return SEARCH_RESULT_ABOUTSEARCH;
			default:
				return null;
		}
	}

	public int value() {
		return this.value;
	}

	private SearchType(int value) {
		this.value = value;
	}
}
