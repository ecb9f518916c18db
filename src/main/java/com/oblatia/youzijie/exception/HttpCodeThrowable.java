/*
 * Plain Throwable subclass with the four standard constructors, used by ThrowableConroller to post
 * token errors. It extends Throwable rather than Exception, so catch (Exception e) never catches
 * it.
 */
package com.oblatia.youzijie.exception;

public class HttpCodeThrowable extends Throwable{
    static final long serialVersionUID = -348L;

    public HttpCodeThrowable() {
        super();
    }

    public HttpCodeThrowable(String message) {
        super(message);
    }

    public HttpCodeThrowable(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpCodeThrowable(Throwable cause) {
        super(cause);
    }
}
