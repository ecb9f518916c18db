/*
 * Shows a search box with an optional title, an optional button and a ViewFlipper that rotates
 * search words; clicking the box opens the visible word's redirect URI. updateData drives the
 * flow: it fills the title and button, puts the backend word into wordList, shows it, then
 * schedules loadGuideWords three seconds later on the handler. loadGuideWords may replace wordList
 * with fetched guide words. showWords rebuilds the flipper's children from wordList in list order,
 * and openCurrentWord uses that order to map the visible child back to a list entry.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;

import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.ecobase.model.GuideWordsModel;
import com.oblatia.ecobase.model.HomeWordDisplayModel;
import com.oblatia.ecobase.statistics.ga.EcoGaSearchManager;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.manager.GuideWordsHelper;
import com.oblatia.ecomain.model.SavingToolConfigModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ================================================
 * <p>
 * 特卖 - 搜索框
 * <p>
 * ================================================
 */
public class SearchBoxView extends LinearLayout implements View.OnClickListener {
    private ViewFlipper flipper; //搜索词轮播
    private TextView couponButton; //领券按钮

    private GuideWordsHelper guideWordsHelper = new GuideWordsHelper();//搜索词数据辅助类
    private List<HomeWordDisplayModel> wordList;//搜索词集合
    /**
     * Used only to delay loadGuideWords; pending posts are cleared before each new schedule or
     * immediate request.
     */
    private Handler handler;
    private SavingToolConfigModel.ToolSearch toolSearch;
    private TextView titleView;

    public SearchBoxView(Context context) {
        this(context, null);
    }

