package com.oblatia.framework.summer;

/**
 * Routes calls to one {@link Protocol} implementation; the generated subclasses in summer.data.method
 * switch on the hash of the method signature.
 */
public abstract class BaseMethod {

    public abstract Object invoke(String methodName, int methodId, Object... params);

    public abstract void invokeNoResult(String methodName, int methodId, Object... params);

    public abstract <T> T invokeT(String methodName, int methodId, Object... params);

    public abstract Class getImplClass();

    public abstract void setImpl(Object o);
}
