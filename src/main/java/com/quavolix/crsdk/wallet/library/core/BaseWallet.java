/*
 * Base class for a wallet object attached to a host view: an activity, a fragment or another
 * lifecycle owner. It stores the host activity and the view, and exposes hooks that mirror the
 * host lifecycle, list scrolling and adapter setup. A manager gives each instance an id and
 * registers it. ViewHelper then calls create, which stores the host and runs onCreate, and
 * afterwards forwards lifecycle calls. Every hook here is empty or returns a default (false, null
 * or true), so all behaviour comes from overriding methods. A Handler can be attached as a weakly
 * held bridge.
 */
package com.quavolix.crsdk.wallet.library.core;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.ref.WeakReference;

/**
 *@func 作为beside存在的东西，负责与营收逻辑业务解耦，不能涉及过多相关逻辑 。
 */

public class BaseWallet<ViewType> implements Money{


    /**
     * Reached through ViewHelper.initView() only when a wallet is held.
     */
    public void initView(){

    }

    /**
     * Variant that receives the host's root view, forwarded by ViewHelper.initView(View).
     */
    public void initView(View root){

    }

    /**
     * Only a newly created wallet passes through here; a wallet restored by id in
     * ViewHelper.onCreate skips it, so its onCreate runs once per instance.
     */
    void create(FragmentActivity fragmentActivity, ViewType view, Bundle savedInstanceState) {
        this.view = view;
        this.mHostActivity = fragmentActivity;
        // Both fields are set first, so an override of onCreate can already use getView() and
        // getHostActivity().
        onCreate(view, savedInstanceState);
    }

    /**
     * 恭喜您，值得高兴的是，获取广告跟其他加载信息的控制和申请都交到了你手里。
     * 不高兴的是，你必须要根据自己的逻辑去控制是否能从服务器获取广告
     */
    public boolean enableLoadMoney(Bundle savedInstanceState){
        // With no saved bundle, loading is allowed. Otherwise the stored flag decides: a bundle
        // holding false under REQUEST_MONEY returns false, and a bundle without the key returns
        // true.
        if (savedInstanceState != null) {
            return savedInstanceState.getBoolean(Money.REQUEST_MONEY,true);
        }
        return true;
    }

    /**
     * savedInstanceState is whatever ViewHelper passed; it is null when the wallet came from
     * createWallet().
     */
    protected void onCreate(@NonNull ViewType view, Bundle savedInstanceState){

    }

    /**
     * 处理activity onActivityResult消息
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    protected void onResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 处理Activity.onpause
     */
    protected void onPause() {

    }

    /**
     * 处理Activity.onDestroy
     */
    protected void onDestroy() {

    }

    /**
     * ViewHelper calls this and then removes the wallet's id from the manager.
     */
    protected void onDestroyView(){

    }

    /**
     * 处理Activity.onresume
     */
    protected void onResume() {

    }

    /**
     * 处理Activity.onSaveInstanceState方法
     *
     * @param outState
     */

    protected void onSave(Bundle outState) {

    }

    /**
     * Called from ViewHelper.onPostCreate and replaces the view set in create, so an override
     * should call super to keep getView() current.
     */
    protected void onCreateView(@NonNull ViewType view){
        this.view = view;
    }

    /**
     * Written only by create, so getHostActivity() returns null before that call.
     */
    private FragmentActivity mHostActivity;


    @Nullable
    public FragmentActivity getHostActivity() {
        return mHostActivity;
    }
    /**
     * ViewHelper returns this answer as its own; false opts out of visibility callbacks.
     */
    public boolean isRegisterFragmentVisibleChangeListener(){
        return false;
    }
    public void onFragmentVisibleChanged(LifecycleOwner fragment,boolean isVisible){

    }
    /**
     * Same opt-in pattern for scroll callbacks; false by default.
     */
    public boolean isRegisterFragmentVisibleOnScrollListener(){
        return false;
    }
    /**
     * Same parameters as AbsListView.OnScrollListener.onScroll; empty by default.
     */
    public void onScroll(AbsListView view, int firstVisibleItem,
                                  int visibleItemCount, int totalItemCount){

    };
    public void onScrollStateChanged(AbsListView view, int scrollState){

    };
    public void onSkinUpdate(){

    };
    /**
     * Set by the manager at creation and used as the registry key; ViewHelper saves it under
     * WALLET_ID so a recreated host can find this same instance again.
     */
    String id;

