/*
 * Base fragment that lays a key-top overlay over its root view, a scrolling notice banner under
 * the header, and optionally a strip of up to three shortcut tabs. loadTopNotify fetches a notice
 * in a ThreadUtil task. Its onFinish shows the text and wires a click that redirects and records
 * an event. updateTabs turns a comma list of numeric codes into visible buttons, each with an icon
 * and a click target chosen by its code. updateNotify and updateTabs skip their work until
 * addNotifyView or addTabView has created the views they touch.
 */
package com.quavolix.ecoucoin.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavolix.ecoucoin.R;
import com.quavolix.ecoucoin.model.TaeTopNotifyModel;
import com.oblatia.app.common.base.PeriodBaseFragment;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.ecobase.manager.EcoController;
import com.oblatia.ecobase.utils.EcoActivityCtrl;
import com.oblatia.ecobase.view.AutoScrollTextView;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.views.AKeyTopView;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.StringUtils;

/**
 * Subclasses decide whether to call addTabView. Without it, updateTabs always returns false.
 */
public abstract class EcoBaseFragment extends PeriodBaseFragment {
    /**
     * Holds the overlay built in onActivityCreated; subclasses reach it through this field.
     */
    protected AKeyTopView keyTopView;

    protected ImageButton tab1Button;
    protected ImageButton tab2Button;
    protected ImageButton tab3Button;
    /**
     * Container for the three tab buttons. It is null until addTabView runs, and updateTabs checks
     * for that.
     */
    protected View tabLayout;
    /**
     * Wrapper around the scrolling text. hideNotify leaves it visible, and hideNotifyLayout hides
     * it.
     */
    private RelativeLayout notifyLayout;

    private View tab1Divider;
    private View tab2Divider;

    //advertise
    private AutoScrollTextView notifyTextView;

