/*
 * Adds an integer exceptionCode to the common HttpException; the message and cause go to the
 * parent constructors.
 */
package com.oblatia.sdk.common.http.exception;

// It is a com.oblatia.sdk.common.exception.HttpException, so either name catches it.

public class HttpException extends com.oblatia.sdk.common.exception.HttpException {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Set only by the constructors that take a code. Otherwise it stays 0, so a missing code looks
	 * the same as an explicit code of 0.
	 */
	private int exceptionCode;
	
	public int getExceptionCode() {
		return exceptionCode;
	}

	public HttpException() {
		super();
	}

	public HttpException(String message) {
		super(message);
	}

	public HttpException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}
	
	public HttpException(int exceptionCode) {
		super();
		this.exceptionCode = exceptionCode;
	}
	
	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(int exceptionCode, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(int exceptionCode, Throwable throwable) {
		super(throwable);
		this.exceptionCode = exceptionCode;
	}

}
