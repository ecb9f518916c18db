// Stand-in for DKPlayer (com.dueeeke.videoplayer), which decodes no media itself: makes the render view of a VideoView.
package com.dueeeke.videoplayer.render;

import android.content.Context;

public abstract class RenderViewFactory {
    public abstract IRenderView createRenderView(Context context);
}
