/*
 * Runs an AtomMethod either through the SupressCodeConvert that Atom holds, handing it a trimmed
 * descriptor and the expected return type, or directly when no converter is registered, returning
 * the method's own result.
 */
package com.oblatia.atom.managers;

import com.oblatia.atom.Atom;
import com.oblatia.atom.AtomMethod;
import com.oblatia.atom.converts.SupressCodeConvert;

public class SupressCodeManager {

    static class Holder {
        static SupressCodeManager instance = new SupressCodeManager();
    }

    public static SupressCodeManager getInstance() {
        return Holder.instance;
    }

    public Object runSuppressed(String desc, AtomMethod atomMethod, Class<?> returnType) {
        SupressCodeConvert convert = Atom.getInstance().getSupressCodeConvert();
        if (convert != null) {
            try {
                // Keeps only the second ';'-separated part, so "a;b;c" becomes "b". With fewer
                // than two parts, or a null desc, the error is caught and desc passes through
                // unchanged.
                String[] descs =  desc.split(";");
                desc = descs[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convert.execute(desc, atomMethod, returnType);
        } else {
            return atomMethod.run();
        }
    }

}
