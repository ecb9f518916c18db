package com.oblatia.framework.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.oblatia.common.new_apm.ApmController;
import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.config.ConfigSwitch;
import com.oblatia.framework.permission.PermissionsResultAction;
import com.oblatia.framework.skin.SkinUpdateEvent;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.quavolix.crsdk.wallet.library.core.BaseWallet;
import com.quavolix.crsdk.wallet.library.core.ViewHelper;
import com.quavolix.crsdk.wallet.library.core.Wallet;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens, the activity counterpart of VelmefenFragment: the content set with
 * setContentView goes into base_layout under the common title bar (titleBarCommon), which
 * getTitleBar() hands to the framework. Like VelmefenFragment it owns a wallet when its class
 * asks for one.
 */
public class VelmefenActivity extends FrameworkActivity implements Wallet {

    protected Activity mActivity;
    protected TitleBarCommon titleBarCommon;
    /** Set to false (e.g. by a web page) to ignore the back key. */
    public boolean enableBackPress = true;
    /** Set by screens that run their own enter and exit animations. */
    protected boolean bUseCustomAnimation;
    /** Set by screens that colour the status bar themselves. */
    protected boolean mNoSetStatusColor;
    /** Feature switches of the screen, set in initConfig as VelmefenFragment does. */
    protected ConfigSwitch configSwitch;
    private ViewGroup parentView;
    private RelativeLayout baseLayout;
    private View interceptView;
    private boolean isCustomLayout;
    private long createTimeStamp;
    private long resumeTimeStamp;
    private boolean hasPostRenderFinish;
    private final ViewHelper<BaseWallet> walletHelper = new ViewHelper<>(this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        createTimeStamp = SystemClock.elapsedRealtime();
        super.onCreate(savedInstanceState);
        mActivity = this;
        walletHelper.onCreate(savedInstanceState);
        initConfig();
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        } else if (!isCustomLayout) {
            // The common title bar is in place from the start, for screens that set no content
            // of their own (or set it later) and use titleBarCommon in onCreate.
            setContentView((View) null);
        }
    }

    @Override
    public BaseWallet getWallet() {
        return walletHelper.getWallet();
    }

    /** The app's skin changed (UIKitEventBusIndex names this handler): the screen redraws. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinUpdateEvent(SkinUpdateEvent event) {
        onSkinUpdate();
    }

    /** Subclasses redraw what depends on the skin here. */
    protected void onSkinUpdate() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeTimeStamp == 0) {
            resumeTimeStamp = SystemClock.elapsedRealtime();
        }
    }

    /**
     * The page has drawn its content: reports it once, with the create-to-first-resume and
     * create-to-now times in ms, as VelmefenFragment does for fragments.
     */
    public void onPageRenderFinished() {
        if (hasPostRenderFinish) {
            return;
        }
        hasPostRenderFinish = true;
        ApmController.getInstance().reportPageRender(this);
        ApmController.getInstance().reportPageLoadTime(getClass().getSimpleName(),
                resumeTimeStamp - createTimeStamp, SystemClock.elapsedRealtime() - createTimeStamp);
    }

    /** The common title bar is in place (setContentView); subclasses style it here. */
    protected void initTitleBar() {
    }

    /** Runs before the layout is set; subclasses prepare their settings here. */
    protected void initConfig() {
        configSwitch = new ConfigSwitch(8);
    }

    /** The content layout; with 0 the screen starts with the bare title bar layout. */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * base_layout is in the window before the layout is inflated into it, so that views of the
     * layout that look at the window's content when they are made (ReplyEditView) find it.
     */
    @Override
    public void setContentView(int layoutResID) {
        if (isCustomLayout) {
            setContentView(getLayoutInflater().inflate(layoutResID, null));
            return;
        }
        setContentView((View) null);
        addContent(getLayoutInflater().inflate(layoutResID, null));
    }

    /** With true (set before onCreate), the content is the whole screen, without base_layout. */
    public void setCustomLayout(boolean isCustomLayout) {
        this.isCustomLayout = isCustomLayout;
    }

    /**
     * The content is placed below the common title bar and fills the rest of base_layout.
     */
    @Override
    public void setContentView(View view) {
        if (isCustomLayout) {
            parentView = view instanceof ViewGroup ? (ViewGroup) view : null;
            super.setContentView(view);
            return;
        }
        parentView = (ViewGroup) getLayoutInflater().inflate(R.layout.base_layout, null);
        baseLayout = (RelativeLayout) parentView.findViewById(R.id.base_layout);
        View head = parentView.findViewById(R.id.head_layout);
        if (head instanceof TitleBarCommon) {
            titleBarCommon = (TitleBarCommon) head;
            initTitleBar();
        }
        addContent(view);
        super.setContentView(parentView);
    }

    private void addContent(View view) {
        if (view != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.head_common_layout);
            baseLayout.addView(view, params);
        }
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

    /** As the framework's request; the last flag (no dialog of its own here) is not used. */
    public void requestPermissions(Activity activity, String[] permissions, boolean isUseCameraYunYinPermission,
                                   boolean showDialog, PermissionsResultAction callBack) {
        requestPermissions(activity, permissions, isUseCameraYunYinPermission, callBack);
    }

    /**
     * Says why first (a dialog with title and explanation); its OK asks the system for the
     * permissions, its cancel goes to dialogListener. Nothing is shown when all are held.
     */
    public void requestPermissions(String title, String explanation, final String[] permissions,
                                   final PermissionsResultAction callBack, final XiuAlertDialog.onDialogClickListener dialogListener) {
        if (hasAllPermissions(permissions)) {
            callBack.onGranted();
            return;
        }
        XiuAlertDialog dialog = new XiuAlertDialog((Activity) this, title, explanation);
        dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                requestPermissions(VelmefenActivity.this, permissions, callBack);
            }

            @Override
            public void onCancle() {
                if (dialogListener != null) {
                    dialogListener.onCancle();
                }
            }
        });
        dialog.show();
    }

    public void requestPermissions(String[] permissions, PermissionsResultAction callBack,
                                   XiuAlertDialog.onDialogClickListener dialogListener) {
        if (hasAllPermissions(permissions)) {
            callBack.onGranted();
            return;
        }
        requestPermissions(this, permissions, callBack);
    }

    private boolean hasAllPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    /** The page values sent with the statistics of this screen; subclasses add theirs. */
    public HashMap<String, Object> buildGaExtra() {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("pageName", getClass().getSimpleName());
        return extra;
    }

    private com.oblatia.framework.ui.views.AKeyTopView aKeyTopView;
    private RelativeLayout msgBoxLayout;

    /** The content's parent: base_layout, or the window's content with a custom layout. */
    private ViewGroup overlayParent() {
        return baseLayout != null ? baseLayout : (ViewGroup) findViewById(android.R.id.content);
    }

    /** The back-to-top button over the content, made (hidden) on first use. */
    public com.oblatia.framework.ui.views.AKeyTopView getAKeyTopView() {
        if (aKeyTopView == null) {
            aKeyTopView = new com.oblatia.framework.ui.views.AKeyTopView(this);
            overlayParent().addView(aKeyTopView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return aKeyTopView;
    }

    /** The unread-message box at the bottom of the content, made (hidden) on first use. */
    public RelativeLayout getmMsgBoxRelativeLayout() {
        if (msgBoxLayout == null) {
            msgBoxLayout = new RelativeLayout(this);
            android.widget.TextView text = new android.widget.TextView(this);
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding / 2, padding, padding / 2);
            text.setTextColor(0xFFFFFFFF);
            text.setBackgroundColor(0xCC333333);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            msgBoxLayout.addView(text, textParams);
            msgBoxLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            overlayParent().addView(msgBoxLayout, params);
        }
        return msgBoxLayout;
    }

    /** Shows how many unread messages wait; none hides the box. */
    public void showMessageBox(int count) {
        RelativeLayout box = getmMsgBoxRelativeLayout();
        if (count <= 0) {
            box.setVisibility(View.GONE);
            return;
        }
        ((android.widget.TextView) box.getChildAt(0)).setText(count + " new messages");
        box.setVisibility(View.VISIBLE);
    }

    public void hideMessageBox() {
        if (msgBoxLayout != null) {
            msgBoxLayout.setVisibility(View.GONE);
        }
    }
}