    /**
     * Host view object, written by create and onCreateView.
     */
    ViewType view;

    @NonNull
    public final ViewType getView() {
        return view;
    }


    /**
     * The handler is held only weakly, so this wallet alone does not keep it reachable.
     */
    public @Override void setBridge(Handler handler) {
        mWeakHandle = new WeakReference<>(handler);
    }

    /**
     * Checks only that setBridge has run; a bridge set with null, or whose handler has since been
     * collected, still counts as present.
     */
    public @Override boolean hasBridge() {
        return mWeakHandle != null;
    }

    protected WeakReference<Handler> mWeakHandle;

    /**
     * Loading entry points from Money; each is empty here and never calls the callback.
     */
    @Override
    public void loadMoney(Bundle savedInstanceState, WalletCallBack callback) {

    }

    @Override
    public void loadMoney_0(Bundle savedInstanceState, WalletCallBack callback) {

    }

    @Override
    public void loadMoreMoney(Bundle savedInstanceState, WalletCallBack callback) {

    }

    @Override
    public void loadMoreMoney_0(Bundle savedInstanceState, WalletCallBack callback) {

    }

    @Override
    public void loadBesideWall(Bundle savedInstanceState, WalletCallBack callback) {

    }

    /**
     * 拿到并处理设置好之后的ListViewAdapter
     * 有可能是用来添加广告布局的
     *
     * @param listView
     * @param baseAdapter
     */
    @Override
    public void setAdapterAfter(ListView listView,android.widget.BaseAdapter baseAdapter) {

    }

    /**
     * 拿到并处理设置好之后的Adapter
     * 有可能是用来添加广告布局的
     *
     * @param recyclerView
     * @param adapter
     */
    @Override
    public void setAdapterAfter(RecyclerView recyclerView,android.support.v7.widget.RecyclerView.Adapter adapter) {

    }

    /**
     * The _0 overloads take the same parameters as the plain ones and are separate, empty hooks.
     */
    @Override
    public void setAdapterAfter_0(ListView listView,BaseAdapter baseAdapter) {

    }

    /**
     * 拿到并处理设置好之后的Adapter
     * 有可能是用来添加广告布局的
     *
     * @param recyclerView
     * @param adapter
     */
    @Override
    public void setAdapterAfter_0(RecyclerView recyclerView,android.support.v7.widget.RecyclerView.Adapter adapter){

    }
    /**
     * 这种方式的前提是Wallet要拥有BaseAdapter
     */
    public android.widget.BaseAdapter initAdapter(AbsListView listView, android.widget.BaseAdapter baseAdapter) {

        // Returns null unless overridden, so a caller gets no adapter by default.
        return null;
    }
    /**
     * 这种方式的前提是Wallet要拥有Adapter
     */
    public android.support.v7.widget.RecyclerView.Adapter initAdapter(RecyclerView recyclerView, android.support.v7.widget.RecyclerView.Adapter adapter) {

        return null;
    }
    public BaseAdapter initAdapter_0(AbsListView listView,BaseAdapter baseAdapter) {

        return null;
    }

    public RecyclerView.Adapter initAdapter_0(RecyclerView recyclerView,RecyclerView.Adapter adapter) {

        return null;
    }

    /**
     * Also null by default; no pager adapter is built here.
     */
    @Override
    public PagerAdapter initPagerAdapter(ViewPager viewPager, PagerAdapter pagerAdapter) {

        return null;
    }
    /**
     * Flag-based generic call; ignores both arguments and returns null unless overridden.
     */
    public Object callWallet(int flag,Object object){
        return null;
    }
    /**
     * Callback variant; does nothing and never invokes callback unless overridden.
     */
    public void callWallet(int flag,Object object,WalletCallBack callback){

    }


}
