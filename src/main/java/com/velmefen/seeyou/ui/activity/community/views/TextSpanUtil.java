/*
 * Static helpers that turn a string into spanned text, either with IconTextSpan icons made by
 * IconTextSpanBuilder objects or with a foreground colour. Icons sit on placeholder characters
 * added to the text: a single space in the prefix and suffix forms, and a StringUtils.pad result
 * in the array forms, with one span per placeholder.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.oblatia.sdk.core.StringUtils;

public class TextSpanUtil {

	/**
	 * 前面以包含icon(字符串前面加个空格)
	 */
	public static SpannableString prefixWithIcon(IconTextSpanBuilder builder, String title) {
		// The added space at index 0 is the character the icon span covers.
		title = " " + title;
		int start = 0;
		int end = 1;
		return spanWithIcon(builder, title, start, end);
	}

	/**
	 * 后面以包含icon(字符串后面加个空格)
	 */
	public static SpannableString suffixWithIcon(IconTextSpanBuilder builder, String title) {
		// Indices are taken before the space is appended, so for "abc" the span covers index 3,
		// the new trailing space.
		int start = title.length();
		int end = title.length() + 1;
		title = title + " ";
		return spanWithIcon(builder, title, start, end);
	}

	public static SpannableStringBuilder buildIconSpans(IconTextSpanBuilder[] builders,
			String title) {
		return buildIconSpans(builders, title, 0);
	}

	public static SpannableStringBuilder buildIconSpansAtEnd(
			IconTextSpanBuilder[] builders, String title) {
		// A null title gives start 0, and buildIconSpans then prepends the placeholders to an
		// empty string.
		int start = 0;
		if (title != null) {
			start = title.length();
		}
		return buildIconSpans(builders, title, start);
	}

	/**
	 *
	 * @param builders IconTextSpanBuilder数组
	 * @param content  原始文字内容
	 * @param start    显示icon的起始位置
	 */
	public static SpannableStringBuilder buildIconSpans(
			IconTextSpanBuilder[] builders, String content, int start) {
		SpannableStringBuilder ssb = null;
		if (builders == null) {
			if (content == null) {
				return null;
			}
			ssb = new SpannableStringBuilder(content);
			return ssb;
		}
		if (content == null) {
			content = "";
		}
		int count = builders.length;
		String icon = StringUtils.pad("1", count, '1');
		int textLength = content.length();

		StringBuilder builder = new StringBuilder();
		// start decides whether the placeholders go in the middle, at the front or at the end; a
		// start below 0 or past the text's length leaves the text unchanged.
		if (start > 0 && start < textLength) {
			builder.append(content.substring(0, start));
			builder.append(icon);
			builder.append(content.substring(start, textLength));
		} else if (start == 0) {
			builder.append(icon);
			builder.append(content);
		} else if (start == textLength) {
			builder.append(content);
			builder.append(icon);
		} else {
			builder.append(content);
		}

		ssb = new SpannableStringBuilder(builder.toString());

		// Each builder, in array order, gets one character from start onward: with two builders
		// and start 3, builders[0] covers index 3 and builders[1] covers index 4.
		int len = start + count;
		int m = 0;
		for (int i = start; i < len; i++) {
			IconTextSpan span = builders[m].build();
			ssb.setSpan(span, i, i + 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
			m++;
		}
		return ssb;
	}

	public static SpannableString spanWithIcon(IconTextSpanBuilder builder, String title,
			int start, int end) {
		IconTextSpan span = builder.build();
		SpannableString ss1 = new SpannableString(title);
		ss1.setSpan(span, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss1;
	}

	/**
	 * The colour runs from start up to, but not including, end.
	 */
	public static SpannableString colorText(String title, int start, int end, int color) {
		SpannableString ss1 = new SpannableString(title);
		ss1.setSpan(new ForegroundColorSpan(color), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss1;
	}
}
