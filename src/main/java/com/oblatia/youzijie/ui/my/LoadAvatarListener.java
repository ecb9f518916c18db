/*
 * Callback for loading an avatar from a resource id and a URL.
 */
package com.oblatia.youzijie.ui.my;

public interface LoadAvatarListener {


    void loadAvatar(int resId, String url);
}
