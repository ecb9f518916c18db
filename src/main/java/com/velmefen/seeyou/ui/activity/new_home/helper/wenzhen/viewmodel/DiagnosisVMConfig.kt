package com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View

/**
 * DiagnosisViewModel 配置参数
 */
class DiagnosisVMConfig(
    val activity: Activity? = null,
    val homeBaseFragment: Fragment? = null,
    val rootView: View? = null,
    val exposuredModelList: List<ExposuredModel>? = null,
    /** AB 测试数据接口，由调用方注入 */
    val abTextData: DiagnosisAbTestData? = null,
)
