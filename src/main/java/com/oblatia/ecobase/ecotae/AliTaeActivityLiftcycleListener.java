/*
 * Process-wide singleton that holds the mutable state of the shop web-view flow: last URL, status
 * code, order id and key, order type, pay URL, item id and several flags, plus one optional
 * delegate. EcoTaeBaseWebViewClient writes the item id and pay URL as it intercepts navigations.
 * It reads the order key and type when it logs an invalid order. The fields are volatile, so other
 * threads see each single read or write, but a sequence of setter calls is not atomic.
 */
package com.oblatia.ecobase.ecotae;

import android.content.Context;

import com.alibaba.sdk.android.session.model.User;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AliTaeActivityLiftcycleListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static AliTaeActivityLiftcycleListener instance = new AliTaeActivityLiftcycleListener();

    private AliTaeActivityLiftcycleListener() {

    }

    /**
     * Stays null until setDelegate is first called with a non-null value; notifyUserLogin checks
     * for null before using it.
     */
    private AliTaeActivityCustomDelegate delegate;

    public static AliTaeActivityLiftcycleListener getInstance() {
        return instance;
    }

    /**
     * Keeps only the first non-null delegate. Later calls are ignored while one is set, and a call
     * with null leaves the field empty for the next caller.
     */
    public void setDelegate(AliTaeActivityCustomDelegate delegate) {
        if (this.delegate == null) {
            this.delegate = delegate;
        }
    }
    public AliTaeActivityCustomDelegate getDelegate(){
        return delegate;
    }

    private volatile String lastUrl = null;
    /**
     * Holds -1 until a status is stored.
     */
    private volatile int statusCode = -1;
    private volatile boolean pendingOrder = false;
    private volatile boolean bound = false;
    private volatile boolean taeInitialized = false;
    private volatile boolean syncing = false;
    private volatile String orderId = null;

    private volatile String detailUrl = null;
    private volatile String orderKey = null;
    private volatile String payUrl=null;
    private volatile String itemId=null;

    public boolean isPendingOrder() {
        return pendingOrder;
    }

    public void setPendingOrder(boolean pendingOrder) {
        this.pendingOrder = pendingOrder;
    }

    public String getLastUrl() {
        return lastUrl;
    }

    public void setLastUrl(String lastUrl) {
        this.lastUrl = lastUrl;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSyncing() {
        return syncing;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public boolean isTaeInitialized() {
        return taeInitialized;
    }

    public void setTaeInitialized(boolean taeInitialized) {
        this.taeInitialized = taeInitialized;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    /**
     * Defaults to 1; logInvalidOrder in the web-view client passes it as the type argument of the
     * order log.
     */
    private volatile int orderType=1;

    public int getOrderType() {
        return  orderType;
    }

    public void setOrderType(int type) {
        this.orderType=type;
    }
    /**
     * Forwards a login to the delegate's bindUser. With no delegate set, the call is dropped
     * silently.
     */
    public void notifyUserLogin(Context context,User user){
        if (changeQuickRedirect != null){
            if (PatchProxy.isSupport(new Object[]{context,user},this,changeQuickRedirect,false,3486)) {
                PatchProxy.accessDispatchVoid(new Object[]{context,user},this,changeQuickRedirect,false,3486);
                return;
            }
        }
        if(delegate!=null){
            delegate.bindUser(context,user);
        }
    }

}
