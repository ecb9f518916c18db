package com.velmefen.seeyou.community.ui.model

import com.velmefen.seeyou.ui.activity.community.model.HotSubjectModel
import java.io.Serializable
import java.util.ArrayList

/**
 * 话题卡片
 */
class SubjectCardModel : Serializable {
    /**
     * 查看全部
     */
    var more_redirect_url: String? = ""

    // 话题列表
    var list: ArrayList<HotSubjectModel> = ArrayList()
}
