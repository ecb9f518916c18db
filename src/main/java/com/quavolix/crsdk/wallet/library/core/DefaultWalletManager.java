/*
 * Keeps live wallets in a concurrent map keyed by generated string ids. create builds a wallet
 * from the view's class, assigns an id and stores it, while get, contains, putWallet and destroy
 * read or change entries by id.
 */
package com.quavolix.crsdk.wallet.library.core;

import java.util.concurrent.ConcurrentHashMap;

public class DefaultWalletManager extends WalletManager{
    private int nextId ;
    private ConcurrentHashMap<String,BaseWallet> mWalletIds = new ConcurrentHashMap<>();
    @Override
    public boolean contains(String walletId) {
        return  mWalletIds.containsKey(walletId);
    }

    @Override
    public  <T extends BaseWallet> T create(Object view) {

        // A null result means the view class names no wallet; nothing is stored then.
        T wallet = WalletBuilder.fromViewClass(view.getClass());

        if (wallet == null) {
            return null;
        }

        wallet.id = provideWalletId();
        mWalletIds.put(wallet.id,wallet);
        return wallet;

    }
    public void destroy(String walletId){
        mWalletIds.remove(walletId);
    }
    public <T extends BaseWallet> T get(String walletId){
        return (T) mWalletIds.get(walletId);
    }

    private String provideWalletId() {
        // Counter, nanosecond time and a random int are joined by slashes, for example
        // "0/<nanos>/<random>" on the first call.
        return nextId ++ +"/"
                +System.nanoTime()+"/"
                +(int)(Math.random()*Integer.MAX_VALUE);
    }

    @Override
    public void putWallet(String walletId, BaseWallet wallet) {
        mWalletIds.put(walletId,wallet);
    }
}
