package com.velmefen.seeyou.ui.event;

/**
 * Posted when the account's bound phone changed; profile and account-safety screens redraw it.
 */
public class PhoneBindEvent {
}
