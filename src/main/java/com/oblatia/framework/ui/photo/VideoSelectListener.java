package com.oblatia.framework.ui.photo;

import java.util.List;

/**
 * Told the videos picked in {@link VideoActivity}, or that none was.
 */
public interface VideoSelectListener {
    void onCancle();

    void onSelect(List<VideoSelectModel> videos);
}
