package com.velmefen.seeyou.account.sso;

/** Posted when one-key (carrier) login is not offered, so the other login buttons take its room. */
public class SsoHideEvent {
}
