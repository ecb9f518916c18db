package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

/**
 * One entrance of the community's publish menu, as the config keeps it
 * (CommunityConfigController.publishEntranceModels). No file reads a field of it yet.
 */
@Keep
class PublishEntranceModel
