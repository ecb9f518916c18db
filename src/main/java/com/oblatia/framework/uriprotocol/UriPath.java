/*
 * Named route constants for in-app URIs, each wrapping the path string that UriQuavolix.buildUri
 * places after the fixed host. The stored strings carry no leading slash because buildUri adds it.
 * So homePath yields a URI whose getPath is "/home", the form that actionsMap keys are checked
 * against. The fields are public static and not final, so any code can replace a route at run
 * time.
 */
package com.oblatia.framework.uriprotocol;

import android.support.annotation.NonNull;

public class UriPath {
	public static UriPath homePath = new UriPath("home");
	public static UriPath recordPath = new UriPath("record");
	public static UriPath circlesPath = new UriPath("circles");
	public static UriPath salePath = new UriPath("sale");
	public static UriPath minePath = new UriPath("mine");
	public static UriPath loginPath = new UriPath("login");
	/**
	 * Multi-segment values pass through unchanged, so buildUri appends circles/group/topic after
	 * the host with no escaping of each part.
	 */
	public static UriPath circlesGroupTopicPath = new UriPath("circles/group/topic");
	public static UriPath taeOrderPostPath = new UriPath("tae/order/post");
	public static UriPath taeItemDetailPath = new UriPath("tae/item/detail");
	public static UriPath myCartPath = new UriPath("my/cart");
	public static UriPath feedbackPath = new UriPath("feedback");
	public static UriPath taeWebPath = new UriPath("tae/web");
	public static UriPath saleHomePath = new UriPath("sale/home");
	public static UriPath circlesSpecialTopicPath = new UriPath("circles/specialtopic");
	public static UriPath personalHomepagePath = new UriPath("personal/homepage");
	public static UriPath youbiDetailTaskPath = new UriPath("youbi/detail/task");
	public static UriPath receivingAddressPath = new UriPath("receiving/address");
	public static UriPath userInfoPath = new UriPath("user/info");
	public static UriPath treasurePath = new UriPath("treasure");
	public static UriPath bindUiPath = new UriPath("bind/ui");
	public static UriPath bindPhonePath = new UriPath("bind/phone");
	public static UriPath webviewPath = new UriPath("webview");
	public static UriPath youbiPath = new UriPath("youbi");
	public static UriPath helperYouzijiePath = new UriPath("helper/youzijie");
	public static UriPath webviewFootbarPath = new UriPath("webview/footbar");
	public static UriPath babyTimeAxisPath = new UriPath("baby/time_axis");
	public static UriPath babyQuickSetPath = new UriPath("baby/quick_set");
	public static UriPath babyUploadListPath = new UriPath("baby/baby_upload_list");
	public static UriPath babyInfoDetailPath = new UriPath("baby/baby_info_detail");
	public static UriPath babyInfoHomepagePath = new UriPath("baby/baby_info_homepage");
	public static UriPath tryReportPath = new UriPath("try/report");
	public static UriPath pregnancyKnowledgePath = new UriPath("pregnancy/knowledge");
	
	/**
	 * Record sub-routes share the record prefix but are separate keys; matching is exact, so a URI
	 * for record/ovulate never falls back to the record route.
	 */
	public static UriPath recordOvulatePath = new UriPath("record/ovulate");
	public static UriPath recordChanjianPath = new UriPath("record/chanjian");
	public static UriPath recordTaidongPath = new UriPath("record/taidong");
	public static UriPath userProfilePath = new UriPath("user/profile");
	/**
	 * Case is kept as written; actionsMap lookups are case-sensitive, so "/TodaySuggestion" and
	 * "/todaysuggestion" differ.
	 */
	public static UriPath todaySuggestionPath = new UriPath("TodaySuggestion");

	public static UriPath recordMoodDiaryPath = new UriPath("record/moodDiary");

	public static UriPath recordDaduHomePath = new UriPath("record/dadu/home");

	public static UriPath recordBuruHomePath = new UriPath("record/buru/home");

	public static UriPath recordChouchouHomePath = new UriPath("record/chouchou/home");

	public static UriPath recordBgcHomePath = new UriPath("record/bgc/home");

	public static UriPath recordAnalyzeBuruPath = new UriPath("record/analyze/buru");

	public static UriPath recordAnalyzeChouchouPath = new UriPath("record/analyze/chouchou");


	public static UriPath recordAnalyzeBgcPath = new UriPath("record/analyze/bgc");


	public static UriPath recordAnalyzeBabySymptomPath = new UriPath("record/analyze/babySymptom");
	
	/**
	 * Package-private so buildUri in the same package can read it directly; there is no getter.
	 */
	String path = "";
	/**
	 * The value is stored as given, including any slashes, and is not validated or trimmed.
	 */
	public UriPath(@NonNull String value){
		path = value;
	}
}
