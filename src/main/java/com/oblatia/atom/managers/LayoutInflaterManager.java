/*
 * Supplies a LayoutInflater for a Context. It comes from the LayoutInflaterConvert that Atom holds
 * when one is registered, and otherwise from the platform's LayoutInflater.from. The single
 * instance is created lazily through Holder.
 */
package com.oblatia.atom.managers;

import android.content.Context;
import android.view.LayoutInflater;

import com.oblatia.atom.Atom;
import com.oblatia.atom.converts.LayoutInflaterConvert;

public class LayoutInflaterManager {

    static class Holder {
        static LayoutInflaterManager instance = new LayoutInflaterManager();
    }

    public static LayoutInflaterManager getInstance() {
        return Holder.instance;
    }

    public LayoutInflater getInflater(Context context) {
        LayoutInflaterConvert convert = Atom.getInstance().getLayoutInflaterConvert();
        if (convert != null) {
            return convert.getLayoutInflater(context);
        } else {
            return LayoutInflater.from(context);
        }
    }
}
