/*
 * Extends the dueeeke render view contract with one settable callback that receives the video
 * surface when it is created, resized and destroyed.
 */
package com.oblatia.ecobase.widget.player.ali;

import android.view.Surface;
import android.view.View;

import com.dueeeke.videoplayer.render.IRenderView;

public interface IAliRenderView extends IRenderView {
    /**
     * 添加视频源监听回调
     */
    void addRenderCallback(IRenderCallback renderCallback);

    @Override
    View getView();

    /**
     * 视频源加载监听
     */
    interface IRenderCallback {
        void onSurfaceCreated(Surface surface);

        void onSurfaceChanged(int width, int height);

        void onSurfaceDestroyed();
    }
}
