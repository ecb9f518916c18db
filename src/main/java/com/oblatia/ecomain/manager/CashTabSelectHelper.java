/*
 * Holds a drop-down PopupWindow that lists cash tabs in a vertical RecyclerView over a
 * semi-transparent backdrop. The constructor inflates the layout and wires the adapter once, and
 * updateTabs feeds the adapter through the shared tabList field. Callers show the window under an
 * anchor view with showPopup and close it with dismiss or a tap on the backdrop. On API level 24
 * showPopup places the window at computed screen coordinates; on every other level it uses
 * showAsDropDown.
 */
package com.oblatia.ecomain.manager;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.adpter.CashExpandTabAdapter;
import com.oblatia.ecomain.model.CashConfigModel;
import com.oblatia.ecomain.model.SpecialExpandsTabModel;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CashTabSelectHelper {
    private static final String TAG = "CashTabSelectHelper";
    private PopupWindow popupWindow;
    private LayoutInflater layoutInflater;
    private View expandingBgView;
    private RecyclerView expandRecycler;
    private CashExpandTabAdapter tabAdapter;
    private Context context;
    private List<SpecialExpandsTabModel> tabList;

    /**
     * Builds the whole view tree right away, so getPopupWindow returns a configured window as soon
     * as construction finishes.
     */
    public CashTabSelectHelper(Context context){
        this.context = context;
        this.layoutInflater = ViewUtil.chooseInflater(context);
        tabList = new ArrayList<>();
        initView();
    }

    private void initView() {
        // The root is inflated without a parent, so the PopupWindow gets its size from the
        // MATCH_PARENT width and WRAP_CONTENT height given here, not from the layout's root
        // params.
        View viewRoot = layoutInflater.inflate(R.layout.cash_tab_select_pop, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(viewRoot, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setAnimationStyle(R.style.TabPopAnimTranslate);
        expandingBgView = viewRoot.findViewById(R.id.view_bg_expanding);
        // Alpha runs from 0 to 255, so 215 leaves the backdrop about 84% opaque (215 / 255 ≈
        // 0.84).
        expandingBgView.getBackground().setAlpha(215);
        expandRecycler = (RecyclerView)viewRoot.findViewById(R.id.sticky_top_expand_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        expandRecycler.setLayoutManager(layoutManager);
        tabAdapter = new CashExpandTabAdapter(context);
        expandRecycler.setAdapter(tabAdapter);

        // A background drawable, even a fully transparent one, is set so that outside touches and
        // the back key can dismiss the window on older platform versions together with the two
        // flags below.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        bindListeners();
    }

    /**
     * Rebuilds the list as a single selected "全部" entry with id 0 and pushes it to the adapter.
     */
    private void resetTabList(){
        if(tabList == null) tabList = new ArrayList<>();
        tabList.clear();
        SpecialExpandsTabModel tabModel = new SpecialExpandsTabModel();
        tabModel.id = 0;
        tabModel.name = "全部";
        tabModel.isSelect = true;
        tabList.add(tabModel);
        // After the add above the size is at least 1, so the adapter receives the list whenever it
        // exists.
        if(tabList.size() > 0 && tabAdapter != null){
            tabAdapter.setData(tabList);
        }
    }

    /**
     * Only a null model changes anything: it resets to the default single tab. A non-null model
     * leaves the current tabs as they are.
     */
    public void updateTabs(CashConfigModel model, int activeTabIndex){
        if(model == null){
            resetTabList();
        }
    }

    private void onBgClick(View v) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
    private void bindListeners(){
        expandingBgView.setOnClickListener(v -> onBgClick(v));
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public PopupWindow getPopupWindow(){
        return popupWindow;
    }

    /**
     * A null anchor returns without showing anything.
     */
    public void showPopup(View showView){
        if(showView == null) return;
        // For API level 24 the position is worked out by hand. The top-left of the window goes
        // just below the anchor. For example, an anchor at screen (0, 300) with height 120 gives x
        // = 0 and y = 420.
        if(Build.VERSION.SDK_INT == 24){
            int[] location= new int[2];
            showView.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1] + showView.getHeight();
            LogUtils.i(TAG," x = "+x+" y的值 = "+y);
            popupWindow.showAtLocation(showView, Gravity.NO_GRAVITY, x, y);
        }else{
            popupWindow.showAsDropDown(showView);
        }
    }

}
