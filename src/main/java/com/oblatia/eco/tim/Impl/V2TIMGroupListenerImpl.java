/*
 * Subscribes to the IM SDK's group callbacks and hands each event unchanged to the superclass
 * implementation. These cover group lifecycle (creation, dismissal, recycling, quitting),
 * membership changes (entering, leaving, invitations, kicks, join applications), administrator
 * grants and revocations, attribute and info changes, and REST custom data. The class adds no
 * filtering, conversion or thread switching of its own, so each callback runs on whatever thread
 * the SDK invokes it on. An IMMessageListener is kept in a field; it is supplied at construction
 * and can be replaced via setListener.
 */
package com.oblatia.eco.tim.Impl;

import com.oblatia.eco.tim.listener.IMMessageListener;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;

import java.util.List;
import java.util.Map;

public class V2TIMGroupListenerImpl extends V2TIMGroupListener {
    private String TAG = getClass().getSimpleName();
    /**
     * May be null, since neither the constructor nor setListener checks it.
     */
    private IMMessageListener listener;

    public V2TIMGroupListenerImpl(IMMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onApplicationProcessed(String groupID, V2TIMGroupMemberInfo opUser, boolean isAgreeJoin, String opReason) {
        super.onApplicationProcessed(groupID, opUser, isAgreeJoin, opReason);
    }

    @Override
    public void onGrantAdministrator(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
        super.onGrantAdministrator(groupID, opUser, memberList);
    }

    @Override
    public void onGroupAttributeChanged(String groupID, Map<String, String> groupAttributeMap) {
        super.onGroupAttributeChanged(groupID, groupAttributeMap);
    }

    @Override
    public void onGroupCreated(String groupID) {
        super.onGroupCreated(groupID);
    }

    /**
     * Receives the operator as well as the group ID, which the IMMessageListener's own
     * onGroupDismissed does not take.
     */
    @Override
    public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
        super.onGroupDismissed(groupID, opUser);
    }

    @Override
    public void onGroupInfoChanged(String groupID, List<V2TIMGroupChangeInfo> changeInfos) {
        super.onGroupInfoChanged(groupID, changeInfos);
    }

    @Override
    public void onGroupRecycled(String groupID, V2TIMGroupMemberInfo opUser) {
        super.onGroupRecycled(groupID, opUser);
    }

    @Override
    public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
        super.onMemberEnter(groupID, memberList);
    }

    @Override
    public void onMemberInfoChanged(String groupID, List<V2TIMGroupMemberChangeInfo> v2TIMGroupMemberChangeInfoList) {
        super.onMemberInfoChanged(groupID, v2TIMGroupMemberChangeInfoList);
    }

    @Override
    public void onMemberInvited(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
        super.onMemberInvited(groupID, opUser, memberList);
    }

    @Override
    public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
        super.onMemberKicked(groupID, opUser, memberList);
    }

    /**
     * Takes a single member, whereas onMemberEnter receives a list.
     */
    @Override
    public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
        super.onMemberLeave(groupID, member);
    }

    @Override
    public void onQuitFromGroup(String groupID) {
        super.onQuitFromGroup(groupID);
    }

    @Override
    public void onReceiveJoinApplication(String groupID, V2TIMGroupMemberInfo member, String opReason) {
        super.onReceiveJoinApplication(groupID, member, opReason);
    }

    @Override
    public void onReceiveRESTCustomData(String groupID, byte[] customData) {
        // customData arrives as raw bytes and is passed on undecoded, unlike the simple message
        // listener, which turns custom payloads into strings.
        super.onReceiveRESTCustomData(groupID, customData);
    }

    @Override
    public void onRevokeAdministrator(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList){
        super.onRevokeAdministrator(groupID,opUser,memberList);

    }
    public void setListener(IMMessageListener listener) {
        this.listener = listener;
    }
}
