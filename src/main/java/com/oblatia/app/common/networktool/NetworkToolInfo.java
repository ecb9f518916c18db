/*
 * Carries the payload for a network diagnosis upload: a diagnosis log string and a public map of
 * extra fields. uploadNetworkInfo sends the extras in place of the log whenever the map is not
 * empty.
 */
package com.oblatia.app.common.networktool;

import java.util.HashMap;

public class NetworkToolInfo {

	/**
	 * 要发送的诊断日志
	 */
	private String diagnosisLog;

	/** ***********以下为备用扩展字段******************* */

	public HashMap<String, String> extras = new HashMap<String, String>();

	public NetworkToolInfo() {

	}

	public String getDiagnosisLog() {
		return diagnosisLog;
	}


	public void putExtra(String name, String value) {
		this.extras.put(name, value);
	}

	public void setDiagnosisLog(
			String diagnosisLog) {
		this.diagnosisLog = diagnosisLog;
	}
}
