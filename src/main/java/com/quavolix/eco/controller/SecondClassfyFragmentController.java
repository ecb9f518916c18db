/*
 * Holds only the Context passed to its constructor and defines no behavior.
 */
package com.quavolix.eco.controller;

import android.content.Context;

public class SecondClassfyFragmentController {
    private Context context;

    public SecondClassfyFragmentController(Context context) {
        this.context = context;
    }
}
