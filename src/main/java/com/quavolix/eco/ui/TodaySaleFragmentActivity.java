/*
 * Hosts one TodaySaleFragment and configures it from the launching intent before adding it to the
 * container. The static factories build intents carrying an id as "attr_id", a numeric-string type
 * as "attr_text" and, for one of them, a "come_from" flag. onCreate reads these back, applies
 * URI-jump extras, then picks the fragment's tabType in a fixed order where each later rule
 * overrides the earlier one. Every method first checks the static patch redirect and, when it
 * claims the method, forwards the call and skips its own body. The class also serves as a menu
 * listener that logs the chosen group and opens a catalog screen.
 */
package com.quavolix.eco.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.velmefen.supportlib.BeanManager;
import com.quavolix.eco.R;
import com.quavolix.eco.event.DrawerLockModeEventMessage;
import com.quavolix.eco.model.EcoCatelogGroupDO;
import com.quavolix.eco.slidingmenu.IMainMenuListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.base.PeriodBaseActivity;
import com.oblatia.ecobase.manager.EcoController;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * @description 特卖中心activity
 */

public class TodaySaleFragmentActivity extends PeriodBaseActivity implements IMainMenuListener {
    /**
     * Patch hook shared by all methods; while it is null every method runs its own body, otherwise
     * PatchProxy.isSupport decides, by the constant id each method passes, whether that call is
     * forwarded instead.
     */
    public static ChangeQuickRedirect quickRedirect;
    private static final String TAG = "TodaySaleFragmentActivity";
    /**
     * attrId comes from the "attr_id" extra and is 0 when absent; saleId is set only from a
     * numeric "attr_text" and otherwise keeps its default 0 before being passed to setGotoShowTab.
     */
    private int attrId, saleId;
    public boolean enabled = false;

    /**
     * Starts the screen directly; FLAG_ACTIVITY_NEW_TASK lets the call work from a non-Activity
     * context such as the application context.
     */
    public static void start(Context context) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, quickRedirect, true, 2987)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, null, quickRedirect, true, 2987);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, TodaySaleFragmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns the same launch intent that start fires, leaving the caller to decide when to start
     * it.
     */
    public static Intent newIntent(Context context) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, quickRedirect, true, 2988)) {
            return (Intent) PatchProxy.accessDispatch(new Object[]{context}, null, quickRedirect, true, 2988);
        }
        Intent intent = new Intent(context, TodaySaleFragmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The type is stored as a string and only reaches the fragment when it parses as a number, so
     * newIntentWithParams(ctx, 5, "3") yields gotoShowId 5, gotoShowType 3 and gotoShowTab 3.
     */
    public static Intent newIntentWithParams(Context context, int id, String type) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{context, new Integer(id), type}, null, quickRedirect, true, 2989)) {
            return (Intent) PatchProxy.accessDispatch(new Object[]{context, new Integer(id), type}, null, quickRedirect, true, 2989);
        }
        Intent intent = new Intent(context, TodaySaleFragmentActivity.class);
        intent.putExtra("attr_id", id);
        intent.putExtra("attr_text", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Same as {@link #newIntentWithParams} but marks the intent with "come_from".
     */
    public static Intent newIntentFromCome(Context context, int id, String type){
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{context, new Integer(id), type}, null, quickRedirect, true, 2990)) {
            return (Intent) PatchProxy.accessDispatch(new Object[]{context, new Integer(id), type}, null, quickRedirect, true, 2990);
        }
        Intent intent = new Intent();
        intent.setClass(context, TodaySaleFragmentActivity.class);
        // Read back in onCreate to switch tabType to 2, which overrides whatever a URI path chose.
        intent.putExtra("come_from", true);
        intent.putExtra("attr_id", id);
        intent.putExtra("attr_text", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_eco_fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 2991)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, quickRedirect, false, 2991);
            return;
        }
        super.onCreate(savedInstanceState);
        // Page "002" is recorded as the current statistics page before the fragment is built;
        // onMenuItemClick sets the same page again before it logs.
        EcoStatisticsManager.getInstance().setCurrentPage("002");
        getTitleBar().setCustomTitleBar(-1);
        attrId = getIntent().getIntExtra("attr_id", 0);
        String attr_text = getIntent().getStringExtra("attr_text");
        // attr_text is parsed only when it is non-empty and numeric; otherwise type falls back
        // to 0.
        int type = (!StringUtils.isEmpty(attr_text) && StringUtils.isNumeric(attr_text)) ? Integer.parseInt(attr_text) : 0;
        // The transaction stays open until the fragment is fully configured below, then is
        // committed once at the end.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        TodaySaleFragment fragment = new TodaySaleFragment();
        fragment.setGotoShowId(attrId);
        fragment.setGotoShowType(type);
        fragment.setStatsSent(true);

