/*
 * Extends VelmefenController, storing the constructor's Context in its own private field and
 * adding no behavior.
 */
package com.quavolix.eco.controller;

import android.content.Context;

import com.oblatia.framework.ui.base.VelmefenController;

public class SecondClassifyController extends VelmefenController {
    private Context context;

    public SecondClassifyController(Context context) {
        this.context = context;
    }
}
