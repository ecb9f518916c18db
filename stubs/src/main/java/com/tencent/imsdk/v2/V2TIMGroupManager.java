package com.tencent.imsdk.v2;

import java.util.List;

/** Stand-in for the Tencent IM SDK (V2TIM): no IM connection here; calls fail with an error and no messages arrive. */
public class V2TIMGroupManager {
    public void createGroup(V2TIMGroupInfo info, List<V2TIMCreateGroupMemberInfo> memberList, V2TIMValueCallback<String> callback) {
        if (callback != null) {
            callback.onError(V2TIMManager.ERR_NO_CONNECTION, V2TIMManager.NO_CONNECTION);
        }
    }
}
