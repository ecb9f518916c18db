/*
 * Parses a semicolon-separated payment result string into resultStatus, memo and result. Each
 * segment is matched by its prefix and the text between its braces is copied. Null or empty input
 * leaves every field null.
 */
package com.quavolix.ecoucoin.entitys;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

public class PayResultDo implements Serializable {

	public static ChangeQuickRedirect changeQuickRedirect;
	public String resultStatus;
	public String memo;
	public String result;

	public PayResultDo() {
	}

	public PayResultDo(String rawResult) {

		if (TextUtils.isEmpty(rawResult))
			return;

		String[] resultParams = rawResult.split(";");
		try {
			for (String resultParam : resultParams) {
				// The per-segment catch lets one malformed segment fail without stopping the rest.
				try {
					if (resultParam.startsWith("resultS")) {
						resultStatus = extractBraceContent(resultParam);
					} else if (resultParam.startsWith("memo")) {
						memo = extractBraceContent(resultParam);
					} else if (resultParam.startsWith("resultS=")) {
						result = extractBraceContent(resultParam);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String extractBraceContent(String resultParam) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { resultParam }, this, changeQuickRedirect, false, 443)) {
			return (String) PatchProxy.accessDispatch(new Object[] { resultParam }, this, changeQuickRedirect, false, 443);
		}
		// The substring starts at the brace itself, so "memo={ok}" gives "{ok"; a segment without
		// braces throws and is caught by the constructor.
		String result = resultParam.substring(resultParam.indexOf("{"), resultParam.indexOf("}"));
		return result;
	}

}
