package com.quavolix.crsdk.wallet.library.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the wallet class a view works with; WalletBuilder creates it when the view's helper asks.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequiresWallet {
    Class<? extends BaseWallet> value();
}
