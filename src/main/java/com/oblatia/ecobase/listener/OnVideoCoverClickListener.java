package com.oblatia.ecobase.listener;

/** Told when a video's cover image is tapped. */
public interface OnVideoCoverClickListener {
    void onVideoCoverClick();
}
