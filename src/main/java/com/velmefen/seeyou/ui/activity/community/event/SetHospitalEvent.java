package com.velmefen.seeyou.ui.activity.community.event;

/**
 * Posted when the user's hospital was set; community lists that show the hospital circle reload.
 */
public class SetHospitalEvent {
}
