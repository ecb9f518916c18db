/*
 * Drives the top search bar of the discount sale screen. The bar exists as two copies, the title
 * views and the fake views, and both show the same rotating keywords in their own ViewFlipper.
 * refreshKeywords first shows the stored default keyword, then refreshRunnable loads guide words
 * and replaces it. A tap opens the redirect URL of whichever keyword is on screen, found in the
 * shared displayWords list through toWordIndex. onAppBarOffset fades and swaps the two copies as
 * the app bar scrolls, and updateTopBarMode and bindSearchSlogan set the order icon and title
 * image. The constructor binds every view, so it must run before any other method.
 */
package com.oblatia.ecomain.ui.discountsale.manager;

import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.HomeWordDisplayModel;
import com.oblatia.ecobase.statistics.ga.EcoGaSearchManager;
import com.oblatia.ecobase.statistics.ga.HomeGaUtils;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.GlobalHandlerUtils;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.manager.GuideWordsHelper;
import com.oblatia.ecomain.model.DiscountBaseInfoModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountTopSearchManager implements View.OnClickListener {

    private RelativeLayout topBarLayout;
    private RelativeLayout searchBoxLayout;
    private View rootView;
    private RelativeLayout titleSearchLayout;
    /**
     * The fake layout, back button and flipper are a second copy of the search bar. They are shown
     * in place of the title copy when the bar is collapsed, or when updateTopBarMode is given mode
     * 1.
     */
    private RelativeLayout fakeTitleSearchLayout;
    private TextView searchButtonText;
    private ImageView backImage;
    private ImageView fakeBackImage;
    private LoaderImageView searchTitleImage;
    private ImageView orderImage;
    private ViewFlipper searchFlipper;
    private ViewFlipper fakeSearchFlipper;
    private GuideWordsHelper guideWordsHelper;
    private EcoBaseFragment fragment;
    private String defaultKeyword;
    /**
     * Shared by both flippers and by the click lookup. Flipper children line up with this list
     * only through toWordIndex, because blank keywords get no child.
     */
    private List<HomeWordDisplayModel> displayWords;
    /**
     * Bar heights in pixels, 88dp expanded and 44dp collapsed, converted in the constructor.
     * Together with maxRightMargin (40dp) they drive the scroll animation in onAppBarOffset.
     */
    private int maxBarHeight;
    private int miniBarHeight;
    private int maxRightMargin;
    /**
     * Runs 3 seconds after refreshKeywords, or at once from restartRefresh, and loads guide words
     * asynchronously.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            guideWordsHelper.loadGuideWords(result -> {
                if (result != null) {
                    List<HomeWordDisplayModel> displays = guideWordsHelper.toDisplayModels(result);
                    // An empty or null conversion keeps whatever keywords are already showing.
                    if (displays == null || displays.size() == 0) {
                        return;
                    }
                    try {
                        searchFlipper.setFlipInterval(3000);
                        fakeSearchFlipper.setFlipInterval(3000);
                        // Loaded words are discarded when the list already holds more than one
                        // word. They only replace a list holding the default keyword alone, or
                        // nothing.
                        if (displayWords.size() > 1) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (displayWords == null) {
                        displayWords = new ArrayList<>();
                    } else {
                        // Clearing drops the default keyword added by refreshKeywords, so the
                        // loaded words replace it rather than follow it.
                        displayWords.clear();
                    }
                    displayWords.addAll(displays);
                    fillFlipper(displayWords, searchFlipper);
                    fillFlipper(displayWords, fakeSearchFlipper);

                }
            });

        }
    };

    public DiscountTopSearchManager(View rootView, EcoBaseFragment fragment) {
        this.rootView = rootView;
        this.fragment = fragment;

        guideWordsHelper = new GuideWordsHelper();

        // The stored default keyword is a JSON string, and only its "keyword" field is used.
        defaultKeyword = EcoStringUtils.getTrimmedStringFromJson(EcoSPHepler.getShareInstance().getString4("search_default_keyword"), "keyword");
        maxBarHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 88);
        miniBarHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 44);
        maxRightMargin = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 40);
        bindViews();
        // Must follow bindViews, since both layouts and flippers are looked up there. Each layout
        // is tied to its own flipper, so a tap reads the keyword from the copy that was tapped.
        bindSearchClick(titleSearchLayout, searchFlipper);
        bindSearchClick(fakeTitleSearchLayout, fakeSearchFlipper);
    }

    /**
     * Puts the stored default keyword at the front of the list.
     */
    private void addDefaultKeyword() {
        if (!StringUtils.isBlank(defaultKeyword)) {
            HomeWordDisplayModel model = new HomeWordDisplayModel();
            model.display_keyword = defaultKeyword;
            // The redirect appends a JSON object holding the keyword to the sale search URI, and
            // openCurrentKeyword opens it on tap.
            model.redirect_url = "oblatia:///sale/search?params=" + JSONUtils.buildJson("keyword", defaultKeyword);
            displayWords.add(0, model);
        }
    }

    private void bindViews() {
        searchFlipper = rootView.findViewById(R.id.sale_home_search_flipper);
        searchTitleImage = rootView.findViewById(R.id.img_search_top);
        orderImage = rootView.findViewById(R.id.img_order);
        titleSearchLayout = rootView.findViewById(R.id.title_sale_home_search);
        topBarLayout = rootView.findViewById(R.id.ll_discount_topbar);
        searchButtonText = rootView.findViewById(R.id.tv_saerch_buttom);
        fakeTitleSearchLayout = rootView.findViewById(R.id.title_sale_home_search_fake);
        fakeSearchFlipper = rootView.findViewById(R.id.sale_home_search_flipper_fake);
        searchBoxLayout = rootView.findViewById(R.id.rl_search_box);
        fakeBackImage = rootView.findViewById(R.id.img_nav_back_fake);
        backImage = rootView.findViewById(R.id.img_nav_back);
        backImage.setOnClickListener(this);
        fakeBackImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both back buttons finish the host activity. Nothing happens when the fragment is no
        // longer attached to one.
        if (v.getId() == R.id.img_nav_back || v.getId() == R.id.img_nav_back_fake) {
            if (fragment.getActivity() != null)
                fragment.getActivity().finish();
        }
    }

    /**
     * Resets the list to just the default keyword, or leaves it empty when none is stored. It
     * shows that in both flippers right away, then schedules the guide word load 3 seconds later.
     */
    public void refreshKeywords() {
        if (displayWords == null) {
            displayWords = new ArrayList<>();
        } else {
            displayWords.clear();
        }
        addDefaultKeyword();

        fillFlipper(displayWords, searchFlipper);
        fillFlipper(displayWords, fakeSearchFlipper);
        GlobalHandlerUtils.postDelayed(refreshRunnable, 3000L);
    }

    /**
     * 启动轮询
     */
    public void startFlippers() {
        // The isFlipping checks keep a flipper that is already running from being started again.
        if (!fakeSearchFlipper.isFlipping())
            fakeSearchFlipper.startFlipping();
        if (!searchFlipper.isFlipping())
            searchFlipper.startFlipping();
    }

    /**
     * 停止轮询
     */
    public void stopFlippers() {
        if (fakeSearchFlipper.isFlipping())
            fakeSearchFlipper.stopFlipping();
        if (searchFlipper.isFlipping())
            searchFlipper.stopFlipping();
    }

    private void bindSearchClick(RelativeLayout layout, final ViewFlipper flipper) {
      layout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              HashMap<String,Object> item = new HashMap<>();
              // Reports a search statistic with func 1 and the position id mapped from 60 before
              // navigating.
              item.put("func",1);
              item.put("pos_id",EcoGaSearchManager.getInstance().mapPosId(60));
              EcoGaSearchManager.getInstance().reportSearchStatic(item);
              openCurrentKeyword(flipper);
          }
      });
    }

    public void updateTopBarMode(int mode) {
        // Mode 1 pins the bar in its collapsed look: fake copy and back button shown, title image
        // and title copy hidden, solid background.
        if (mode == 1) {
            ViewUtil.setVisible(searchTitleImage, false);
            ViewUtil.setVisible(fakeTitleSearchLayout, true);
            ViewUtil.setVisible(fakeBackImage, true);
            ViewUtil.setVisible(titleSearchLayout, false);
            topBarLayout.setBackgroundColor(QuavolixFramework.getContext().getResources().getColor(R.color.black_f));
        }

        // The order icon depends on a stored JSON switch. A parse failure or a missing
        // "order_config" object throws JSONException, which hides the icon. A missing redirect_url
        // yields an empty string from optString.
        String orderJson = EcoSPHepler.getShareInstance().getString4("home_page_order_switch");
        try {
            JSONObject object = new JSONObject(orderJson);
            JSONObject config = object.getJSONObject("order_config");
            final String redirectUrl = config.optString("redirect_url");
            ViewUtil.setVisible(orderImage, true);
            HomeGaUtils.trackExposure(orderImage, 11, 1, "homepage_module");
            orderImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns early when ViewUtil.isThrottled says this tap should be ignored, so
                    // no exposure is tracked and no URI is opened.
                    if (ViewUtil.isThrottled(view, R.id.btn_click_tag)) {
                        return;
                    }
                    HomeGaUtils.trackExposureInternal(null, 11, 2, "homepage_module", null, redirectUrl);
                    EcoUriHelper.handleUri(QuavolixFramework.getContext(), redirectUrl);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            ViewUtil.setVisible(orderImage, false);
        }
    }

    public void bindSearchSlogan(DiscountBaseInfoModel model) {
        if (model == null)
            return;
        String slogan_url = model.search_slogan_pict_url;
        if (StringUtils.isNotBlank(slogan_url)) {

            // With a slogan URL, the height is fixed at 44dp and the width defaults to 219dp. If
            // the URL yields a two-value size, the width is scaled to keep that aspect ratio. For
            // example, a 600x120 image at density 3 gives height 132px and width 600*132/120 =
            // 660px.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) searchTitleImage.getLayoutParams();
            if (StringUtils.isNotBlank(slogan_url)) {
                int height = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 44);
                int width = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 219);
                int[] size = UrlUtil.parseImageSize(slogan_url);
                // The size[1] != 0 check guards the division, and integer division truncates the
                // width.
                if (size != null && size.length == 2 && size[1] != 0) {
                    width = size[0] * height / size[1];
                }
                params.width = width;
                params.height = height;
                searchTitleImage.setLayoutParams(params);
                EcoImageLoaderUtils.loadImageFitXYDefault(QuavolixFramework.getContext(), searchTitleImage, slogan_url, width, height);
            }
        } else {
            // Without a slogan URL, the built-in title drawable is used and the width is set to
            // 203dp and the height to 44dp.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) searchTitleImage.getLayoutParams();
            params.width = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 203);
            params.height = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 44);
            searchTitleImage.setImageResource(R.drawable.eco_discount_home_title);
        }
    }


    public void restartRefresh() {
        // Removing first keeps a pending delayed run from firing again after this immediate one.
        GlobalHandlerUtils.removeCallbacks(refreshRunnable);
        GlobalHandlerUtils.post(refreshRunnable);
    }

    private void fillFlipper(final List<HomeWordDisplayModel> keywords, final ViewFlipper flipper) {
        // Old children are removed so the new list starts fresh. An empty or null list leaves the
        // flipper empty.
        if (flipper.getChildCount() > 0) {
            flipper.stopFlipping();
            flipper.removeAllViews();
        }
        // Only non-blank keywords become children, so the child count can be lower than
        // keywords.size().
        if (keywords != null && keywords.size() > 0) {
            for (int i = 0; i < keywords.size(); i++) {
                addFlipperText(keywords.get(i).display_keyword, flipper);
            }
            if (keywords.size() > 1) {
                flipper.setAutoStart(true);
                if (!flipper.isFlipping()) {
                    // The start is posted to the flipper's message queue, so it runs on the UI
                    // thread after the children above have been added.
                    flipper.post(new Runnable() {
                        @Override
                        public void run() {
                            flipper.startFlipping();
                        }
                    });
                }
            } else {
                // A single keyword stays still, with no auto-start and no flipping.
                flipper.setAutoStart(false);
                flipper.stopFlipping();
            }
        }

    }

    private void addFlipperText(String keyword, ViewFlipper flipper) {
        // Without an attached activity there is no context for the TextView, so no child is added.
        if (fragment.getActivity() == null)
            return;
        TextView tv = new TextView(fragment.getActivity());
        tv.setTextSize(14);
        tv.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setSingleLine(true);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        // Blank keywords get no view, which is why toWordIndex skips them when mapping a tapped
        // child back to its word.
        if (!StringUtils.isBlank(keyword)) {
            tv.setText(keyword);
            flipper.addView(tv);
        }
    }

    private void openCurrentKeyword(ViewFlipper flipper) {

        View currentFlipView = flipper.getCurrentView();
        HashMap<String, Object> item = new HashMap<>();
        // position_source 5 is passed along with every navigation from this method.
        item.put("position_source", 5);
        // Each fallback opens the plain sale search URI: no current child, no list, or a child
        // index with no matching word. A word with an empty redirect URL also falls back to it. A
        // null entry in the list opens nothing.
        if (currentFlipView != null) {
            int index = flipper.indexOfChild(currentFlipView);
            if (displayWords != null) {
                index = toWordIndex(index);
                if (index < displayWords.size()) {
                    HomeWordDisplayModel model = displayWords.get(index);
                    if (model != null) {
                        LogUtils.d("key", model.display_keyword + " pos = " + index + " url = " + model.redirect_url);
                        String url = model.redirect_url;
                        if (TextUtils.isEmpty(url)) {
                            EcoUriHelper.handleUriWithParams(QuavolixFramework.getContext(), "oblatia:///sale/search?params=", item);
                        } else {
                            EcoUriHelper.handleUriWithParams(QuavolixFramework.getContext(), url, item);
                        }
                    }
                } else {
                    EcoUriHelper.handleUriWithParams(QuavolixFramework.getContext(), "oblatia:///sale/search?params=", item);
                }
            } else {
                EcoUriHelper.handleUriWithParams(QuavolixFramework.getContext(), "oblatia:///sale/search?params=", item);
            }

        } else {
            EcoUriHelper.handleUriWithParams(QuavolixFramework.getContext(), "oblatia:///sale/search?params=", item);
        }

    }

    /**
     * Maps a flipper child index to its entry in displayWords, skipping blank keywords that have
     * no child. Returns the list size when no entry matches.
     */
    private int toWordIndex(int childIndex) {
        int shown = -1;
        for (int i = 0; i < displayWords.size(); i++) {
            HomeWordDisplayModel word = displayWords.get(i);
            // Short-circuit evaluation only counts non-blank words. For example, with words "",
            // "shoes", "bags" and child index 1: i=0 is skipped, i=1 makes shown 0, and i=2 makes
            // shown 1, which matches, so 2 ("bags") is returned.
            if (!StringUtils.isBlank(word.display_keyword) && ++shown == childIndex) {
                return i;
            }
        }
        return displayWords.size();
    }

    public void onAppBarOffset(int verticalOffset, int state) {
        // State 1 is ignored, leaving the bar exactly as the previous call set it.
        if (state == 1) {
            return;
        }

        int listenHeight = Math.abs(verticalOffset);


        LogUtils.d("topAniam", "maxBarHeight" + maxBarHeight + "==miniBarHeight-->" + miniBarHeight);
        LogUtils.d("topAniam", "appbar滑动距离" + listenHeight);


        if (listenHeight >= 0 && listenHeight <= maxBarHeight) {
            LogUtils.d("topAniam", "滑动区间内======");
            int viewHeight = maxBarHeight - listenHeight;
            viewHeight = Math.max(miniBarHeight, viewHeight);

            LogUtils.d("topAniam", "viewhight======》" + viewHeight);

            float tarAphle;

            // Within the first 44dp of scroll, the title image and search button text fade out as
            // the search box right margin grows. At density 3, an offset of -66 gives alpha 66/132
            // = 0.5, target alpha 0.5 and right margin (int)(120*0.5) = 60px.
            if (listenHeight <= miniBarHeight) {
                float alpha = listenHeight * 1.0f / miniBarHeight;
                LogUtils.d("topAniam", "alph=====>》" + alpha);

                tarAphle = 1.0f - alpha;


                LogUtils.d("topAniam", "tarAphle=====>》" + tarAphle);

                int right_mar = (int) (maxRightMargin * alpha);

                LogUtils.d("topAniam", "right_mar=-->" + right_mar + "===max->" + maxRightMargin);

                ViewUtil.setVisible(fakeTitleSearchLayout, false);
                ViewUtil.setVisible(titleSearchLayout, true);
                // The title copy stays visible over a transparent background until the collapse
                // point is reached.
                topBarLayout.setBackgroundColor(QuavolixFramework.getContext().getResources().getColor(R.color.trans_color));

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchBoxLayout.getLayoutParams();
                LogUtils.d("topAniam", "current_right_mar=-->" + params.rightMargin + "===max->" + maxRightMargin);
                params.rightMargin = right_mar;

                searchBoxLayout.setLayoutParams(params);
                searchBoxLayout.requestLayout();

            } else {
                // Between 44dp and 88dp the bar is fully collapsed: title image and button text
                // hidden, solid background, fake copy shown, maximum right margin.
                tarAphle = 0f;
                topBarLayout.setBackgroundColor(QuavolixFramework.getContext().getResources().getColor(R.color.black_f));
                ViewUtil.setVisible(fakeTitleSearchLayout, true);
                ViewUtil.setVisible(titleSearchLayout, false);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchBoxLayout.getLayoutParams();
                LogUtils.d("topAniam", "=====current_right_mar-->" + params.rightMargin + "===max->" + maxRightMargin);
                // Layout params are only reapplied when the margin actually changes, so repeated
                // scroll events in this range cause no extra layout passes.
                if (params.rightMargin != maxRightMargin) {
                    params.rightMargin = maxRightMargin;
                    searchBoxLayout.setLayoutParams(params);
                    searchBoxLayout.requestLayout();
                }


            }
            searchTitleImage.setAlpha(tarAphle);
            searchButtonText.setAlpha(tarAphle);
        } else {
            // Past 88dp only the collapsed look is set. Alpha and right margin are left as the
            // last in-range call set them.
            topBarLayout.setBackgroundColor(QuavolixFramework.getContext().getResources().getColor(R.color.black_f));
            ViewUtil.setVisible(fakeTitleSearchLayout, true);
            ViewUtil.setVisible(titleSearchLayout, false);
        }
    }


}
