package com.oblatia.framework.biz.tinker.reporter;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;

/**
 * Checks a received patch file before the patch process starts: Tinker on, a readable file, not
 * already applied, under the retry limit. Tinker's default listener makes those checks and starts
 * the patch service; a refused patch goes to the load reporter.
 */
public class SamplePatchListener extends DefaultPatchListener {
    public SamplePatchListener(Context context) {
        super(context);
    }
}
