/*
 * Runs an AtomMethod through the TaskConvert that Atom holds, after passing the descriptor through
 * DescProcessor.process. When no converter is registered it runs the method directly and returns
 * its result. The descriptor is processed only when a converter will receive it.
 */
package com.oblatia.atom.managers;

import com.oblatia.atom.Atom;
import com.oblatia.atom.AtomMethod;
import com.oblatia.atom.DescProcessor;
import com.oblatia.atom.converts.TaskConvert;

public class TaskManager {

    static class Holder {
        static TaskManager instance = new TaskManager();
    }

    public static TaskManager getInstance() {
        return Holder.instance;
    }

    public Object runTask(String desc, AtomMethod atomMethod, Class<?> returnType) {
        TaskConvert convert = Atom.getInstance().getTaskConvert();
        if (convert != null) {
            desc = DescProcessor.process(desc);
            return convert.execute(desc, atomMethod, returnType);
        } else {
            return atomMethod.run();
        }
    }

}
