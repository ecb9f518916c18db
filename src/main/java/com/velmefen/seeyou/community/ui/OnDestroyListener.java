package com.velmefen.seeyou.community.ui;

/** A view that frees what it holds when its screen goes away. */
public interface OnDestroyListener {

    void onDestroy();
}
