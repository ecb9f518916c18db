package com.oblatia.youzijie.exception;

/**
 * Plain Throwable subclass with the four standard constructors. It extends Throwable rather than
 * Exception, so a catch (Exception e) block never catches it.
 */
public class LoginOutThrowable extends Throwable{
    static final long serialVersionUID = -3482222L;

    public LoginOutThrowable() {
        super();
    }

    public LoginOutThrowable(String message) {
        super(message);
    }

    public LoginOutThrowable(String message, Throwable cause) {
        super(message, cause);
    }

    public LoginOutThrowable(Throwable cause) {
        super(cause);
    }
}
