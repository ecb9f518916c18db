package com.oblatia.framework.summer;

/**
 * Base of the generated shadow implementations in summer.data.impl; getValue names the protocol key
 * they forward to.
 */
public abstract class BaseImpl {

    public abstract String getValue();
}
