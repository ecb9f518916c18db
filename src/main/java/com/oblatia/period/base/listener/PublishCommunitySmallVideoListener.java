package com.oblatia.period.base.listener;

/**
 * A listener on the publishing of a community small video, added and removed through the
 * community UI protocol (ICommunityUIModuleOperateStub). No file calls a member of it, so it
 * declares none.
 */
public interface PublishCommunitySmallVideoListener {
}
