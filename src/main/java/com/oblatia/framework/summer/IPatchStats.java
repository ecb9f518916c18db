/*
 * Callback for APM event parameters, tagged with the IPatchStats_Key protocol key.
 */
package com.oblatia.framework.summer;

import java.util.HashMap;

@ProtocolShadow("IPatchStats_Key")
public interface IPatchStats {
	public void onEventApm(HashMap<String, Object> params);
}
