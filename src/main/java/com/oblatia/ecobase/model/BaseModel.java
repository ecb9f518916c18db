/*
 * Generic server answer: status flag, code, message and a data payload of type T.
 */
package com.oblatia.ecobase.model;

import java.io.Serializable;

public class BaseModel<T> implements Serializable{
    public boolean status;
    public int code;
    public String msg;
    public T data;

    public String encrypt;
}