    public SearchBoxView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created before any updateData call can need it; the no-argument constructor binds it to
        // the looper of the thread that builds the view.
        handler = new Handler();
        initViews();
        initListeners();
    }

    private void initViews() {
        // Inflates with this view as root so the layout's children are attached here, which the
        // findViewById calls below depend on.
        ViewUtil.chooseInflater(getContext()).inflate(R.layout.layout_search_box, this);
        titleView = findViewById(R.id.saving_tool_search_title);
        flipper = (ViewFlipper) findViewById(R.id.saving_tool_search_flipper);
        couponButton = (TextView) findViewById(R.id.saving_tool_coupon_btn);
    }

    private void initListeners() {
        // The whole box is the click target, so a tap anywhere on it reaches onClick.
        this.setOnClickListener(this);
    }

    /**
     * 设置搜索词
     */
    private void setSearchKeyword(String searchKeyword) {
        // After this reset the list holds at most the single backend word, which lets a later
        // guide-word load replace it.
        if (wordList == null) {
            wordList = new ArrayList<>();
        } else {
            wordList.clear();
        }
        //处理后台传过来搜索词
        addWordModel(searchKeyword);
        showWords(wordList);
        //请求搜索词
        if (handler != null) {
            // Dropping earlier posts means repeated updateData calls leave only one delayed load
            // pending.
            handler.removeCallbacksAndMessages(null);
        }
        // The backend word is shown alone for about 3000 ms before guide words may replace it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadGuideWords();
            }
        }, 3000);
    }

    //首页搜索关键词
    private void loadGuideWords() {
        guideWordsHelper.loadGuideWords(new CommonCallback<GuideWordsModel>() {
            @Override
            public void onResult(GuideWordsModel guideWordsModel) {
                // A null result leaves the currently shown words untouched.
                if (guideWordsModel != null) {
                    List<HomeWordDisplayModel> words = guideWordsHelper
                            .toDisplayModels(guideWordsModel);
                    if (words == null || words.size() == 0) {
                        return;
                    }
                    try {
                        // The interval is set before the size check, so it applies even when the
                        // fetched words are discarded.
                        flipper.setFlipInterval(3000);
                        // More than one word means an earlier load already filled the list, so it
                        // is kept. A list holding only the backend word is replaced, dropping that
                        // word. If wordList is still null, size() throws, the exception is logged,
                        // and the list is created below.
                        if (wordList.size() > 1) {
                            return;
                        }
                    } catch (Exception e) {
                        LogUtils.d("Exception", e);
                    }
                    if (wordList == null) {
                        wordList = new ArrayList<>();
                    } else {
                        wordList.clear();
                    }
                    wordList.addAll(words);
                    showWords(wordList);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within the throttle window are ignored, so no report and no navigation
        // happen.
        if (ViewUtil.isThrottled(v, R.id.btn_click_tag)) {
            return;
        }
        // Reports the search-box click before navigating, so the report is sent even when no word
        // is shown.
        HashMap<String, Object> map = new HashMap<>();
        map.put("func", 1);
        map.put("pos_id", EcoGaSearchManager.getInstance().mapPosId(40));
        EcoGaSearchManager.getInstance().reportSearchStatic(map);
        //跳转当前搜索词
        openCurrentWord();
    }

    /**
     * 请求搜索词
     */
    public void requestGuideWords() {
        // Cancels the delayed load scheduled by setSearchKeyword and loads at once, so only one
        // load runs.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        loadGuideWords();
    }

    /**
     * 更新数据
     */
    public void updateData(SavingToolConfigModel.ToolSearch toolSearch) {
        // A null config hides the whole box and leaves the current words as they are.
        if (toolSearch == null) {
            ViewUtil.setVisible(this, false);
            return;
        }
        ViewUtil.setVisible(this, true);
        if (!TextUtils.isEmpty(toolSearch.title)) {
            ViewUtil.setVisible(titleView, true);
            titleView.setText(EcoStringUtils.orEmptyString(toolSearch.title));
        } else {
            ViewUtil.setVisible(titleView, false);
        }
        if (!TextUtils.isEmpty(toolSearch.btn_str)) {
            ViewUtil.setVisible(couponButton, true);
            couponButton.setText(EcoStringUtils.orEmptyString(toolSearch.btn_str));
        } else {
            ViewUtil.setVisible(couponButton, false);
        }
        // Called after the title and button are set; a blank search_str adds no backend word.
        setSearchKeyword(toolSearch.search_str);

    }

    private void showWords(List<HomeWordDisplayModel> wordList) {
        // 关键字轮播
        if (flipper.getChildCount() > 0) {
            flipper.stopFlipping();
            flipper.removeAllViews();
        }
        if (wordList != null && wordList.size() > 0) {
            for (int i = 0; i < wordList.size(); i++) {
                addWordView(wordList.get(i).display_keyword);
            }
            // Rotation runs only with two or more words; one word becomes a static label, and an
            // empty list leaves the flipper empty.
            if (wordList.size() > 1) {
                flipper.setAutoStart(true);
                // 如果已经在自动轮播，则不需要重新开启
                if (!flipper.isFlipping()) {
                    flipper.startFlipping();
                }
            } else {
                flipper.setAutoStart(false);
                flipper.stopFlipping();
            }
        }
    }

    private void addWordModel(String word) {
        if (!StringUtils.isBlank(word)) {
            HomeWordDisplayModel auditModel = new HomeWordDisplayModel();
            auditModel.display_keyword = word;
            // The redirect is the sale search URI with params set to JSON built from the
            // display_keyword pair for this word.
            auditModel.redirect_url = "oblatia:///sale/search?params=" + JSONUtils.buildJson(
                    "display_keyword", word);
            // Inserted at index 0 so the backend word is shown first.
            wordList.add(0, auditModel);
        }
    }

    private void addWordView(String word) {
        TextView textView = new TextView(getContext());
        // A plain number passed to setTextSize is taken as sp.
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.search_hint_color));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // A blank word gets no child view.
        if (!StringUtils.isBlank(word)) {
            textView.setText(word);
            flipper.addView(textView);
        }
    }


    /**
     * 跳转当前搜索关键词
     */
    private void openCurrentWord() {
        // The current view is null when the flipper has no children, and then the click opens
        // nothing.
        View view = flipper.getCurrentView();
        if (view != null) {
            // showWords adds children in list order, so this child index is used as the position
            // in wordList.
            int pos = flipper.indexOfChild(view);
            HashMap<String, Object> extraMap = new HashMap<>();
            // This extra map is passed on every navigation path below.
            extraMap.put("position_source", 2);
            if (wordList != null && pos < wordList.size()) {
                HomeWordDisplayModel cell = wordList.get(pos);
                if (cell != null) {
                    LogUtils.d("key", cell.display_keyword + " pos = " + pos + " url = " + cell.redirect_url);
                    String url = cell.redirect_url;
                    // An entry without a redirect URL opens the plain search page.
                    if (TextUtils.isEmpty(url)) {
                        EcoUriHelper.handleUriWithParams(getContext(), "oblatia:///sale/search?params=", extraMap);
                    } else {
                        EcoUriHelper.handleUriWithParams(getContext(), url, extraMap);
                    }
                    return;
                }
            }
            // Reached when the index is past the end of wordList, wordList is null or the entry is
            // null; falls back to the plain search page.
            EcoUriHelper.handleUriWithParams(getContext(), "oblatia:///sale/search?params=", extraMap);
        }
    }

}
