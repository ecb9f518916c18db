/*
 * Share controller for ShareType.DING_TALK. Before the base share runs, it sets the global
 * Config.directShare flag from the share info. It fills the share content from the url, content,
 * title and compressor flag of the share info, then adds media. It returns no share view and
 * reports that it is neither action driven nor needs auth.
 */
package com.oblatia.framework.share.controller

import android.app.Activity
import com.oblatia.framework.common.BizResult
import com.oblatia.framework.share.ShareType
import com.oblatia.framework.share.data.BaseShareInfo
import com.oblatia.framework.share.sdk.Config
import com.oblatia.framework.share.sdk.ShareContent
import com.oblatia.framework.share.sdk.SimpleShareContent

open class ShareDinTalkController(activity: Activity?, shareInfoDO: BaseShareInfo?) : ShareItemController(activity, shareInfoDO) {

    override fun doShare(): BizResult<String> {
        // The shared flag follows isDirectShare, or is false when there is no share info. It is
        // set before super.doShare() runs.
        Config.directShare = if (shareInfo == null) false else shareInfo.isDirectShare
        return super.doShare()
    }

    override fun genShareContent(): SimpleShareContent {
        val shareContent = ShareContent()
        val sc = SimpleShareContent(shareContent)
        sc.targetUrl = shareInfo.url
        sc.setText(shareInfo.content)
        sc.setTitle(shareInfo.title)
        sc.setTitle(shareInfo.title)
        sc.isCompressed = shareInfo.isUseNewCompressor
        // Media is set last, after the text fields are filled in.
        setShareMediaInfo(sc)
        return sc
    }

    override fun getShareType(): ShareType = ShareType.DING_TALK

    override fun startShareView(): BizResult<String>? = null

    override fun actionDriven(): Boolean = false

    override fun needAuth(): Boolean = false
}
