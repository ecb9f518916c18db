package com.velmefen.seeyou.ui.activity.community.protocolshadow;

import android.content.Context;

import com.oblatia.framework.summer.ProtocolShadow;
import com.oblatia.framework.ui.base.VelmefenFragment;

/**
 * What the collections screen asks of the shop module for its goods tab (shown only with the
 * "show_eco_collect_tab" switch on): the goods-collection page, whether it is in edit mode and has
 * rows, and turning its edit mode on or off. Answered by the app's "EcoCollectFragmentStub".
 */
@ProtocolShadow("EcoCollectFragmentStub")
public interface IEcoCollectFragmentStub {

    VelmefenFragment getCollectFragment(Context context);

    boolean getEcoCollectEditMode();

    boolean getHasCollectData();

    void postShowEditMode(boolean show);
}
