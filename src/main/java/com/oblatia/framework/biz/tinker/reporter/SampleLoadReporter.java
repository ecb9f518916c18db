package com.oblatia.framework.biz.tinker.reporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;

/**
 * The app's receiver of Tinker's load events (patch loaded, file missing, md5 mismatch, load
 * exception). Tinker's default reporter does the work: it logs each event, cleans a corrupt patch
 * and turns Tinker off after a load exception.
 */
public class SampleLoadReporter extends DefaultLoadReporter {
    public SampleLoadReporter(Context context) {
        super(context);
    }
}
