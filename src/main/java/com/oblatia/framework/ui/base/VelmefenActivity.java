package com.oblatia.framework.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.common.TitleBarCommon;

import java.util.HashMap;

/**
 * Base of the app's screens, the activity counterpart of VelmefenFragment: the content set with
 * setContentView goes into base_layout under the common title bar (titleBarCommon), which
 * getTitleBar() hands to the framework.
 */
public class VelmefenActivity extends FrameworkActivity {

    protected Activity mActivity;
    protected TitleBarCommon titleBarCommon;
    /** Set to false (e.g. by a web page) to ignore the back key. */
    public boolean enableBackPress = true;
    /** Set by screens that run their own enter and exit animations. */
    protected boolean bUseCustomAnimation;
    /** Set by screens that colour the status bar themselves. */
    protected boolean mNoSetStatusColor;
    private ViewGroup parentView;
    private RelativeLayout baseLayout;
    private View interceptView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        initConfig();
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
    }

    /** Runs before the layout is set; subclasses prepare their settings here. */
    protected void initConfig() {
    }

    /** The content layout; 0 leaves setContentView to the subclass. */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    /**
     * The content is placed below the common title bar and fills the rest of base_layout.
     */
    @Override
    public void setContentView(View view) {
        parentView = (ViewGroup) getLayoutInflater().inflate(R.layout.base_layout, null);
        baseLayout = (RelativeLayout) parentView.findViewById(R.id.base_layout);
        View head = parentView.findViewById(R.id.head_layout);
        if (head instanceof TitleBarCommon) {
            titleBarCommon = (TitleBarCommon) head;
        }
        if (view != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.head_common_layout);
            baseLayout.addView(view, params);
        }
        super.setContentView(parentView);
    }

    @Override
    public TitleBarCommon getTitleBar() {
        return titleBarCommon;
    }

    /** The root of this screen's view tree. */
    public ViewGroup getParentView() {
        return parentView;
    }

    /**
     * A view that takes over the back key while it is set, such as a video in full screen.
     */
    public void setInterceptView(View view) {
        this.interceptView = view;
    }

    @Override
    public void onBackPressed() {
        if (!enableBackPress) {
            return;
        }
        if (interceptView != null
                && interceptView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))) {
            return;
        }
        super.onBackPressed();
    }

    /** The page values sent with the statistics of this screen; subclasses add theirs. */
    public HashMap<String, Object> buildGaExtra() {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("pageName", getClass().getSimpleName());
        return extra;
    }
}
