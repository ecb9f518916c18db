/*
 * Shows a privacy-consent panel that is already part of the activity's layout, fills it from a
 * server response, and tells a listener when the panel is done. checkPrivacyPolicy starts the
 * flow. Without a network it ends at once. Otherwise it posts a one-second timeout, fetches the
 * policy, parses it with Gson, and then either hides the panel or binds it. The dismissed flag
 * lets hidePrivacyLayout act only once, so the timeout, a failed load, a skip and an accept all
 * end in a single onPrivacyEnd(true). Accepting stores a shown flag and the server's version in
 * shared preferences, so later checks can skip the panel.
 */
package com.oblatia.youzijie.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.HtmlTagHandler;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.data.PrivacyPolicyModel;

import java.util.Map;
import java.util.TreeMap;

public class PrivacyViewController extends PsController implements HtmlTagHandler.TagsSpanClickListener {
    private static final String TAG = "PrivacyViewController";

    /**
     * Posted by checkPrivacyPolicy and run after TIMEOUT_MS. It ends the flow only if no response
     * has arrived yet. A success that arrives later is then ignored, because bindPrivacyModel
     * returns once dismissed is set.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!loadFinished) {
                hidePrivacyLayout();
            }
        }

    };

    private final static int TIMEOUT_MS = 1000;
    /**
     * Read from preferences in initViews and compared with the server version in
     * checkPrivacyPolicy.
     */
    private int localVersion;
    /**
     * Set only when a model is bound, and persisted by the accept handlers.
     */
    private int serverVersion;
    private Handler handler;
    private String userPolicyUrl;
    private String servicesPolicyUrl;
    private String optionalToastStr;
    /**
     * 1 means one mandatory button. Any other value, including the default 0, means agree and
     * decline buttons.
     */
    private int btnType;

    private RelativeLayout privacyLayout;
    private TextView titleView;
    private TextView subTipsView;
    private LinearLayout permissionLayout;
    private TextView bottomTipsView;
    private TextView oneBtnOk;
    private RelativeLayout twoBtnLayout;
    private TextView twoBtnOk, twoBtnNo;
    private LayoutInflater inflater;
    private OnEndPrivacyListener listener;
    private boolean privacyShown;
    private boolean loadFinished;
    private HtmlTagHandler tagHandler;
    private boolean dismissed;
    /**
     * Counts every prompt passed to addPromptItem. Together with defaultItemHeight it decides
     * whether one more row still fits under maxListHeight.
     */
    private int itemCount;
    private int imageSize;
    private int defaultItemHeight;
    private int maxListHeight;
    private Activity activity;
    private Context context;

    public PrivacyViewController(Activity activity) {
        this.activity = activity;
        imageSize = activity.getResources().getDimensionPixelOffset(R.dimen.dp_value_64);
        defaultItemHeight = activity.getResources().getDimensionPixelOffset(R.dimen.dp_value_104);
        // The list may use the screen height less the dp_value_310 dimension.
        maxListHeight = DeviceUtils.getScreenHeight(activity) - activity.getResources().getDimensionPixelOffset(R.dimen.dp_value_310);
        // The application context is used for inflating, image loading, toasts and opening links.
        // The activity is used only for resources and view lookup.
        this.context = QuavolixFramework.getContext();
        // Runs last because initViews reads activity and context, which must already be set.
        initViews();
    }

    /**
     * Writes the key that isPrivacyShown reads, so the two key strings must stay identical. The
     * return value of getContext is discarded.
     */
    public static void savePrivacyShown() {
        QuavolixFramework.getContext();
        EcoSPHepler.getInstance().putBoolean("PrivacyPolicyShow", true);
    }

    /**
     * Writes the key that getPrivacyVersion reads, which becomes localVersion on the next
     * construction.
     */
    public static void savePrivacyVersion(int version) {
        QuavolixFramework.getContext();
        EcoSPHepler.getInstance().putInt("PrivacyPolicyVersion", version);
    }

