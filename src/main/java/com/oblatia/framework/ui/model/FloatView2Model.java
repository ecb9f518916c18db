/*
 * Serializable holder for a floating view's title, content, URI, Intent and an arbitrary attached
 * object. The content and title getters replace empty values with defaults.
 */
package com.oblatia.framework.ui.model;

import android.content.Intent;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

public class FloatView2Model implements Serializable {
	private String title;
	private String content;
	private String uri;
	private Intent intent;
	private Object object;

	public String getContent() {
		// Empty content is replaced by an empty string and stored, so callers get a non-null
		// value.
		if (StringUtils.isEmpty(content)) {
			content = "";
		}
		return content;
	}

	public Intent getIntent() {
		return intent;
	}

	public Object getObject() {
		return object;
	}

	public String getTitle() {
		// An empty title is replaced by a fixed default title that is written back into the field,
		// so later calls return it until setTitle changes it.
		if (StringUtils.isEmpty(title)) {
			title = "小柚子温馨提示";
		}
		return title;
	}

	public String getUri() {
		return uri;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
