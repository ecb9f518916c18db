package com.velmefen.seeyou.ui.activity.my.myprofile.myhospital;

/**
 * How the hospital picker shows: isSameCity lists the hospitals of the user's own city (titled so,
 * with a change-city button); fromCircle means a circle opened it, so after a choice it stays open
 * until the answer says the user has joined.
 */
public class HospitalUiConfig {
    public boolean isSameCity;
    public boolean fromCircle;
}
