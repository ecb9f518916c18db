/*
 * Places the WebView fragment's content in a sliding-up panel with a header area, and fades a
 * custom title bar in as the panel is dragged open. initUI finds the views, sizes the drag panel,
 * starts the title bar transparent and listens for panel slides. onPanelSlide then uses the same
 * offset to set the bar's alpha and to show or hide its right-hand area. Subclasses add a header
 * by returning a layout ID from getHeadViewLayout.
 */
package com.oblatia.framework.ui.webview;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.oblatia.sdk.core.DeviceUtils;

public class BehaviorWebViewFragment extends WebViewFragment implements
        SlidingUpPanelLayout.PanelSlideListener {
    private static final String TAG = "BehaviorWebViewFragment";
    protected SlidingUpPanelLayout mLayout;
    protected FrameLayout mHeadViewLayout;
    protected ViewGroup mDragView;
    protected ViewGroup mMainToolBar;

    /**
     * At offset 0.3 or below the right area is hidden, and above it is shown; e.g. 0.25 hides it
     * and 0.5 shows it. Nothing changes when the title bar lacks web_tv_right.
     */
    private void checkShareClickAble(float v) {
        View rightLayout = mMainToolBar.findViewById(R.id.web_right_layout);
        View tvRight = mMainToolBar.findViewById(R.id.web_tv_right);
        if (tvRight != null) {
            if (v <= 0.3) {
                rightLayout.setVisibility(View.GONE);
            } else {
                rightLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_behavior_webview_fragment;
    }

    @Override
    protected void initUI(View rootView) {
        super.initUI(rootView);
        mDragView = (ViewGroup) rootView.findViewById(R.id.dragView);
        mHeadViewLayout = (FrameLayout) rootView.findViewById(R.id.head_view);
        mMainToolBar = (ViewGroup) rootView.findViewById(R.id.rl_custom_title_bar);
        mLayout = ((SlidingUpPanelLayout) rootView.findViewById(R.id.webContainer));
        ViewGroup.LayoutParams params = mDragView.getLayoutParams();
        if (params != null) {
            // Panel height is the screen height minus a 44dp bar minus the status bar; e.g. a 1920
            // px screen, 132 px for 44dp at density 3 and a 72 px status bar give 1716 px.
            int height = DeviceUtils.getScreenHeightPixels(getContext()) - DeviceUtils.dpToPx(getContext(), 44.0F) - DeviceUtils.getStatusBarHeight(getActivity());
            params.height = height;
            mDragView.setLayoutParams(params);
        }
        mMainToolBar.setAlpha(0);
        mLayout.addPanelSlideListener(this);
        mLayout.setFadeOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        if (getHeadViewLayout() != 0) {
            ViewFactory.from(getActivity()).getLayoutInflater().inflate(getHeadViewLayout(), mHeadViewLayout);
        }
        mMainToolBar.bringToFront();
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Offset 0 matches the transparent bar set in initUI, so the right area starts hidden.
        checkShareClickAble(0);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        Log.i(TAG, "onPanelSlide, offset " + slideOffset);
        mMainToolBar.setAlpha(slideOffset);
        checkShareClickAble(slideOffset);
    }

    @Override
    public void onPanelStateChanged(View panel,
                                    SlidingUpPanelLayout.PanelState previousState,
                                    SlidingUpPanelLayout.PanelState newState) {

    }

    /**
     * The default of 0 means no header is inflated.
     */
    public int getHeadViewLayout() {
        return 0;
    }
}
