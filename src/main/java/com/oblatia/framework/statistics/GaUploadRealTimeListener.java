package com.oblatia.framework.statistics;

import java.util.Map;

/**
 * Told of each GA record sent at once (not batched): its path, url, headers and JSON body. The
 * base form does nothing; a listener that mirrors the record elsewhere overrides it.
 */
public class GaUploadRealTimeListener {
    public void onUpload(String path, String url, Map<String, String> headers, String content) {
    }
}