    /**
     * Stores both policy URLs for onTagsSpanClick and renders the content as HTML. Custom tags go
     * through tagHandler and become clickable spans. If privacy_policy is null, nothing here
     * changes and the bottom view keeps its layout visibility.
     */
    private void bindPrivacyPolicy(PrivacyPolicyModel model) {
        if (model != null && model.privacy_policy != null) {
            String content = model.privacy_policy.content;
            userPolicyUrl = model.privacy_policy.user_policy_url;
            servicesPolicyUrl = model.privacy_policy.services_policy_url;
            if (!TextUtils.isEmpty(content)) {
                // Two full-width spaces are prepended as a first-line indent.
                content = "　　" + content;
                try {
                    Spanned sp = Html.fromHtml(content, null, tagHandler);
                    bottomTipsView.setText(sp);
                    // Without LinkMovementMethod, the clickable spans would not receive taps.
                    bottomTipsView.setMovementMethod(LinkMovementMethod.getInstance());
                } catch (Exception e) {
                    LogUtils.error(TAG, e);
                }
                // Visibility is set after the try block, so the view is shown even when HTML
                // parsing fails and is only logged.
                bottomTipsView.setVisibility(View.VISIBLE);
            } else {
                bottomTipsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each prompt becomes one row with an icon, a title and a subtitle. Empty fields leave the
     * layout's defaults in place.
     */
    private void addPromptItem(PrivacyPolicyModel.PrivacyPrompt prompPolicy) {
        if (prompPolicy != null) {
            itemCount++;
            // Inflated with no parent, so explicit layout params are built below for addView.
            View itemView = inflater.inflate(R.layout.layout_privacy_permission_item, null);
            LoaderImageView pic = itemView.findViewById(R.id.iv_item_pic);
            TextView title = itemView.findViewById(R.id.tv_item_title);
            TextView subTitle = itemView.findViewById(R.id.tv_item_sub_title);
            String imgUrl = prompPolicy.img_url;
            if (!TextUtils.isEmpty(imgUrl)) {
                EcoImageLoaderUtils.loadImageFitXYDefault(context, pic, imgUrl, imageSize, imageSize);
            }
            String content = prompPolicy.content;
            String remark = prompPolicy.remark;
            if (!TextUtils.isEmpty(content)) {
                title.setText(content);
            }
            if (!TextUtils.isEmpty(remark)) {
                subTitle.setText(remark);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, defaultItemHeight);
            // Counts the new row before the check. With defaultItemHeight 300 and maxListHeight
            // 1000, rows 1 to 3 give 300, 600 and 900 and are added. Row 4 gives 1200 and is
            // dropped.
            int height = itemCount * defaultItemHeight;
            LogUtils.i(TAG, "item 高度：" + height + " defaultHeight = " + defaultItemHeight + " allHeight = " + maxListHeight);
            // items that would overflow the available height are not added
            if (height < maxListHeight) {
                permissionLayout.addView(itemView, params);
            }
        }
    }

    /**
     * A null or empty prompt list hides the section. A null model changes nothing.
     */
    private void bindPrompts(PrivacyPolicyModel model) {
        if (model != null) {
            if (model.privacy_prompt != null && model.privacy_prompt.size() > 0) {
                permissionLayout.setVisibility(View.VISIBLE);
                // Clears old rows first, so binding again does not duplicate them.
                permissionLayout.removeAllViews();
                for (PrivacyPolicyModel.PrivacyPrompt prp : model.privacy_prompt) {
                    addPromptItem(prp);
                }
            } else {
                permissionLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Returns if the flow has already ended, for example by timeout. This keeps a late response
     * from reopening the panel.
     */
    private void bindPrivacyModel(final PrivacyPolicyModel model) {
        if (dismissed)
            return;
        if (model != null) {
            privacyLayout.setVisibility(View.VISIBLE);
            String title = model.title;
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }

            String subTips = model.top_prompt;
            if (!TextUtils.isEmpty(subTips)) {
                subTipsView.setVisibility(View.VISIBLE);
                subTipsView.setText(subTips);
            } else {
                subTipsView.setVisibility(View.GONE);
            }
            bindPrompts(model);
            bindPrivacyPolicy(model);

            optionalToastStr = model.optional_toast_str;
            btnType = model.btn_type;
            // The mandatory single button uses compulsory_btn_str. Every other btn_type shows the
            // two-button layout with the optional labels.
            if (btnType == 1) {
                oneBtnOk.setVisibility(View.VISIBLE);
                twoBtnLayout.setVisibility(View.GONE);
                oneBtnOk.setText(model.compulsory_btn_str);
            } else {
                oneBtnOk.setVisibility(View.GONE);
                twoBtnLayout.setVisibility(View.VISIBLE);
                twoBtnNo.setText(model.optional_left_btn_str);
                twoBtnOk.setText(model.optional_right_btn_str);
            }
        }
    }

    /**
     * Every ending path comes through here, and the listener always receives true. The dismissed
     * guard makes a second call do nothing.
     */
    private void hidePrivacyLayout() {
        if (dismissed)
            return;
        privacyLayout.setVisibility(View.GONE);
        dismissed = true;
        if (listener != null) {
            listener.onPrivacyEnd(true);
        }
    }

    /**
     * Sends a GET with no parameters to the configured policy URL. The raw response string goes to
     * callBack.
     */
    private void requestPrivacyPolicy(final LoadCallBack<String> callBack) {
        DataManager dataManager = new DataManager();
        dataManager.loadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.privacyPolicyUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return new TreeMap<>();
            }

            @Override
            public boolean isPost() {
                return false;
            }

        }, callBack);
    }

    public static boolean isPrivacyShown() {
        QuavolixFramework.getContext();
        return EcoSPHepler.getInstance().getBoolean("PrivacyPolicyShow", false);
    }

    public static int getPrivacyVersion() {
        QuavolixFramework.getContext();
        return EcoSPHepler.getInstance().getInt("PrivacyPolicyVersion", 0);
    }

    /**
     * Views are looked up on the activity, so its content view must already contain them. The
     * no-argument Handler binds to the calling thread's Looper, so the constructor must run on a
     * Looper thread such as the main thread.
     */
    private void initViews() {
        handler = new Handler();
        localVersion = getPrivacyVersion();
        privacyShown = isPrivacyShown();
        inflater = LayoutInflater.from(context);
        privacyLayout = activity.findViewById(R.id.rl_privacy_layout);
        titleView = activity.findViewById(R.id.tv_privacy_title);
        subTipsView = activity.findViewById(R.id.tv_privacy_sub_tips);
        permissionLayout = activity.findViewById(R.id.ll_permission_layout);
        bottomTipsView = activity.findViewById(R.id.tv_privacy_bottom_tips);
        oneBtnOk = activity.findViewById(R.id.tv_one_btn_ok);
        twoBtnLayout = activity.findViewById(R.id.rl_two_btn_layout);
        twoBtnOk = activity.findViewById(R.id.tv_two_btn_ok);
        twoBtnNo = activity.findViewById(R.id.tv_two_btn_no);
        tagHandler = new HtmlTagHandler();
        tagHandler.setSpanColor(activity.getResources().getColor(R.color.privacy_policy_text_blue));
        tagHandler.setSpanFlag(false);
        tagHandler.setTagsSpanClickListener(this);
        oneBtnOk.setOnClickListener(v -> onAgreeClick(v));
        twoBtnOk.setOnClickListener(v -> onTwoBtnOkClick(v));
        twoBtnNo.setOnClickListener(v -> onTwoBtnNoClick(v));
        privacyLayout.setOnClickListener(v -> onLayoutClick(v));
    }

    /**
     * Hides first and then persists the flag and serverVersion. A later check against the same
     * server version will then skip the panel.
     */
    private void onAgreeClick(View view) {
        hidePrivacyLayout();
        savePrivacyShown();
        savePrivacyVersion(serverVersion);
    }

    private void onTwoBtnOkClick(View view) {
        hidePrivacyLayout();
        savePrivacyShown();
        savePrivacyVersion(serverVersion);
    }

    /**
     * Declining never closes the panel. It only shows the server's message, or a built-in message
     * when the server gives none.
     */
    private void onTwoBtnNoClick(View view) {
        if (TextUtils.isEmpty(optionalToastStr)) {
            ToastUtils.showToast(context, "请您同意授权，否则将无法使用羊毛省钱app功能");
        } else {
            ToastUtils.showToast(context, optionalToastStr);
        }
    }

    /**
     * A tap on the background counts as acceptance only in single mandatory-button mode. In
     * two-button mode it is ignored.
     */
    private void onLayoutClick(View view) {
        if (btnType == 1) {
            hidePrivacyLayout();
            savePrivacyShown();
            savePrivacyVersion(serverVersion);
        }
    }

    /**
     * Removes a pending timeout so it cannot hide the panel. The handler is always set once the
     * constructor has run.
     */
    public void cancelTimeout() {
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    public void setOnEndPrivacyListener(OnEndPrivacyListener listener) {
        this.listener = listener;
    }

    /**
     * Each tag name maps to one of the URLs that bindPrivacyPolicy stored. Empty or other tags do
     * nothing.
     */
    @Override
    public void onTagsSpanClick(String tagString, View view) {
        if (!TextUtils.isEmpty(tagString)) {
            if (tagString.equalsIgnoreCase("user_agreement")) {
                EcoUriHelper.openUri(context, userPolicyUrl);
            } else if (tagString.equalsIgnoreCase("privacy_policy_notice")) {
                EcoUriHelper.openUri(context, servicesPolicyUrl);
            }
        }
    }

    public void checkPrivacyPolicy() {
        if (!NetWorkStatusUtils.isNetworkAvailable(context)) {
            hidePrivacyLayout();
            return;
        }
        // Posted before the request, so a slow response still ends the flow after TIMEOUT_MS.
        handler.postDelayed(timeoutRunnable, TIMEOUT_MS);
        requestPrivacyPolicy(new LoadCallBack<String>() {
            @Override
            public void loadSuccess(String data) {
                loadFinished = true;
                PrivacyPolicyModel model = null;
                try {
                    // A parse failure leaves model null, and the next check then ends the flow.
                    model = new Gson().fromJson(data, PrivacyPolicyModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A model with neither a policy nor a prompt list ends the flow.
                if (model == null || (model.privacy_policy == null && model.privacy_prompt == null)) {
                    hidePrivacyLayout();
                } else if (localVersion >= model.version && privacyShown) {
                    hidePrivacyLayout();
                } else {
                    serverVersion = model.version;
                    bindPrivacyModel(model);
                }
            }

            @Override
            public void loadFail(int code, String message) {
                // Marking the load finished stops the timeout from acting, and the flow ends at
                // once.
                loadFinished = true;
                hidePrivacyLayout();
            }
        });
    }

    /**
     * Every call in this controller passes true.
     */
    public interface OnEndPrivacyListener {
        void onPrivacyEnd(boolean show);
    }
}
