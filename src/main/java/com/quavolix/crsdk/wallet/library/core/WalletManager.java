package com.quavolix.crsdk.wallet.library.core;

/**
 * Keeps the wallets of the views that declare one, by wallet id, so a view recreated after a
 * configuration change finds its wallet again. The app uses DefaultWalletManager.
 */
public abstract class WalletManager {

    private static final WalletManager instance = new DefaultWalletManager();

    public static WalletManager getInstance() {
        return instance;
    }

    public abstract boolean contains(String walletId);

    public abstract <T extends BaseWallet> T create(Object view);

    public abstract void destroy(String walletId);

    public abstract <T extends BaseWallet> T get(String walletId);

    public abstract void putWallet(String walletId, BaseWallet wallet);
}
