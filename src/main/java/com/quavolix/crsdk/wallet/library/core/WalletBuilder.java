/*
 * Builds a wallet for a view class from the wallet class named in that class's RequiresWallet
 * annotation.
 */
package com.quavolix.crsdk.wallet.library.core;

public class WalletBuilder {
    public static <WalletType extends BaseWallet> WalletType fromViewClass(Class<?> viewClazz) {
        RequiresWallet requiresWallet = viewClazz.getAnnotation(RequiresWallet.class);

        if (requiresWallet == null) {
            return null;
        }

        // newInstance needs an accessible no-argument constructor; any failure is printed and
        // yields null, the same result as a missing annotation.
        try {
            WalletType walletTypeInstance = (WalletType) requiresWallet.value()
                    .newInstance();
            return walletTypeInstance;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
