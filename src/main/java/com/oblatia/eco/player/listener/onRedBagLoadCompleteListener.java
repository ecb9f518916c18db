package com.oblatia.eco.player.listener;

/** Told when the red packet's state has been loaded. */
public interface onRedBagLoadCompleteListener {

    void onComplete();
}
