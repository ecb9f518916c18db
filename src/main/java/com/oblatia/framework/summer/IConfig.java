/*
 * Summer interface whose calls ProtocolInterpreter routes to the implementation registered as
 * ConfigProtocolKey.
 */
package com.oblatia.framework.summer;

import android.content.Context;
import org.json.JSONObject;

import com.oblatia.framework.summer.ProtocolShadow;

@ProtocolShadow("ConfigProtocolKey")
public interface IConfig {
    JSONObject getValue(Context context, String key);

    boolean getStatus(Context context, String key);
}
