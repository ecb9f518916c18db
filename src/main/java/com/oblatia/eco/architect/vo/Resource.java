/*
 * An immutable value that pairs a Status with optional data and an optional message. It is built
 * through the success, error and loading factories, which set the status and leave the message
 * null except for errors. isSuccess and isLoading test the status. equals and hashCode both use
 * status, message and data, so two resources with the same three values compare equal and hash
 * alike. The factories and the equals, hashCode and toString overrides first ask PatchProxy and
 * return its result when supported.
 */
package com.oblatia.eco.architect.vo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * A generic class that holds a value with its loading status.
 */
public class Resource<T> {
    public static ChangeQuickRedirect changeQuickRedirect;
    @NonNull
    public final Status status;
    @Nullable
    public final T data;
    @Nullable
    public final String message;

    public Resource(@NonNull Status status, @Nullable T data, @Nullable String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(@Nullable T data) {
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{data}, (Object)null, changeQuickRedirect, true, 421, new Class[]{Object.class}, Resource.class);
        if(patch.isSupported) {
            return (Resource)patch.result;
        } else {
            return new Resource(Status.SUCCESS, data, (String)null);
        }
    }
    
    /**
     * The message comes first and the data second, unlike the other factories. For example,
     * error("timeout", list) has status ERROR, data list and message "timeout".
     */
    public static <T> Resource<T> error(String message, @Nullable T data) {
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{message, data}, (Object)null, changeQuickRedirect, true, 422, new Class[]{String.class, Object.class}, Resource.class);
        if(patch.isSupported) {
            return (Resource)patch.result;
        } else {
            return new Resource(Status.ERROR, data, message);
        }
    }
    
    public static <T> Resource<T> loading(@Nullable T data) {
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{data}, (Object)null, changeQuickRedirect, true, 423, new Class[]{Object.class}, Resource.class);
        if(patch.isSupported) {
            return (Resource)patch.result;
        } else {
            return new Resource(Status.LOADING, data, (String)null);
        }
    }

    public boolean isSuccess() {
        // A null status gives false rather than an exception.
        return this.status != null && this.status == Status.SUCCESS;
    }


    public boolean isLoading() {
        return this.status != null && this.status == Status.LOADING;
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 424, new Class[]{Object.class}, Boolean.TYPE);
        if(patch.isSupported) {
            return ((Boolean)patch.result).booleanValue();
        } else if(this == o) {
            return true;
        } else if(o != null && this.getClass() == o.getClass()) {
            Resource resource = (Resource)o;
            // Status constants compare by identity. Messages then compare null-safely, with two
            // null messages counting as equal.
            if(this.status != resource.status) {
                return false;
            } else if(this.message != null) {
                if(!this.message.equals(resource.message)) {
                    return false;
                }
            } else if(resource.message != null) {
                return false;
            }

            // Data is compared last with the same null rules: equal when both are null, or when
            // this.data.equals(resource.data) holds.
            if(this.data != null) {
                if(this.data.equals(resource.data)) {
                    return true;
                }
            } else if(resource.data == null) {
                return true;
            }

            return false;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        PatchProxyResult patch = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 425, new Class[0], Integer.TYPE);
        if(patch.isSupported) {
            return ((Integer)patch.result).intValue();
        } else {
            // Combines status, message and data with a multiplier of 31, using 0 for nulls. For
            // example, a success with null data and message hashes to status.hashCode() * 961.
            int result = this.status.hashCode();
            result = 31 * result + (this.message != null?this.message.hashCode():0);
            result = 31 * result + (this.data != null?this.data.hashCode():0);
            return result;
        }
    }
    
    @Override
    public String toString() {
        PatchProxyResult patch = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 426, new Class[0], String.class);
        if(patch.isSupported) {
            return (String)patch.result;
        } else {
            // The message is wrapped in single quotes, so loading(null) prints
            // Resource{status=LOADING, message='null', data=null}.
            return "Resource{status=" + this.status + ", message=\'" + this.message + '\'' + ", data=" + this.data + '}';
        }
    }
}
