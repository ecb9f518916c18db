/*
 * Keeps two lazily built React Native instance managers in a process-wide singleton and uses them
 * to render shop-window rows into a LinearLayout. Builders come from createBuilder, which sets the
 * asset bundle and packages and then points to a downloaded bundle file when ReactUtils accepts
 * it. showShopWindows derives each window's pixel height from the picture size parsed from its
 * URL, adds a ReactRootView of that height, and schedules the "ShowCase" component with a delay
 * based on list position. The delayed Handlers are kept in pendingHandlers so clearPendingHandlers
 * can cancel starts that haven't run yet.
 */
package com.oblatia.ecobase.react;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.utils.BuildTypeUtils;
import com.oblatia.ecobase.utils.ReactUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReactManager {
    /**
     * When set, and the hook for a method reports itself supported, that method returns the patch
     * result and skips its own body; the same pattern runs through every class here.
     */
    public static ChangeQuickRedirect patchRedirect;

    public static final int MAX_PENDING_WINDOWS=5;
    /**
     * Gap between staggered starts: the window at list position x starts after (x+1)*50 ms, so
     * position 0 starts at 50 ms and position 3 at 200 ms.
     */
    private static final int DELAY_STEP_MS=50;

    /**
     * Compared with ShopWindowModel.type: TYPE_RATIO sizes a window by its style, TYPE_MARGIN by
     * its field m, and any other type leaves the height at 0.
     */
    private static final int TYPE_RATIO=1;
    private static final int TYPE_MARGIN=2;

    /**
     * Null until getOrCreateSaleInstanceManager, or configureBundle called with a null builder,
     * builds it.
     */
    private ReactInstanceManager saleInstanceManager;
    private ReactInstanceManager instanceManager;
    /**
     * Created on the first post and set back to null by clearPendingHandlers, so it is non-null
     * only while starts may still be pending.
     */
    private List<Handler> pendingHandlers;

    /**
     * The JVM initializes this holder once, on the first getInstance call, so the singleton is
     * built lazily without explicit locking.
     */
    private static class Inner{
        public static ReactManager instance=new ReactManager();
    }
    public static ReactManager getInstance(){
        return Inner.instance;
    }

    private ReactManager(){}

    public ReactInstanceManager getOrCreateInstanceManager(Context context) {
        PatchProxyResult result=PatchProxy.proxy(new Object[]{context},this,patchRedirect,false,1154,new Class[]{Context.class},ReactInstanceManager.class);
        if(result.isSupported){
            return (ReactInstanceManager) result.result;
        }
        // Built once and then reused; later contexts are ignored, so the EcoReactPackage keeps the
        // Activity passed on the first call.
        if(instanceManager==null){
            instanceManager=createBuilder(context).build();
        }
        return instanceManager;
    }

    public ReactInstanceManager getCurrentInstanceManager(){
        return instanceManager;
    }

    public void destroyInstanceManager() {
        if(PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1155, new Class[0], Void.TYPE).isSupported) {
            return;
        } else {
            this.instanceManager.destroy();
            // Cleared so that the next getOrCreateInstanceManager builds a fresh manager.
            this.instanceManager = null;
        }
    }

    public boolean isSaleManagerNull(){
        return saleInstanceManager==null;
    }

    public ReactInstanceManager getOrCreateSaleInstanceManager(Context context){
        PatchProxyResult result=PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 1156, new Class[]{Context.class}, ReactInstanceManager.class);
        if (result.isSupported) {
            return (ReactInstanceManager)result.result;
        } else {
            if(isSaleManagerNull()){
                saleInstanceManager=createBuilder(context).build();
            }
            return saleInstanceManager;
        }
    }

    public ReactInstanceManager getInstanceManagerForContext(Context context) {
        PatchProxyResult result=PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 1157, new Class[]{Context.class}, ReactInstanceManager.class);
        // The choice rests on the runtime class's simple name: an activity named
        // SaleChannelActivity gets instanceManager, and any other context gets
        // saleInstanceManager; each is built on first use.
        return result.isSupported?
                (ReactInstanceManager)result.result:
                context.getClass().getSimpleName().equals("SaleChannelActivity")?getOrCreateInstanceManager(context):getOrCreateSaleInstanceManager(context);
    }

    public ReactInstanceManagerBuilder createBuilder(Context context) {
        PatchProxyResult result=PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 1158, new Class[]{Context.class}, ReactInstanceManagerBuilder.class);
        if (result.isSupported) {
            return (ReactInstanceManagerBuilder)result.result;
        } else {
            ReactInstanceManagerBuilder reactInstanceManagerBuilder = createDefaultBuilder(context);
            // Runs after the defaults are set, so a bundle file set here replaces the asset
            // bundle.
            this.configureBundle(context, reactInstanceManagerBuilder);
            return reactInstanceManagerBuilder;
        }
    }

    private ReactInstanceManagerBuilder createDefaultBuilder(Context context) {
        PatchProxyResult result=PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 1159, new Class[]{Context.class}, ReactInstanceManagerBuilder.class);
        // The context must be an Activity, because it is cast for EcoReactPackage; developer
        // support is off and the manager starts in the RESUMED state.
        return result.isSupported?
                (ReactInstanceManagerBuilder)result.result:
                ReactInstanceManager.builder().setApplication(QuavolixFramework.getApplication()).setBundleAssetName("youzibuy.bundle").addPackage(new MainReactPackage()).addPackage(new EcoReactPackage((Activity)context)).setUseDeveloperSupport(false).setInitialLifecycleState(LifecycleState.RESUMED);
    }

    private void configureBundle(Context context, ReactInstanceManagerBuilder reactInstanceManagerBuilder) {
        if (PatchProxy.proxy(new Object[]{context, reactInstanceManagerBuilder}, this, patchRedirect, false, 1160, new Class[]{Context.class, ReactInstanceManagerBuilder.class}, Void.TYPE).isSupported) {
            return;
        } else {
            // The path resolves to <filesDir>/youzibuy/index.android.bundle, and the builder
            // switches to this file only when ReactUtils reports it usable.
            String bundlePath = context.getFilesDir() + File.separator + "youzibuy" + File.separator + "index.android.bundle";
            boolean bundleExists = ReactUtils.isReactBundleEnabled(context, bundlePath, "youzibuy.bundle");
            if(reactInstanceManagerBuilder!=null){
                if (bundleExists) {
                    reactInstanceManagerBuilder.setJSBundleFile(bundlePath);
                }
            }else {
                // With no builder given, one is built here and its manager replaces
                // saleInstanceManager, even if that was already set.
                ReactInstanceManagerBuilder b=createDefaultBuilder(context);
                if (bundleExists) {
                    b.setJSBundleFile(bundlePath);
                }

                saleInstanceManager=b.build();
            }
        }
    }

    public void showShopWindows(Context context, List<ShopWindowModel> list,LinearLayout container,int channelID){
        if (PatchProxy.proxy(new Object[]{context, list, container, new Integer(channelID)}, this, patchRedirect, false, 1161,
                new Class[]{Context.class, List.class, LinearLayout.class, Integer.TYPE}, Void.TYPE).isSupported){
            return;
        }
        //显示的数据
        Bundle initialProperties;
        ReactRootView reactRootView;

        //尺寸
        double width, uiWidth, uiHeight;
        if(context==null||list==null||list.size()<=0||container==null){
            return;
        }

        int count=list.size();
        for (int i = 0; i < count; i++) {
            uiHeight=0;
            uiWidth=0;

            ShopWindowModel windowModel=list.get(i);
            // Skipped windows still advance i, so positionX and the start delay keep each window's
            // original list position.
            if(windowModel.activity_list==null||windowModel.activity_list.size()==0) continue;
            List<ShopWindowActivityModel> list2=windowModel.activity_list;
            if(list2==null||list2.size()==0){
                continue;
            }

            ShopWindowActivityModel model0=list2.get(0);
            if(null==model0) continue;

            // The first activity's picture URL yields [width, height]; anything but a two-element
            // array skips the window.
            int[] banner_size= UrlUtil.parseImageSize(model0.picture_url);

            if(null==banner_size||banner_size.length!=2){
                continue;
            }

            width=DeviceUtils.getScreenWidth(context);

            //计算展示的宽度，高度
            if(windowModel.type==TYPE_RATIO){
                switch (windowModel.style){
                    case 1:
                        // A full-width banner: on a 1080 px screen with a 750x300 picture,
                        // uiHeight = 1080*300/750 = 432.
                        uiHeight=width*banner_size[1]/banner_size[0];
                        break;
                    case 2:
                    case 3:
                    case 5:
                        if(list2.size()<2) break;
                        ShopWindowActivityModel model1=list2.get(1);
                        uiWidth=0;
                        if(model1!=null){
                            int[] size1=UrlUtil.parseImageSize(model1.picture_url);
                            if(size1!=null&&size1.length==2){
                                // Two pictures share the row in proportion to their widths: 300
                                // and 450 on 1080 px give uiWidth = 1080*300/750 = 432, and a
                                // height of 200 gives uiHeight = 432*200/300 = 288. With fewer
                                // than two activities or an unparsable second size, both stay 0
                                // and the window is skipped.
                                uiWidth=width*banner_size[0]/(banner_size[0]+size1[0]);
                            }
                        }
                        uiHeight=uiWidth*banner_size[1]/banner_size[0];
                        break;
                    case 4:
                        // Styles 4, 6 and 7 size one cell as a quarter, a third and a fifth of the
                        // screen width, then keep the picture's aspect ratio.
                        uiHeight=(width/4)*banner_size[1]/banner_size[0];
                        break;
                    case 6:
                        uiHeight=(width/3)*banner_size[1]/banner_size[0];
                        break;
                    case 7:
                        uiHeight=(width/5)*banner_size[1]/banner_size[0];
                        break;
                }
            }else if(windowModel.type==TYPE_MARGIN){
                // The divisor is m + 0.5: with m = 2 on 1080 px the cell is 1080/2.5 = 432 px wide
                // before the picture ratio scales it.
                uiHeight=(width/(windowModel.m+0.5))*banner_size[1]/banner_size[0];
            }

            // The negated test also rejects NaN, so only a positive height adds a view.
            if (!(uiHeight > 0)) continue;
            int x=i;

            reactRootView = new ReactRootView(context);
            reactRootView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,(int)uiHeight));
            // The view takes its final height now; the React application is started in it later.
            container.addView(reactRootView);

            initialProperties = new Bundle();
            initialProperties.putString("env", BuildTypeUtils.getEnv());
            // Sizes go to React in dp; width stays 0 except for TYPE_RATIO styles 2, 3 and 5.
            initialProperties.putInt("height",DeviceUtils.pxToDip(QuavolixFramework.getContext(),(int)uiHeight));
            initialProperties.putInt("width",DeviceUtils.pxToDip(QuavolixFramework.getContext(),(int)uiWidth));
            initialProperties.putInt("positionX",x);
            initialProperties.putInt("channelID",channelID);
            // The whole window model is serialized to JSON for the React side.
            initialProperties.putString("showWindowsData",new Gson().toJson(windowModel));
            postDelayShowShopWindow(context,x,reactRootView, initialProperties);
        }
    }

    private void postDelayShowShopWindow(final Context context,final int x,final ReactRootView view,final Bundle properties){
        if (PatchProxy.proxy(new Object[]{context, new Integer(x), view, properties}, this, patchRedirect, false, 1162,
                new Class[]{Context.class, Integer.TYPE, ReactRootView.class, Bundle.class}, Void.TYPE).isSupported){
            return;
        }
        if(pendingHandlers==null){
            pendingHandlers=new ArrayList<>();
        }

        LogUtils.log("test","postDelayShowShopWindow");
        // A Handler built without a Looper binds to the calling thread's Looper, so callers must
        // be on a Looper thread, and the start runs on that same thread.
        Handler handler=new Handler();
        pendingHandlers.add(handler);

        // 按位置依次错开启动各橱窗
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1164, new Class[0], Void.TYPE).isSupported){
                    return;
                }
                // The manager is looked up when the start runs, not when it is posted, and it is
                // still chosen by the context's class name.
                view.startReactApplication(ReactManager.this.getInstanceManagerForContext(context),"ShowCase",properties);
            }
        },(x+1)*DELAY_STEP_MS);
    }

    public void clearPendingHandlers(){
        if(PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1163, new Class[0], Void.TYPE).isSupported){
            return;
        }
        if(pendingHandlers!=null&&pendingHandlers.size()>0){
            for (Handler handler : pendingHandlers) {
                if(handler!=null){
                    // A null token removes every callback and message this handler still holds;
                    // windows already started and views already added are left as they are.
                    handler.removeCallbacksAndMessages(null);
                }
            }
            pendingHandlers.clear();
            // Set to null so the next post creates a new list.
            pendingHandlers=null;
        }
    }
}