//       不为空且是数字时解析
        if (!(StringUtils.isEmpty(attr_text)) && StringUtils.isNumeric(attr_text)) {
            saleId = Integer.valueOf(attr_text);
        }
        // With attr_text "12" both type and saleId become 12; with "abc" or null both stay 0.
        fragment.setGotoShowTab(saleId);
        // Default tab; later steps may override it in order: URI path, then come_from, then user
        // identity. For example, a URI jump on a "/sale/sign" path built by newIntentFromCome for
        // an identity "8" user passes through 1, 1, 2 and ends at 3.
        fragment.tabType = 1;
        if(UIInterpreterParam.isUriJump(getIntent())) {
            // Runs before the item and brand ids are read, and those ids are set only when the URI
            // carries non-empty values, so the fragment keeps its own defaults otherwise.
            applyUriParams(fragment);
            String sale_id = UIInterpreterParam.getUriParam(UIParam.ITEM_ID, getIntent());
            String brand_id = UIInterpreterParam.getUriParam(UIParam.BRAND_AREA_ID, getIntent());
            if (!StringUtils.isEmpty(sale_id)){
                fragment.setItemId(sale_id);
            }
            if(!StringUtils.isEmpty(brand_id)) {
                fragment.setBrandAreaId(brand_id);
            }
        }

        // A missing extra defaults to false, so intents from start, newIntent and
        // newIntentWithParams keep the tab chosen so far.
        boolean isFromCome = getIntent() == null ? false : getIntent().getBooleanExtra("come_from", false);
        if (isFromCome){
            fragment.tabType = 2;
        }

        // Checked last, so for identity "2" or "8" tab 3 wins over every earlier choice.
        if (isSpecialUser()){
            fragment.tabType = 3;
            String callParam = getIntent().getStringExtra("uri-call-param");
            // Any occurrence of the substring "true" in the raw call parameter counts as accepted,
            // for example a JSON param {"accepted":true}; a null param gives false.
            fragment.setLuckyAccepted(callParam != null && callParam.contains("true"));
        }
        transaction.add(R.id.container, fragment);
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost that the change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Reads the identity from BeanManager; a null or empty identity, or any value other than "2"
     * or "8", gives false.
     */
    private boolean isSpecialUser(){
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2992)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2992);
        }
        String user_identity = BeanManager.getInstance().getUserIdentity();
        boolean isSpecialIdentity = false;
        if (!TextUtils.isEmpty(user_identity) &&
                ("2".equals(user_identity) || "8".equals(user_identity))) {
            isSpecialIdentity = true;
        }
        return isSpecialIdentity;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{intent}, this, quickRedirect, false, 2993)) {
            PatchProxy.accessDispatchVoid(new Object[]{intent}, this, quickRedirect, false, 2993);
            return;
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2994)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, quickRedirect, false, 2994);
            return;
        }
        // Visit reporting runs before super.onResume and any exception it throws is only printed,
        // so a reporting failure does not stop the screen from resuming.
        try {
            reportVisit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2995)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, quickRedirect, false, 2995);
            return;
        }
        super.onStop();
    }

    @Override
    public void finish() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2996)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, quickRedirect, false, 2996);
            return;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2997)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, quickRedirect, false, 2997);
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2998)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, quickRedirect, false, 2998);
            return;
        }
        super.onBackPressed();
    }


    private void reportVisit() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2999)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, quickRedirect, false, 2999);
            return;
        }
        // Hands this activity and the flag false to EcoController.handleResume, obtaining the
        // controller with the application context.
        EcoController.getInstance(getApplicationContext()).handleResume(this, false);
    }

    /**
     * Called only for URI jumps. Stores the raw "uri-call-param" string on the fragment and maps
     * "uri-call-path": a path containing "/sale/home" gives tab 2, one containing "/sale/sign"
     * gives tab 1, and an empty or other path leaves the tab unchanged. Home is tested first, so a
     * path holding both picks 2.
     */
    private void applyUriParams(TodaySaleFragment fragment) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{fragment}, this, quickRedirect, false, 3000)) {
            PatchProxy.accessDispatchVoid(new Object[]{fragment}, this, quickRedirect, false, 3000);
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            String path = bundle.getString("uri-call-path");
            String paramsJson = bundle.getString("uri-call-param");
            fragment.setParamsJson(paramsJson);
            if (!TextUtils.isEmpty(path) && path.contains("/sale/home")) {
                fragment.tabType = 2;
            } else if (!TextUtils.isEmpty(path) && path.contains("/sale/sign")) {
                fragment.tabType = 1;
            }
        }
    }

    private void lockDrawer() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3001)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, quickRedirect, false, 3001);
            return;
        }
        // Lock mode 1 is posted on the default EventBus, so only subscribers registered there
        // receive it.
        DrawerLockModeEventMessage drawerMessage = new DrawerLockModeEventMessage();
        drawerMessage.setLockMode(1);
        EventBus.getDefault().post(drawerMessage);
    }

    @Override
    public void onMenuItemClick(EcoCatelogGroupDO catelogGroupDO, int position) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{catelogGroupDO, new Integer(position)}, this, quickRedirect, false, 3002)) {
            PatchProxy.accessDispatchVoid(new Object[]{catelogGroupDO, new Integer(position)}, this, quickRedirect, false, 3002);
            return;
        }
        // Position 0 skips the statistics event; other positions log the group id with the index
        // shifted down by one, so position 3 is reported as 2. The catalog screen opens in every
        // case.
        if (position != 0) {
            EcoStatisticsManager.getInstance().setCurrentPage("002");
            EcoStatisticsManager.getInstance().onEvent("016000", "20002", "" + catelogGroupDO.getId(), position - 1,
                    new String[]{"20002;" + catelogGroupDO.getId()});
        }
        EcoCatalogActivity.start(this, catelogGroupDO);
    }
}
