/*
 * Routes UI-thread work: with a UIThreadConvert registered in Atom, the processed descriptor, the
 * method and the return type go to it and its result is returned. Without one, the AtomMethod is
 * run directly by the caller and its result returned.
 */
package com.oblatia.atom.managers;

import com.oblatia.atom.Atom;
import com.oblatia.atom.AtomMethod;
import com.oblatia.atom.DescProcessor;
import com.oblatia.atom.converts.UIThreadConvert;

public class UIThreadManager {

    static class Holder {
        static UIThreadManager instance = new UIThreadManager();
    }

    public static UIThreadManager getInstance() {
        return Holder.instance;
    }

    public Object runOnUiThread(String desc, AtomMethod atomMethod, Class<?> returnType) {
        UIThreadConvert convert = Atom.getInstance().getUIThreadConvert();
        if (convert != null) {
            desc = DescProcessor.process(desc);
            return convert.execute(desc, atomMethod, returnType);
        } else {
            return atomMethod.run();
        }
    }

}
