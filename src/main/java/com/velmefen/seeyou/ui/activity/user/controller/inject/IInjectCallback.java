/*
 * Serializable callback contract whose single method receives an Android Context.
 */
package com.velmefen.seeyou.ui.activity.user.controller.inject;

import android.content.Context;

import java.io.Serializable;

public interface IInjectCallback extends Serializable {

    void call(Context context);
}
