package com.velmefen.seeyou.ui.activity.my.myprofile.myhospital;

/** The user's hospital was set. */
public class HospitalSetEvent {
}
