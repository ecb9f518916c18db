package com.quavolix.android.react;

import android.net.Uri;
import android.text.TextUtils;

import com.oblatia.framework.ui.producer.AbstractProducer;
import com.oblatia.framework.ui.producer.DiskProducer;
import com.oblatia.sdk.core.LogUtils;
import com.quavolix.android.react.data.ReactLinksData;
import com.quavolix.android.react.utils.ReactLoadUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Gets React pages ready ahead of use. startFetch downloads and unpacks the remote bundle of every
 * page in the links table into the disk cache (pages whose bundle comes from code push, an
 * "rnAppKey" source, are loaded by code push when opened); prefetch also builds the React instance
 * of the named pages, so that they open warm.
 */
public class ReactFetchManager {

    private static final String TAG = "ReactFetchManager";
    private static final ReactFetchManager instance = new ReactFetchManager();

    public static ReactFetchManager getInstance() {
        return instance;
    }

    public void startFetch() {
        Set<String> sources = new HashSet<>();
        for (ReactLinksData data : ReactLinksManager.getInstance().getAllLinksData()) {
            final String source = data.getSourceUrl();
            if (TextUtils.isEmpty(source) || !source.startsWith("http") || !sources.add(source)
                    || !TextUtils.isEmpty(Uri.parse(source).getQueryParameter("rnAppKey"))) {
                continue;
            }
            DiskProducer producer = new DiskProducer(ReactLoader.getInstance().getApplication(), source,
                    new AbstractProducer.ProducerListener() {
                        @Override
                        public void onFinish(String result) {
                            LogUtils.i(TAG, "fetched " + source + " to " + result);
                        }

                        @Override
                        public void onException(String message, Exception e) {
                            LogUtils.w(TAG, "fetch of " + source + " failed: " + (e != null ? e.getMessage() : message));
                        }
                    });
            producer.setDeleteZipAfterUnZip(ReactLinksManager.getInstance().isDelete());
            producer.produce(null);
        }
    }

    /**
     * Preloads the pages of the comma-separated links (or local bundle names); the listener gets
     * each page's instance key, or the link when the table has no page for it.
     */
    public void prefetch(String moduleNames, AbstractProducer.ProducerListener listener) {
        if (TextUtils.isEmpty(moduleNames)) {
            return;
        }
        for (String name : moduleNames.split(",")) {
            name = name.trim();
            ReactLinksData data = ReactLinksManager.getInstance().getLinksData(name);
            if (data == null) {
                if (listener != null) {
                    listener.onException(name, new Exception("no React page for " + name));
                }
                continue;
            }
            ReactLoadUtils.getInstance().preloadWithListener(name, data, listener);
        }
    }
}
