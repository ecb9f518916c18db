/*
 * Connects a host (activity, fragment or other object) to its wallet across lifecycle changes and
 * state restore. onCreate keeps a wallet already held; otherwise it looks one up by the id saved
 * under WALLET_ID, and only then creates a new one through the manager. onSave writes that id
 * back. Every other method forwards to the wallet only when ensureWalletInstance finds one, and
 * onDestroyView and onDestroy also unregister it. mHasWallet records that a wallet once existed,
 * so losing the reference later makes the host recreate itself.
 */
package com.quavolix.crsdk.wallet.library.core;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

public class ViewHelper<WalletType extends BaseWallet> {
    public static final String WALLET_ID = "wallet_id";
    /**
     * fragmentActivity may be null; it is handed to BaseWallet.create and is what
     * getHostActivity() later returns.
     */
    public  ViewHelper(@Nullable FragmentActivity fragmentActivity,Object view){
        mHostActivity = fragmentActivity;
        this.view = view;
    }

    /**
     * @deprecated
     * 由于直接操作了view和忽略了fragmentActivity，所以建议使用Wallet来拿。
     * @param view
     */
    public @Deprecated ViewHelper(Object view) {
        this(null,view);
    }



    /**
     * State shared by all forwarding methods; mWallet stays null when the manager produces no
     * wallet for the view.
     */
    WalletType mWallet;
    FragmentActivity mHostActivity;
    Object view;
    /**
     * Public path with no saved state, so the wallet's onCreate receives a null bundle.
     */
    public void createWallet(){
        createWallet(null);
    }
    boolean mHasWallet;
    private void createWallet(Bundle bundle) {
       // A held wallet is never replaced, so repeated calls create at most one.
       if(!ensureWalletInstance()){
           mWallet = WalletManager.getInstance().create(this.view);
           // mHasWallet is only ever set here and is never cleared in this class.
           mHasWallet = mWallet != null;
           if(mHasWallet){
               mWallet.create(mHostActivity,this.view,bundle);
           }
       }
    }
    /**
     *
     * @return 判断是否获取到了，否则则重新创建Activity。或者是Fragment
     */
    boolean ensureWalletInstance(){
        // mWallet being null while mHasWallet is true means a wallet existed and was lost. The
        // host activity is recreated so it can rebuild one, yet false is still returned for this
        // call.
        if(mWallet == null){
            if(mHasWallet){
                if(view instanceof Activity){
                    ((Activity)view).recreate();
                }else if(view instanceof Fragment){
                    ((Fragment)view).getActivity().recreate();
                }
            }
            return false;
        }
        return true;
    }
    public WalletType getWallet(){
        return mWallet;
    }

    public void initView(View root){
        if(ensureWalletInstance()){
            WalletType wallet = getWallet();
            wallet.initView(root);
        }
    }

    public void initView(){
        if(ensureWalletInstance()){
            WalletType wallet = getWallet();
            wallet.initView();
        }
    }

    public void onPostCreate(){
        if(ensureWalletInstance()){
            WalletType wallet = getWallet();
            // Hands the stored host object to the wallet as its view, replacing the one given at
            // create.
            wallet.onCreateView(this.view);
        }
    }

    public  boolean isRegisterFragmentVisibleChangeListener(){
        if(ensureWalletInstance()){
            WalletType wallet = getWallet();
            return wallet.isRegisterFragmentVisibleChangeListener();
        }
        return false;
    }
    public void onFragmentVisibleChanged(LifecycleOwner fragment,boolean isVisible){
        if(ensureWalletInstance()){
            WalletType wallet = getWallet();
            wallet.onFragmentVisibleChanged(fragment,isVisible);
        }
    }
    public  boolean isRegisterFragmentVisibleOnScrollListener(){
        if(ensureWalletInstance()){
            WalletType wallet = getWallet();
            return wallet.isRegisterFragmentVisibleOnScrollListener();
        }
        return false;
    }

    public void onCreate(Bundle savedInstanceState){
        System.currentTimeMillis();
        String savedWalletId ;
        // With no saved state the id is empty, which leads to a new wallet below.
        if(savedInstanceState == null){
            savedWalletId = "";
        }else{
            savedWalletId = savedInstanceState.getString(WALLET_ID);
        }
        // A wallet already held is registered again under its own id, restoring the entry in case
        // onDestroyView or onDestroy removed it.
        if (ensureWalletInstance()) {
                WalletManager.getInstance().putWallet(mWallet.id,mWallet);
        }else{
            if(TextUtils.isEmpty(savedWalletId)){
                createWallet(savedInstanceState);
            }else{
                // Reuses the instance stored before the host was recreated; it does not pass
                // through create again, so its onCreate does not run a second time.
                mWallet = WalletManager.getInstance().get(savedWalletId);
                // The id is not in the registry, for example after destroy removed it, so a fresh
                // wallet is built with the same bundle.
                if(mWallet == null){
                    createWallet(savedInstanceState);
                }
            }
        }

    }

    public void onSave(Bundle outState) {
        if (ensureWalletInstance()) {
            WalletType wallett = getWallet();
            // String.valueOf turns a null id into the text "null", which a later lookup will not
            // find, so a new wallet would be created.
            outState.putString(WALLET_ID, String.valueOf(wallett.id));
            wallett.onSave(outState);
        }
    }

    public void onResume() {
        if (ensureWalletInstance()) {
            WalletType wallett = getWallet();
            wallett.onResume();
        }
    }

    public void onDestroyView() {
        // The wallet's hook runs before its id leaves the manager; mWallet itself is kept, so
        // later calls still reach the wallet.
        if (ensureWalletInstance()) {
            WalletType wallett = getWallet();
            wallett.onDestroyView();
            WalletManager.getInstance().destroy(wallett.id);
        }
    }
    public void onDestroy() {
        if (ensureWalletInstance()) {
            WalletType wallett = getWallet();
            wallett.onDestroy();
            // Same unregistering as onDestroyView; with DefaultWalletManager, removing an id that
            // is already gone changes nothing.
            WalletManager.getInstance().destroy(wallett.id);
        }
    }

    public void onPause() {
        if (ensureWalletInstance()) {
            WalletType wallett = getWallet();
            wallett.onPause();
        }
    }

    /**
     * The three arguments are requestCode, resultCode and data, passed unchanged to
     * BaseWallet.onResult.
     */
    public void onResult(int i, int i1, Intent intent) {
        if (ensureWalletInstance()) {
            WalletType wallett = getWallet();
            wallett.onResult(i, i1, intent);
        }
    }



}
