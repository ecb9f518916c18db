package com.oblatia.youzijie.common.app;

import dagger.ObjectGraph;

/**
 * The old screens' object graph (dagger 1): one graph over {@link PSModule}, made on first use.
 * The base screens (PomeloStreetActivity, PsFragment) hand themselves to inject2 when their
 * injection switch is on; the other callers use inject. Both fill the caller's @Inject fields,
 * which the module must name in its injects.
 */
public class PSDagger {
    private static PSDagger instance;

    private final ObjectGraph objectGraph;

    private PSDagger() {
        objectGraph = ObjectGraph.create(new PSModule());
    }

    public static synchronized PSDagger getInstance() {
        if (instance == null) {
            instance = new PSDagger();
        }
        return instance;
    }

    public <T> T inject(T target) {
        return objectGraph.inject(target);
    }

    /** The form the base screens call; the same graph injects them. */
    public <T> T inject2(T target) {
        return inject(target);
    }
}
