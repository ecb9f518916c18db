package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

import java.io.Serializable

/**
 * One material of a community resource ([ResourceListModel.material_list]), such as a publisher
 * placeholder picked at random by CommunityV2InitData.
 */
@Keep
open class MaterialListModel : Serializable
