package com.oblatia.ecobase.event;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.oblatia.app.common.model.O2OUCoinModel;
import com.oblatia.framework.ui.views.RoundedImageView;

/**
 * Host-side implementation that EcoEventDispatcher forwards every call to. Each method matches a
 * dispatcher method with the same name and arguments.
 */
public interface IEcoEventDispatchListener {

    /**
     * The dispatcher returns 0 for this when no listener is set.
     */
    public int getTabIndex();
    
    public void switchTab(Activity act, int index);

    public void dispatchEvent(Activity act, int eventCode, String eventType, String from, int tabId, String tabName, int position);

    public void bindView(Activity context, View view);

    public void loadRoundedImage(Activity context, RoundedImageView imageView);

    public void onEcoInit(Context ctx);

    public void handleEvent(Context context, int eventCode);
    public boolean canHandleUrl(Activity context, String url);
    
    public String getEcoText(Context context);

    public O2OUCoinModel getCoinModel(Context context);

    public O2OUCoinModel getOtherCoinModel(Context context);

    public int getCoinCount(Context context);

    public int getPointCount(Context context);

    /**
     * Untyped value, so callers must cast the result themselves.
     */
    public Object getExtra(Context context);
    public boolean isEnabled(Context context);

    void getTextFor(Context arg0);
    void getCode();
    void dispatchView(Activity arg0, View arg1);
    void getCoinSummary(Context arg0);
    void getCoinLimit(Context arg0);
    boolean shouldHandle(Activity arg0, String arg1);
    void onActivityAction(Activity arg0, int arg1);
    void notifyContext(Context arg0, int arg1);
    int getCount();
    void bindAuthButton(Activity activity, View authBut);
    void loadUserAvatar(Activity activity, RoundedImageView userIcon);
    String getUserName(Context context);
    O2OUCoinModel getO2OUCoinModel(Context context);
    O2OUCoinModel loadO2OUCoinModel(Context context);
    int getSignState(Context context);
    int getUCoinState(Context context);
    boolean checkLogin(Activity activity, String hint);
    void enterMyUCoin(Activity context, int code);
    void setSignState(Context context, int state);
    boolean checkUserState(Context context);
}
