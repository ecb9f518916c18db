/*
 * Abstract fragment base that adds a scrolling top notice bar and an optional left strip of up to
 * three tab buttons. initView inflates the notice bar below the header and hides its text.
 * loadTaeNotify then fetches a notice and shows it unless its content hash is stored as closed.
 * Clicking the notice records statistics and opens a popup; closing it stores the hash so the same
 * content stays hidden. Subclasses that call addLeftTabView can then call bindTabs with a comma
 * list of tab types. applyBottomMargins sets bottom margins from a flag.
 */
package com.quavolix.eco.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.main.EcoController;
import com.quavolix.eco.model.TaeTopNotifyModel;
import com.quavolix.eco.statistics.EcoStatisticsUtil;
import com.quavolix.eco.util.EcoActivityCtrl;
import com.quavolix.eco.view.AutoScrollTextView;
import com.oblatia.app.common.base.PeriodBaseFragment;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.biz.util.MD5FontUtil;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

public abstract class EcoBaseFragment extends PeriodBaseFragment {

    /**
     * Null until addRunTextView runs, which is why the show and hide helpers check it.
     */
    private AutoScrollTextView runTextView;
    RelativeLayout notifyLayout;
    View notifyCloseView;
    protected TextView recommendRemindText;

    protected View leftTabView;
    protected ImageButton tab1Button;
    protected ImageButton tab2Button;
    protected ImageButton tab3Button;
    private View tab1Divider;
    private View tab2Divider;


    @Override
    protected void initView(View view) {
        super.initView(view);
        // The notice bar is attached to baseLayout only after the parent initView has run.
        addRunTextView(baseLayout);
    }

    protected void addRunTextView(RelativeLayout layout) {
        // Inflated with a null root, so the XML root's layout params are ignored; they are set
        // explicitly below.
        View runTextLayout = getActivity().getLayoutInflater().inflate(R.layout.layout_runtextview, null);
        runTextView = (AutoScrollTextView) runTextLayout.findViewById(R.id.run_text);
        runTextView.setTextColor(getResources().getColor(R.color.red_bt));
        notifyLayout = (RelativeLayout) runTextLayout.findViewById(R.id.notify_ly);
        recommendRemindText = (TextView) runTextLayout.findViewById(R.id.good_recommend_remind);
        notifyCloseView = runTextLayout.findViewById(R.id.notify_close_iv);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The BELOW rule takes effect only if getHeadCommonLayoutId names a child of the same
        // RelativeLayout.
        layoutParams.addRule(RelativeLayout.BELOW, getHeadCommonLayoutId());
        layout.addView(runTextLayout, layoutParams);
        // Hides only the scrolling text; notifyLayout keeps whatever visibility the inflated
        // layout gives it.
        hideRunText();
    }

    /**
     * Fills the tab fields used by bindTabs; until this runs, bindTabs returns false without
     * touching any view.
     */
    protected void addLeftTabView(LinearLayout layout) {
        View tabView = getActivity().getLayoutInflater().inflate(R.layout.layout_eco_left_tab, null);
        leftTabView = tabView;
        tab1Button = (ImageButton) tabView.findViewById(R.id.eco_tab1Ib);
        tab2Button = (ImageButton) tabView.findViewById(R.id.eco_tab2Ib);
        tab3Button = (ImageButton) tabView.findViewById(R.id.eco_tab3Ib);
        tab1Divider = tabView.findViewById(R.id.eco_tab1Div);
        tab2Divider = tabView.findViewById(R.id.eco_tab2Div);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addView(tabView, layoutParams);
    }

