package com.oblatia.framework.biz.tinker.reporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;

/**
 * The app's receiver of the patch process's events (service start, package check, dex opt,
 * result). Tinker's default reporter does the work: it counts the service starts for the retry
 * limit and cleans the patch directory after a failed patch.
 */
public class SamplePatchReporter extends DefaultPatchReporter {
    public SamplePatchReporter(Context context) {
        super(context);
    }
}
