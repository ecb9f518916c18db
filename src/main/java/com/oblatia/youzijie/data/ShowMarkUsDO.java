/*
 * Stores a prompt's content, its confirm and cancel labels and a status flag, on top of BaseDO.
 * The getters and setters only read and write the public fields, which callers can also use
 * directly.
 */
package com.oblatia.youzijie.data;

import com.oblatia.sdk.common.database.BaseDO;

public class ShowMarkUsDO extends BaseDO {
	public String content;
	public String confirm_text;
	public String cancel_text;
	public boolean status;

	public String getCancel_text() {
		return cancel_text;
	}

	public String getConfirm_text() {
		return confirm_text;
	}

	public String getContent() {
		return content;
	}

	public boolean getStatus() {
		return status;
	}

	public void setCancel_text(String cancel_text) {
		this.cancel_text = cancel_text;
	}

	public void setConfirm_text(String confirm_text) {
		this.confirm_text = confirm_text;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}
