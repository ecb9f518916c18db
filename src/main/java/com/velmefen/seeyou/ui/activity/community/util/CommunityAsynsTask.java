/*
 * Fixes the task group for community async tasks: the one- and two-argument constructors pass
 * DEFAULT_GROUP_NAME to SeeyouAsyncTask, and the one-argument form also passes 0.
 */
package com.velmefen.seeyou.ui.activity.community.util;

import com.oblatia.sdk.common.taskold.SeeyouAsyncTask;

public abstract class CommunityAsynsTask<Params, Progress, Result> extends SeeyouAsyncTask<Params, Progress, Result> {
    public static final String DEFAULT_GROUP_NAME = "community_asynctask_group";

    public CommunityAsynsTask(String str, String str1, int i) {
        super(str, str1, i);
    }

    public CommunityAsynsTask(String str, int i) {
        super(DEFAULT_GROUP_NAME, str, i);
    }

    public CommunityAsynsTask(String str) {
        super(DEFAULT_GROUP_NAME, str, 0);
    }
}
