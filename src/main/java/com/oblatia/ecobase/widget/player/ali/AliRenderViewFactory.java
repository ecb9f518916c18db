package com.oblatia.ecobase.widget.player.ali;

import android.content.Context;

import com.dueeeke.videoplayer.render.IRenderView;
import com.dueeeke.videoplayer.render.RenderViewFactory;

/** Makes the TextureView an AliVideoView draws in; AliVideoView hands it the player's surface callbacks. */
public class AliRenderViewFactory extends RenderViewFactory {

    public static AliRenderViewFactory create() {
        return new AliRenderViewFactory();
    }

    @Override
    public IRenderView createRenderView(Context context) {
        return new TextureAliRenderView(context);
    }
}
