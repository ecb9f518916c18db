/*
 * Renders HTML-like text as a vertical stack of views, splitting it around each anchor element.
 * Each anchor piece becomes an inflated link row with its tags stripped. A click on that row posts
 * a MyURLSpanClickEvent with the href and the block id on the default EventBus. Other pieces
 * become CustomUrlTextView blocks using the current text size and block id, so both setters must
 * be called before setHtmlText to affect the built views.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.framework.ui.event.MyURLSpanClickEvent;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.views.CustomUrlTextView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUrlView extends LinearLayout {
	private Context context;
	// 字体大小
	private int textSize = 16;
	private int blockId;

	/**
	 * Matches a whole anchor element, with each part capped at 2000 characters; used only to
	 * decide whether a split piece is a link.
	 */
	private static final String LINK_REGEX = "<a[^>]{0,2000}?>.{0,2000}?<\\/a>";
	/**
	 * Matches the href attribute with both quotes, non-greedy so it stops at the first closing
	 * quote.
	 */
	private static final String HREF_REGEX = "href=\".*?\"";

	private static final Pattern LINK_PATTERN = Pattern.compile(LINK_REGEX);
	private static final Pattern HREF_PATTERN = Pattern.compile(HREF_REGEX);

	public TextUrlView(Context context) {
		super(context);
		setUp(context);
	}

	public TextUrlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp(context);
	}

	public TextUrlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setUp(context);
	}

	private void setUp(Context context) {
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public void setHtmlText(String htmlText) {
		try {
			// Empty input returns early, before old children are removed, so the previous content
			// stays on screen.
			if (StringUtils.isEmpty(htmlText))
				return;
			List<String> list = splitByLinks(htmlText);
			this.removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				String content = list.get(i);
				if (StringUtils.isEmpty(content))
					continue;
				Matcher m = LINK_PATTERN.matcher(content);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Only pieces after the first in the list get a 3dp gap above them.
				if (i == 0) {
				} else {
					layoutParams.topMargin = DeviceUtils.dip2px(context, 3);
				}
				if (m.find()) {
					// Removes the opening and closing tags, leaving just the link text for the row
					// label.
					content = content.replaceAll("<a.*?>", "");
					content = content.replace("</a>", "");
					View inflate = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.layout_topic_detail_url, this, false);
					TextView tvUrl = (TextView)inflate.findViewById(R.id.tv_url);
					tvUrl.setText(content);
					addView(inflate, layoutParams);

					// 点击链接
					Matcher hrefMatcher = HREF_PATTERN.matcher(list.get(i));
					if (hrefMatcher.find()) {
						String url = hrefMatcher.group();
						url = url.replace("href=\"", "");
						if (StringUtils.isEmpty(url))
							continue;
						// Drops the closing quote: href="x" becomes x" after the replace and then
						// x.
						url = url.substring(0, url.length() - 1);
						if (StringUtils.isEmpty(url))
							continue;
						final String link = url;
						inflate.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								EventBus.getDefault().post(
										new MyURLSpanClickEvent(link, blockId));
							}
						});
					}

				} else {
					// 去掉前后空行
					if(content.startsWith("\n")){
						// At most one line break is trimmed from each end of a text piece.
						content = content.substring(1);
					}else if(content.startsWith("\r\n")){
						content = content.substring(2);
					}
					if(content.endsWith("\r\n")){
						content = content.substring(0, content.length() - 2);
					}else if(content.endsWith("\n")){
						content =content.substring(0, content.length() - 1);
					}

					CustomUrlTextView contentText = new CustomUrlTextView(
							context);
					contentText.setTextSize(textSize);
					contentText.setTextColor(SkinManager.getInstance().getColor(R.color.black_at));
					contentText.setLineSpacing(
							TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 5,
									context.getResources().getDisplayMetrics()),
							1);
					contentText.setBlockId(blockId);
					contentText.setHtmlText(content);
					addView(contentText, layoutParams);
				}
			}
		} catch (Exception e) {
			// Any failure stops the loop, leaving only the views added before it.
			e.printStackTrace();
		}
	}

	/**
	 * Splits at each link: ab<a href="x">go</a>cd gives [ab, <a href="x">go</a>, cd]. A trailing
	 * link leaves an empty last piece, which setHtmlText skips.
	 */
	public static List<String> splitByLinks(String htmlText) {
		List<String> resultList = new ArrayList<String>();
		String tempStr = htmlText;
		while (true) {
			int href = tempStr.indexOf("<a href");
			if (href >= 0) {
				int end = tempStr.indexOf("</a>");
				// The first closing tag must lie more than 11 characters after the opening.
				// Otherwise, including when a closing tag comes before it, the whole remainder
				// becomes one plain piece and splitting stops.
				if (end >= 0 && (end - href) > 11) {
					String temp = "";
					if (href != 0) {
						temp = tempStr.substring(0, href);
						resultList.add(temp);
					}

					// Adding 4 keeps the closing tag with the link, and the scan resumes just
					// after it.
					temp = tempStr.substring(href, end + 4);
					resultList.add(temp);
					tempStr = tempStr.substring(end + 4);
				} else {
					// 没有找到完整的链接
					resultList.add(tempStr);
					break;
				}
			} else {
				// 如果tempStr中不再包含 <a href=
				resultList.add(tempStr);
				break;
			}
		}
		return resultList;
	}

	public int getBlockId() {
		return blockId;
	}

	public void setBlockId(int blockId) {
		this.blockId = blockId;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
}
