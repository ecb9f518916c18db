package com.oblatia.eco.player.listener;

import android.view.View;

/** Taps on a live-room layer (pause, finish, float message, goods): its body, its close button, and its showing or hiding. */
public interface OnLiveClickListener {

    void onClick(View v);

    void onCloseClick(View v);

    void onShowChanged(boolean isShow);
}
