package com.quavolix.crsdk.video;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The open-screen ad's video: a full-page ad video whose page drives it through its own surface
 * callback (start, resume after the screen unlocks, stop).
 */
public class JCOpenScreenVideoView extends JCAdVideoView {

    public JCOpenScreenVideoView(Context context) {
        super(context);
    }

    public JCOpenScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