    // 获取最新的taeNotify
    public void loadTaeNotify() {
        // onExecute does the fetch and onFinish receives its result; a null result means there is
        // no notice.
        ThreadUtil.addTaskIoMsg(getActivity(), false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExecute() {
                return TaeTopNotifyManager.getInstance().fetchTopNotify(getActivity());
            }

            @Override
            public void onFinish(Object o) {
                if (o == null) {
                    hideRunText();
                } else {
                    // 该公告是否关闭，记录公告显示内容，每次获取，若内容更新，再显示，
                    final TaeTopNotifyModel mTaeTopNotifyModel = (TaeTopNotifyModel) o;
                    // The Pref key is the MD5 of the content, and false is the default, so new
                    // content shows even if an older notice was closed.
                    boolean isCloseNotify = Pref.getBoolean(getActivity(), MD5FontUtil.md5(mTaeTopNotifyModel.content), false);
                    if (!isCloseNotify) {
                        notifyLayout.setVisibility(View.VISIBLE);
                        showRunTextMessage(mTaeTopNotifyModel.content);

                        // The listeners are registered again on each load and capture the latest
                        // model.
                        notifyLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                recordNotifyClick(mTaeTopNotifyModel);
                                EcoController.getInstance(getActivity()).showEventPopup(getActivity(), mTaeTopNotifyModel.link_type, mTaeTopNotifyModel.link_value, "teaTopNotify", mTaeTopNotifyModel.redirect_type, mTaeTopNotifyModel.redirect_url, mTaeTopNotifyModel.shop_type);
                                EventsUtils.getInstance().trackEvent(getActivity(), "zxtm-gg", -334, "");
                            }
                        });

                        // The tag carries the same hash read above, so the close listener writes
                        // exactly the key that later loads check.
                        notifyCloseView.setTag(MD5FontUtil.md5(mTaeTopNotifyModel.content));
                        notifyCloseView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Pref.putBoolean(getActivity(), (String) view.getTag(), true);
                                // Uses INVISIBLE, so the bar keeps its space in the layout.
                                stopAndHideNotify();
                            }
                        });
                    }
                }
            }
        });
    }

    private void recordNotifyClick(TaeTopNotifyModel mTaeTopNotifyModel) {
        // Pushes "002" if missing, then sends path "010000" with link_type as the url to classify.
        // Example: link_type 5 with link_value "x" gives link type "10018", since "5" has no known
        // scheme, and the single extra "5;x".
        EcoStatisticsUtil.ensureController("002");
        EcoStatisticsUtil.sendPathWithExtras("010000", "" + mTaeTopNotifyModel.link_type, "", 0, mTaeTopNotifyModel.link_type + ";" + mTaeTopNotifyModel.link_value);
    }

    /**
     * message is not used here; only visibility, skin and text colour are applied.
     */
    public void showNotify(String message) {
        if (runTextView != null) {
            runTextView.setVisibility(View.VISIBLE);
            SkinEngine.getInstance().applySkin(getActivity(), notifyLayout, R.color.top_notify_ad_bg);
            SkinEngine.getInstance().applySkin(getActivity(), runTextView, R.color.xiyou_auto_textview);
            runTextView.setTextColor(getResources().getColor(R.color.xiyou_auto_textview));
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onBaseHook() {
    }

    public void hideRunText() {
        if (runTextView != null) {
            runTextView.setVisibility(View.GONE);
        }
    }

    public void hideNotifyLayout() {
        if (notifyLayout != null) {
            notifyLayout.setVisibility(View.GONE);
        }
    }

    public void showRunTextMessage(String message) {
        // No-op before addRunTextView. Otherwise the text is set and scrolling started before the
        // colours are applied.
        if (runTextView != null) {
            setRunText(message);
            showNotify(message);
        }
    }

    private void setRunText(String message) {
        runTextView.setText(message);
        runTextView.setSpeed(1F);
        runTextView.startScroll();
    }

    private void stopAndHideNotify() {
        // Assumes both views exist; it is reached only from the close listener, which is set after
        // a notice loads.
        runTextView.stopScroll();
        notifyLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true only when one to three tabs are shown. Example: "2,1" shows two buttons tagged
     * "2" and "1" with the buy and user icons, and hides the second divider. Each entry must parse
     * as an int: "a" or " 2" throws NumberFormatException.
     */
    protected boolean bindTabs(String tabs) {
        boolean hasTab = false;
        if (leftTabView == null || tab1Button == null || tab2Button == null || tab3Button == null || tab1Divider == null || tab2Divider == null) {
            return hasTab;
        }
        // In this branch leftTabView's own visibility is left unchanged, and the method returns
        // false.
        if (StringUtils.isNull(tabs)) {// 没有拿到tabs，那就隐藏所有
            tab1Button.setVisibility(View.GONE);
            tab2Button.setVisibility(View.GONE);
            tab3Button.setVisibility(View.GONE);
        } else {
            // split drops trailing empty strings, so "1,2," counts as two tabs.
            String[] tabTypes = tabs.split(",");
            if (tabTypes.length == 3) {// 3个按钮
                leftTabView.setVisibility(View.VISIBLE);
                tab1Button.setVisibility(View.VISIBLE);
                tab2Button.setVisibility(View.VISIBLE);
                tab3Button.setVisibility(View.VISIBLE);
                tab1Divider.setVisibility(View.VISIBLE);
                tab2Divider.setVisibility(View.VISIBLE);
                tab1Button.setTag(tabTypes[0]);
                tab2Button.setTag(tabTypes[1]);
                tab3Button.setTag(tabTypes[2]);
                tab1Button.setImageResource(tabIconFor(Integer.parseInt(tabTypes[0])));
                tab2Button.setImageResource(tabIconFor(Integer.parseInt(tabTypes[1])));
                tab3Button.setImageResource(tabIconFor(Integer.parseInt(tabTypes[2])));
            } else if (tabTypes.length == 2) {// 2个按钮
                leftTabView.setVisibility(View.VISIBLE);
                tab1Button.setVisibility(View.VISIBLE);
                tab2Button.setVisibility(View.VISIBLE);
                tab1Divider.setVisibility(View.VISIBLE);
                tab2Divider.setVisibility(View.GONE);
                tab3Button.setVisibility(View.GONE);
                tab1Button.setTag(tabTypes[0]);
                tab2Button.setTag(tabTypes[1]);
                tab1Button.setImageResource(tabIconFor(Integer.parseInt(tabTypes[0])));
                tab2Button.setImageResource(tabIconFor(Integer.parseInt(tabTypes[1])));
            } else if (tabTypes.length == 1) {// 1个按钮
                leftTabView.setVisibility(View.VISIBLE);
                tab1Divider.setVisibility(View.GONE);
                tab2Divider.setVisibility(View.GONE);
                tab1Button.setVisibility(View.VISIBLE);
                tab2Button.setVisibility(View.GONE);
                tab3Button.setVisibility(View.GONE);
                tab1Button.setTag(tabTypes[0]);
                tab1Button.setImageResource(tabIconFor(Integer.parseInt(tabTypes[0])));
            } else {
                // 其他数量，全部隐藏
                leftTabView.setVisibility(View.GONE);
                tab1Button.setVisibility(View.GONE);
                tab2Button.setVisibility(View.GONE);
                tab3Button.setVisibility(View.GONE);
                return hasTab;
            }
            // Each listener reads the button tag when clicked, so the tab type comes from the
            // latest bind.
            hasTab = true;
            tab1Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleTabClick((String) view.getTag());
                }
            });
            tab2Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleTabClick((String) view.getTag());
                }
            });
            tab3Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleTabClick((String) view.getTag());
                }
            });
        }
        return hasTab;
    }

    private void handleTabClick(String tag) {
        if (!StringUtils.isNull(tag)) {
            // Tags "1" and "2" track an event and open a screen. "3" only tracks the event, and
            // any other tag does nothing.
            if (tag.equals("2")) {
                EventsUtils.getInstance().trackEvent(getActivity(), "tm-fc", -334, "");
                EcoActivityCtrl.getInstance().openSaleHome(getActivity(), 1, TodaySaleFragment.DEFAULT_TAB_INDEX);
            } else if (tag.equals("1")) {
                EventsUtils.getInstance().trackEvent(getActivity(), "tm-fc", -334, "");
                EcoActivityCtrl.getInstance().openUserCenter(getActivity());
            } else if (tag.equals("3")) {
                EventsUtils.getInstance().trackEvent(getActivity(), "tm-fc", -334, "");
            }
        }
    }

    /**
     * Unknown types fall back to the user icon; for example, 7 gives apk_icon_b2c_user.
     */
    private int tabIconFor(int tabType) {
        if (tabType == 1) {
            return R.drawable.apk_icon_b2c_user;
        } else if (tabType == 2) {
            return R.drawable.apk_icon_b2c_buy;
        } else if (tabType == 3) {
            return R.drawable.apk_icon_b2c_collect;
        } else {
            return R.drawable.apk_icon_b2c_user;
        }
    }

    /**
     * 为三个底部按钮添加margin
     */
    protected void applyBottomMargins(int alitaeFixFlag, LinearLayout leftTabLayout,
                                      RelativeLayout goodExposeLayout, LinearLayout rightImageLayout) {
        // Flag 1 and every value other than 0 set the same margins: 20 dp below goodExposeLayout,
        // 30 dp below the tab strip, and 10 dp right with 30 dp bottom for rightImageLayout. Flag
        // 0 uses 60 dp for all three bottom margins. rightImageLayout may be null, while the other
        // two layouts are required and must carry RelativeLayout params.
        if (alitaeFixFlag == 1) {
            RelativeLayout.LayoutParams exposeLayoutParams = (RelativeLayout.LayoutParams) goodExposeLayout.getLayoutParams();
            exposeLayoutParams.bottomMargin = DeviceUtils.dip2px(getActivity()
                    .getApplicationContext(), 20);
            goodExposeLayout.setLayoutParams(exposeLayoutParams);
            if (rightImageLayout != null) {
                RelativeLayout.LayoutParams rightImageLayoutParams = (RelativeLayout.LayoutParams) rightImageLayout
                        .getLayoutParams();
                rightImageLayoutParams.setMargins(0, 0, DeviceUtils.dip2px(getActivity(), 10),
                        DeviceUtils.dip2px(getActivity(), 30));
                rightImageLayout.setLayoutParams(rightImageLayoutParams);
            }
            RelativeLayout.LayoutParams leftTabLayoutParams = (RelativeLayout.LayoutParams) leftTabLayout
                    .getLayoutParams();
            leftTabLayoutParams.bottomMargin = DeviceUtils.dip2px(getActivity(), 30);
            leftTabLayout.setLayoutParams(leftTabLayoutParams);
        } else if (alitaeFixFlag == 0) {
            RelativeLayout.LayoutParams exposeLayoutParams = (RelativeLayout.LayoutParams) goodExposeLayout
                    .getLayoutParams();
            exposeLayoutParams.bottomMargin = DeviceUtils.dip2px(getActivity()
                    .getApplicationContext(), 60);
            goodExposeLayout.setLayoutParams(exposeLayoutParams);
            if (rightImageLayout != null) {
                RelativeLayout.LayoutParams rightImageLayoutParams = (RelativeLayout.LayoutParams) rightImageLayout
                        .getLayoutParams();
                rightImageLayoutParams.setMargins(0, 0, DeviceUtils.dip2px(getActivity(), 10),
                        DeviceUtils.dip2px(getActivity(), 60));
                rightImageLayout.setLayoutParams(rightImageLayoutParams);
            }
            RelativeLayout.LayoutParams leftTabLayoutParams = (RelativeLayout.LayoutParams) leftTabLayout
                    .getLayoutParams();
            leftTabLayoutParams.bottomMargin = DeviceUtils.dip2px(getActivity(), 60);
            leftTabLayout.setLayoutParams(leftTabLayoutParams);
        } else {
            RelativeLayout.LayoutParams exposeLayoutParams = (RelativeLayout.LayoutParams) goodExposeLayout
                    .getLayoutParams();
            exposeLayoutParams.bottomMargin = DeviceUtils.dip2px(getActivity()
                    .getApplicationContext(), 20);
            goodExposeLayout.setLayoutParams(exposeLayoutParams);
            if (rightImageLayout != null) {
                RelativeLayout.LayoutParams rightImageLayoutParams = (RelativeLayout.LayoutParams) rightImageLayout
                        .getLayoutParams();
                rightImageLayoutParams.setMargins(0, 0, DeviceUtils.dip2px(getActivity(), 10),
                        DeviceUtils.dip2px(getActivity(), 30));
                rightImageLayout.setLayoutParams(rightImageLayoutParams);
            }
            RelativeLayout.LayoutParams leftTabLayoutParams = (RelativeLayout.LayoutParams) leftTabLayout
                    .getLayoutParams();
            leftTabLayoutParams.bottomMargin = DeviceUtils.dip2px(getActivity(), 30);
            leftTabLayout.setLayoutParams(leftTabLayoutParams);
        }
    }

}