    /**
     * Both views are built from the application context and added to the root view with -1, which
     * is MATCH_PARENT, on both axes. The inflated eco_key_top view is added last, so it draws
     * above the empty RelativeLayout handed to AKeyTopView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RelativeLayout relativeLayout = new RelativeLayout(getActivity().getApplicationContext());
        keyTopView = new AKeyTopView(getActivity().getApplicationContext(), relativeLayout, (RelativeLayout) null);
        final View v = ViewFactory.getInstance(getActivity().getApplicationContext()).getLayoutInflater().inflate(R.layout.eco_key_top, (ViewGroup) null);
        keyTopView.setKeyTopView((View) v);
        RelativeLayout.LayoutParams rl11 = new RelativeLayout.LayoutParams(-1, -1);
        getRootView().addView(relativeLayout, rl11);
        rl11 = new RelativeLayout.LayoutParams(-1, -1);
        getRootView().addView(v, rl11);
    }

    /**
     * The banner is added to baseLayout every time the view is initialised, and addNotifyView
     * leaves it hidden.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        addNotifyView(baseLayout);
    }

    /**
     * The banner is anchored below the header whose id getHeadCommonLayoutId returns, and it spans
     * the full width. Only the text is hidden at the end, so the notify_ly background stays on
     * screen until updateNotify or hideNotifyLayout runs.
     */
    protected void addNotifyView(RelativeLayout layout) {
        View notifyView = getActivity().getLayoutInflater().inflate(R.layout.layout_runtextview, null);
        notifyTextView = (AutoScrollTextView) notifyView.findViewById(R.id.run_text);
        notifyTextView.setTextColor(getResources().getColor(R.color.xiyou_auto_textview));
        notifyLayout = (RelativeLayout) notifyView.findViewById(R.id.notify_ly);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, getHeadCommonLayoutId());
        layout.addView(notifyView, params);
        hideNotify();
    }

    /**
     * Must run before updateTabs, which needs every tab field set. The strip wraps its width and
     * fills the parent's height.
     */
    protected void addTabView(LinearLayout parentlayout) {
        tabLayout = getActivity().getLayoutInflater().inflate(R.layout.layout_eco_left_tab, null);
        tab1Button = (ImageButton) tabLayout.findViewById(R.id.eco_tab1Ib);
        tab2Button = (ImageButton) tabLayout.findViewById(R.id.eco_tab2Ib);
        tab3Button = (ImageButton) tabLayout.findViewById(R.id.eco_tab3Ib);
        tab1Divider = tabLayout.findViewById(R.id.eco_tab1Div);
        tab2Divider = tabLayout.findViewById(R.id.eco_tab2Div);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        parentlayout.addView(tabLayout, params);
    }

    /**
     * onExcute fetches the notice and onFinish applies it. A null result hides the text. Otherwise
     * the text is shown and notifyLayout gets a click listener, which needs addNotifyView to have
     * run first. The click passes the notice's link and redirect fields to
     * EcoController.handleRedirect and records the "zxtm-gg" event.
     */
    public void loadTopNotify() {
        ThreadUtil.executeTask(getActivity(), false, "", new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                TaeTopNotifyModel notifyModel = TaeTopNotifyManager.getInstance().fetchTopNotify(getActivity());
                return notifyModel;
            }

            @Override
            public void onFinish(Object result) {
                if (result == null) {
                    hideNotify();
                } else {
                    final TaeTopNotifyModel dto = (TaeTopNotifyModel) result;
                    updateNotify(dto.content);
                    notifyLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onNotifyClicked(dto);
                            EcoController.getInstance(getActivity()).handleRedirect(getActivity(), dto.link_type, dto.link_value, "teaTopNotify", dto.redirect_type, dto.redirect_url, dto.shop_type);
                            EventsUtils.getInstance().trackEvent(getActivity(), "zxtm-gg", -334, "");
                        }
                    });
                }
            }
        });
    }

    private void onNotifyClicked(TaeTopNotifyModel dto) {

    }

    /**
     * The content argument is not read; updateNotify sets the text first. The text color is set
     * through SkinEngine and then again directly from the same resource.
     */
    public void showNotify(String content) {
        if (notifyTextView != null) {
            notifyTextView.setVisibility(View.VISIBLE);
            SkinEngine.getInstance().setViewBackgroundColor(getActivity(), notifyLayout, R.color.top_notify_ad_bg);
            SkinEngine.getInstance().setViewTextColor(getActivity(), notifyTextView, R.color.xiyou_auto_textview);
            notifyTextView.setTextColor(getResources().getColor(R.color.xiyou_auto_textview));
        }
    }

    /**
     * Hides only the text view; the container stays as it is.
     */
    public void hideNotify() {
        if (notifyTextView != null) {
            notifyTextView.setVisibility(View.GONE);
        }
    }

    public void hideNotifyLayout() {
        if (notifyLayout != null) {
            notifyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until addNotifyView has set notifyTextView. After that it replaces the text,
     * restarts scrolling at speed 1 and shows the banner.
     */
    public void updateNotify(String content) {
        if (notifyTextView != null) {
            setNotifyText(content);
            showNotify(content);
        }
    }

    /**
     * Callers must ensure notifyTextView is not null. updateNotify does this.
     */
    private void setNotifyText(String content) {
        notifyTextView.setText(content);
        notifyTextView.setSpeed(1f);
        notifyTextView.startScroll();
    }

    /**
     * Returns false if any tab view is missing, if tabs is empty, or if it splits into more than
     * three parts. An empty string hides the buttons but leaves the strip and dividers as they
     * were. Each part must parse as an int, or Integer.parseInt throws NumberFormatException. For
     * example, "2,1" shows two buttons, tagged "2" with the buy icon and "1" with the user icon,
     * hides the second divider and returns true. String.split drops trailing empty parts, so
     * "1,2," is treated as two tabs.
     */
    protected boolean updateTabs(String tabs) {
        if (tabLayout == null || tab1Button == null || tab2Button == null || tab3Button == null || tab1Divider == null || tab2Divider == null) {
            return false;
        }

        if (StringUtils.isEmpty(tabs)) {
            tab1Button.setVisibility(View.GONE);
            tab2Button.setVisibility(View.GONE);
            tab3Button.setVisibility(View.GONE);
        } else {
            String[] params = tabs.split(",");
            if (params.length == 3) {
                tabLayout.setVisibility(View.VISIBLE);
                tab1Button.setVisibility(View.VISIBLE);
                tab2Button.setVisibility(View.VISIBLE);
                tab3Button.setVisibility(View.VISIBLE);
                tab1Divider.setVisibility(View.VISIBLE);
                tab2Divider.setVisibility(View.VISIBLE);
                tab1Button.setTag(params[0]);
                tab2Button.setTag(params[1]);
                tab3Button.setTag(params[2]);
                tab1Button.setImageResource(getTabIcon(Integer.parseInt(params[0])));
                tab2Button.setImageResource(getTabIcon(Integer.parseInt(params[1])));
                tab3Button.setImageResource(getTabIcon(Integer.parseInt(params[2])));
            } else if (params.length == 2) {
                tabLayout.setVisibility(View.VISIBLE);
                tab1Button.setVisibility(View.VISIBLE);
                tab2Button.setVisibility(View.VISIBLE);
                tab1Divider.setVisibility(View.VISIBLE);
                tab2Divider.setVisibility(View.GONE);
                tab3Button.setVisibility(View.GONE);
                tab1Button.setTag(params[0]);
                tab2Button.setTag(params[1]);
                tab1Button.setImageResource(getTabIcon(Integer.parseInt(params[0])));
                tab2Button.setImageResource(getTabIcon(Integer.parseInt(params[1])));
            } else if (params.length == 1) {
                tabLayout.setVisibility(View.VISIBLE);
                tab1Divider.setVisibility(View.GONE);
                tab2Divider.setVisibility(View.GONE);
                tab1Button.setVisibility(View.VISIBLE);
                tab2Button.setVisibility(View.GONE);
                tab3Button.setVisibility(View.GONE);
                tab1Button.setTag(params[0]);
                tab1Button.setImageResource(getTabIcon(Integer.parseInt(params[0])));
            } else {
                tabLayout.setVisibility(View.GONE);
                tab1Button.setVisibility(View.GONE);
                tab2Button.setVisibility(View.GONE);
                tab3Button.setVisibility(View.GONE);
                return false;
            }
            // The listeners are set again on each successful call and replace the old ones. The
            // tag read at click time decides the action, so later retagging takes effect with no
            // new listener.
            tab1Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked((String) v.getTag());
                }
            });
            tab2Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked((String) v.getTag());
                }
            });
            tab3Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked((String) v.getTag());
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Tags "1", "2" and "3" all record the "tm-fc" event. "1" opens the user center, "2" opens the
     * shopping cart with TodaySaleFragment.redirectCart, and "3" does nothing else. Other tags are
     * ignored.
     */
    private void onTabClicked(String tag) {
        if (StringUtils.isEmpty(tag)) {
            return;
        }
        if (tag.equals("2")) {
            EventsUtils.getInstance().trackEvent(getActivity(), "tm-fc", -334, "");
            EcoActivityCtrl.getInstance().openShoppingCart(getActivity(), 1, TodaySaleFragment.redirectCart);
        } else if (tag.equals("1")) {
            EventsUtils.getInstance().trackEvent(getActivity(), "tm-fc", -334, "");
            EcoActivityCtrl.getInstance().openUserCenter(getActivity());
        } else if (tag.equals("3")) {
            EventsUtils.getInstance().trackEvent(getActivity(), "tm-fc", -334, "");
        }
    }

    /**
     * Codes 1, 2 and 3 map to the user, buy and collect icons. Any other code falls back to the
     * user icon.
     */
    private int getTabIcon(int type) {
        if (type == 1) {
            return R.drawable.apk_icon_b2c_user;
        } else if (type == 2) {
            return R.drawable.apk_icon_b2c_buy;
        } else if (type == 3) {
            return R.drawable.apk_icon_b2c_collect;
        } else {
            return R.drawable.apk_icon_b2c_user;
        }
    }
}
