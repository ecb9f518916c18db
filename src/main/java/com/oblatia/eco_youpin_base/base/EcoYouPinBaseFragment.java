/*
 * Base fragment that reports page enter and quit events and carries link-source data for
 * analytics. Lifecycle callbacks and hide/show changes drive YpNodeEvent enter and quit calls plus
 * an enter_type of 0 for a first entry or 1 for a re-entry, which the host activity also triggers
 * through onRestart. The link-record tool is taken from an EcoYouPinBaseActivity host when there
 * is one, so both build their event maps from the same source, and buildGaExtra combines it with
 * the fragment's page values.
 */
package com.oblatia.eco_youpin_base.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quavolix.wukong.analytics.QuavolixBiAgent;
import com.oblatia.eco_youpin_base.ga.INodePageName;
import com.oblatia.eco_youpin_base.ga.YpNodeEvent;
import com.oblatia.eco_youpin_base.listener.ILinkPage;
import com.oblatia.eco_youpin_base.manager.EcoLinkRecordManager;
import com.oblatia.eco_youpin_base.manager.EcoLinkRecordTool;
import com.oblatia.framework.statistics.GaConstant;
import com.oblatia.framework.ui.base.VelmefenFragment;

import java.util.HashMap;
import java.util.Map;

public class EcoYouPinBaseFragment extends VelmefenFragment implements INodePageName, ILinkPage {
    private EcoLinkRecordTool linkRecordTool;// 用于记录当前页面的PageName和PageId
    public EcoLinkRecordManager linkRecordManager;// 用于记录来链统计的操作
    /**
     * Merged after the link params in buildGaExtra, so its enter_type overrides any same key.
     */
    private HashMap<String, Object> pageMaps = new HashMap<>();
    String fromUri;

    @Override
    protected void initView(View view) {

    }

    protected void initLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLogic(savedInstanceState);
        initListener();
        pageMaps.put("enter_type", 0);

    }

    protected void initListener() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding sends a quit event; showing again sends an enter event and marks the page as
        // re-entered.
        if (hidden) {
            onPageQuit();
        } else {
            onPageEnter();
            onPageReEnter();
        }
    }

    protected void onRestart() {
        onPageReEnter();
    }

    protected void onPageReEnter() {
        pageMaps.put("enter_type", 1);

    }

    /**
     * 页面初次进入
     */
    protected void onInitEnter() {
        YpNodeEvent.enterPage(getPageName());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The enter event needs the fragment both visible and user-visible, so a page hidden
        // inside a pager does not report entry; the page id is set only when getPathId is
        // positive, which the default -1 never is.
        if (isVisible()) {
            if (getUserVisibleHint()) {
                onPageEnter();
            }
        }
        if (getPathId() > 0)
            getLinkRecordTool().setPageId(getPathId());
    }

    protected void onPageEnter() {
        YpNodeEvent.enterPage(getPageName());
        if (getPathId() > 0)
            getLinkRecordTool().setPageId(getPathId());

    }

    @Override
    public void onPause() {
        super.onPause();
        if (isVisible()) {
            onPageQuit();
        }

    }

    protected void onPageQuit() {
        YpNodeEvent.quitPage(getPageName());

    }

    @Override
    protected int getLayout() {
        return 0;
    }

    /**
     * 记录来路pathInfo
     */
    public void updateEntrance(Map<String, Object> entrance) {
        if (entrance == null) return;
        getLinkRecordTool().setEntranceMap(entrance);
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public int getPathId() {
        return -1;
    }

    public EcoLinkRecordTool getLinkRecordTool() {
        // With a base-activity host the fragment always uses the activity's tool, replacing any
        // tool it held before.
        if (getActivity() instanceof EcoYouPinBaseActivity) {
            linkRecordTool = ((EcoYouPinBaseActivity) getActivity()).getLinkRecordTool();
        } else {
            if (linkRecordTool == null) {
                linkRecordTool = new EcoLinkRecordTool();
            }
            if (getActivity() != null && getActivity().getIntent() != null) {
                Bundle bundle = getActivity().getIntent().getExtras();
                if (bundle != null) {
                    String urlPath = bundle.getString("uri-call-path");

                    String urlAll = bundle.getString("uri-call-all");
                    // Parses the intent only for the /sale path and only when its full uri differs
                    // from the last one parsed: the first call with fromUri null loads it, and a
                    // second call with the same uri skips it.
                    if ("/sale".equals(urlPath) && (TextUtils.isEmpty(fromUri) || !fromUri.equals(urlAll))) {
                        fromUri = urlAll;
                        linkRecordTool.setFromBundle(bundle);
                    }
                }

            }
        }
        return linkRecordTool;
    }

    public EcoLinkRecordManager getEcoLinkRecordManager() {
        if (linkRecordManager == null) {
            linkRecordManager = new EcoLinkRecordManager();
        }
        // The tool is attached once; a manager that already holds one keeps it.
        if (linkRecordManager.getTool() == null) {
            linkRecordManager.setTool(getLinkRecordTool());
        }
        return linkRecordManager;
    }

    public HashMap<String, Object> buildGaExtra() {
        return buildGaExtra(true);
    }

    public HashMap<String, Object> buildGaExtra(boolean hasOptionParams) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("from-type", GaConstant.getFromType());

        // true adds the tool's full params, false only its entrance params; project_type 1 is put
        // last so it is always present.
        if (hasOptionParams)
            map.putAll(getLinkRecordTool().getParams());
        else
            map.putAll(getLinkRecordTool().getEntranceParams());
        if (getLinkRecordTool().channel > 0) {
            map.put("channel", getLinkRecordTool().getChannel());
        }
        map.putAll(pageMaps);
        map.put("project_type", 1);
        return map;
    }

    /**
     * 清除可视统计List数据
     */
    public void cleanCurrentExposuredView() {
        try {
            QuavolixBiAgent.cleanExposuredView(this);//清除可视统计List数据
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void newIntent(Bundle bundle) {
        try {
            // Exposure data is cleared first; that call catches its own exceptions, so parsing
            // still runs if clearing fails.
            cleanCurrentExposuredView();
            getLinkRecordTool().parseBundle(bundle, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
