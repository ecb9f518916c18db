/*
 * Video view for the goods detail page built on EcoAliVideoView; it reports fromSpecial as false
 * and supplies, as its prepare view, an anonymous EcoDetailV2VideoPrepareView that overrides the
 * volume layout and the muted and unmuted icon drawables.
 */
package com.oblatia.ecomain.ui.detail_v2.helper.detailvideo;

import android.content.Context;

import com.oblatia.ecobase.ui.EcoAliVideoView;
import com.oblatia.ecobase.ui.EcoPrepareView;
import com.oblatia.ecomain.R;

import org.jetbrains.annotations.NotNull;

public class EcoGoodsDetailV2VideoView extends EcoAliVideoView {

    public EcoGoodsDetailV2VideoView(Context context) {
        super(context);
    }

    @Override
    protected boolean fromSpecial() {
        return false;
    }

    @NotNull
    @Override
    protected EcoPrepareView createPlayPrepareView() {
        return new EcoDetailV2VideoPrepareView(
                getContext()) {
            @Override
            protected int getVolumeLayoutId() {
                return R.layout.tab_goodsdetail_v2_volume_layout;
            }

            @Override
            protected int getVolumeNoIcon() {
                return R.drawable.icon_tab_search_volome_no;
            }

            @Override
            protected int getVolumeIcon() {
                return R.drawable.icon_tab_search_volume_yes;
            }
        };
    }
 
}
