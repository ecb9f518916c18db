/*
 * Screen for searching inside one circle. It offers a keyword box, the saved search history and a
 * grid of the block's tags. A caller launches it through start, startWithType or
 * startWithTechnician, and onCreate wires the views and reads the block id and search type from
 * the intent. Tapping the search button, pressing the keyboard search action or tapping a history
 * row all end in doSearch. doSearch saves the keyword in CommunityCacheManager's history,
 * refreshes the list and, for the default type, opens the keyword result screen for a result.
 * afterTextChanged switches the button between cancel and search, and doSearch reads that label to
 * decide what an empty keyword means.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.ui.views.mark.BlockMarkModel;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.List;

/**
 * @ClassName SearchInCircleActivity
 * @Description 圈子内搜索
 */
@SuppressLint("ResourceAsColor")
public class SearchInCircleActivity extends PeriodBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {

    /**
     * Static, so it outlives the activity. start sets it before launching, and loadTagGrid reads
     * it. startWithType and startWithTechnician leave whatever an earlier start stored, or null if
     * start has not been called.
     */
    public static List<BlockMarkModel> blockTags = null;
    /**
     * start writes this, but onCreate overwrites it with the "BlockId" extra. When that extra is
     * absent, as with startWithType and startWithTechnician, the value falls back to -1.
     */
    public static int blockId = -1;
    public static final int REQUEST_CODE_SEARCH = 1002;
    public static final int REQUEST_CODE_TAG = 1003;
    /**
     * Only this value makes doSearch open a result screen. Any other type saves the keyword to
     * history and then does nothing more.
     */
    private final static int DEFAULT_SEARCH_TYPE = 1001;// 默认的搜索类型：按关键字搜索
    private RelativeLayout leftLayout;
    private View divider;
    private LinearLayout historyLayout;// 历史搜索，没有则不显示
    private LinearLayout hotSearchLayout;
    private ImageView backButton;
    private LinearLayout closeLayout;
    ListView historyList;
    SearchInCircleHistoryAdapter historyAdapter;

    private GridView tagGrid; // 标签
    private SearchInCircleByTagGridViewAdapter tagAdapter;
    EditText searchEdit; // 搜索框
    private TextView searchButton;// 搜索按钮
    private TextView clearHistoryButton;// 清空历史按钮
    private int searchType = DEFAULT_SEARCH_TYPE;
    private TextView historyTitle, tagTitle;

    /**
     * Stores the id and tags in the static fields and also passes the id as an extra, because
     * onCreate takes blockId from the extra.
     */
    public static void start(Context context, int blockId,
                             List<BlockMarkModel> tags) {
        SearchInCircleActivity.blockId = blockId;
        SearchInCircleActivity.blockTags = tags;
        Intent it = new Intent(context, SearchInCircleActivity.class);
        it.putExtra("BlockId", blockId);
        // FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start this screen.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_search_in_circle;
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden before the screen leaves the foreground.
        DeviceUtils.hideKeyboard(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a 250 ms delay, the search box gets focus and the keyboard is shown. The post runs
        // on every resume, including a return from the result screen.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (searchEdit != null) {
                    searchEdit.requestFocus();
                    DeviceUtils.showKeyboard(SearchInCircleActivity.this,
                            searchEdit);

                }
            }
        }, 250);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setCustomTitleBar(
                R.layout.layout_search_in_circle_header);

        leftLayout = (RelativeLayout) findViewById(R.id.rlLeft);
        backButton = (ImageView) this.findViewById(R.id.imgBack);
        divider = (View) findViewById(R.id.divider);
        historyLayout = (LinearLayout) findViewById(R.id.ll_search_history);
        hotSearchLayout = (LinearLayout) findViewById(R.id.ll_hot_search);
        historyTitle = (TextView) findViewById(R.id.tvSearchHistory);
        searchEdit = (EditText) findViewById(R.id.editSearch);
        searchEdit.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        // Returns true only for the keyboard's search action, which runs doSearch. Other editor
        // actions return false, so their default handling still applies.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int event,
                                          KeyEvent arg2) {
                boolean isAction = false;
                if (event == EditorInfo.IME_ACTION_SEARCH) {
                    isAction = true;
                    doSearch();
                }
                return isAction;
            }
        });

        searchButton = (TextView) this.findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        closeLayout = (LinearLayout) this.findViewById(R.id.linearClose);
        closeLayout.setOnClickListener(this);
        historyList = (ListView) findViewById(R.id.search_lv_history);
        historyList.setOnItemClickListener(this);
        tagTitle = (TextView) findViewById(R.id.search_by_tag);
        tagGrid = (GridView) findViewById(R.id.gridview_tags);
        tagGrid.setOnItemClickListener(this);
        clearHistoryButton = (TextView) findViewById(R.id.clear_history);
        clearHistoryButton.setOnClickListener(this);
        // This replaces any value start stored, so the -1 default applies whenever the launching
        // intent has no "BlockId" extra.
        blockId = getIntent().getIntExtra("BlockId", -1);
        searchType = getIntent().getIntExtra("SEARCH_TYPE_KEY",
                DEFAULT_SEARCH_TYPE);
        searchEdit.setHint("请输入关键字");
        // These calls come after all findViewById calls because they use the fields set above.
        applySkin();
        loadSearchHistory();
        loadTagGrid();
    }

    /**
     * 设置皮肤
     */
    private void applySkin() {
        SkinEngine.getInstance().setImageDrawable(getApplicationContext(), backButton,
                R.drawable.back_layout);
        SkinEngine.getInstance().setViewBackground(getApplicationContext(), searchEdit,
                R.drawable.apk_input_whitebg);
        SkinEngine.getInstance().setViewBackground(getApplicationContext(), clearHistoryButton,
                R.drawable.apk_all_white_selector);
        SkinEngine.getInstance().setImageDrawable(getApplicationContext(),
                (ImageView) findViewById(R.id.ivClose),
                R.drawable.search_close_selector);
        SkinEngine.getInstance().setTextColor(getApplicationContext(), searchEdit,
                R.color.search_edit_white);
        SkinEngine.getInstance().setHintTextColor(getApplicationContext(), searchEdit,
                R.color.white_a_50_percent_transparency);
        SkinEngine.getInstance().setTextColor(getApplicationContext(), searchButton,
                R.color.top_tab_text_color_nor);
        SkinEngine.getInstance().setTextColor(getApplicationContext(), historyTitle,
                R.color.black_a);
        SkinEngine.getInstance().setViewBackground(getApplicationContext(), historyTitle,
                R.drawable.apk_all_white_selector);
        SkinEngine.getInstance().setTextColor(getApplicationContext(), tagTitle, R.color.black_a);
        SkinEngine.getInstance().setViewBackground(getApplicationContext(), tagTitle,
                R.drawable.apk_all_white);
        SkinEngine.getInstance().setTextColor(getApplicationContext(), clearHistoryButton,
                R.color.black_b);
        SkinEngine.getInstance().setViewBackground(getApplicationContext(), hotSearchLayout,
                R.drawable.apk_all_white);
        SkinEngine.getInstance().setViewBackground(getApplicationContext(), divider,
                R.drawable.apk_all_lineone);
    }

    /**
     * 监听键盘是否展示，展示时清除焦点
     */

    private void listenKeyboardLayout() {
        // A difference of more than 100 pixels between the root view height and sv_root's height
        // counts as the keyboard being shown. In that case the search box loses focus. For
        // example, root 1920 minus view 1100 gives 820, so focus is cleared.
        final View view = findViewById(R.id.sv_root);
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int diff = (view.getRootView().getHeight() - view
                                .getHeight());
                        if (diff > 100) {
                            // 表明键盘展示
                            searchEdit.clearFocus();
                        }
                    }
                });
    }

    /**
     * 切换键盘显示
     */
    private void showKeyboard(Handler handler) {
        // A null handler is replaced with a new one. After 200 ms the soft keyboard's current
        // state is toggled rather than forced open.
        if (handler == null) handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }, 200);
    }

    /**
     * 加载历史记录
     */
    final void loadSearchHistory() {
        String[] historyString = CommunityCacheManager.getInstance().getSearchHistory(
                getApplicationContext());
        // A null history hides the whole history section. A non-null array, even an empty one,
        // shows it with a new adapter.
        if (historyString == null) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);

            historyAdapter = new SearchInCircleHistoryAdapter(
                    getApplicationContext(), historyString);
            historyList.setAdapter(historyAdapter);
            Helper.fixListViewHeight(historyList);
        }
    }

    /**
     * 加载标签搜索
     */
    private void loadTagGrid() {

        // With null tags, both the title and the grid are hidden. Otherwise the adapter receives
        // the tags together with blockId.
        if (blockTags == null) {
            tagTitle.setVisibility(View.GONE);
            tagGrid.setVisibility(View.GONE);
        } else {
            tagTitle.setVisibility(View.VISIBLE);
            tagGrid.setVisibility(View.VISIBLE);
            tagAdapter = new SearchInCircleByTagGridViewAdapter(
                    getApplicationContext(), blockTags, blockId);
            tagGrid.setAdapter(tagAdapter);
            Helper.fixGridViewHeight(getApplicationContext(), tagGrid);
        }
    }

    @Override
    public void onClick(View v) {
        // Exceptions from any branch are printed and swallowed, so a failed click leaves the
        // screen open.
        try {
            int id = v.getId();
            if (id == R.id.btnSearch) {// 搜索按钮
                doSearch();
            } else if (id == R.id.linearClose) {// 清空关键字
                // Clearing the text triggers afterTextChanged, which hides this close area and
                // sets the button to the cancel label.
                searchEdit.setText("");
            } else if (id == R.id.editSearch) {// 加载历史记录
                loadSearchHistory();
            } else if (id == R.id.clear_history) {// 清空历史搜索
                // The history is cleared, then reloaded. If the cache then returns null, the
                // history section is hidden.
                CommunityCacheManager.getInstance().clearSearchHistory(getApplicationContext());
                loadSearchHistory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进行搜索，关键字为空时取消或提示输入
     */
    final void doSearch() {

        // The keyword is trimmed, so text made only of spaces counts as empty here.
        String keyword = searchEdit.getText().toString().trim();
        if (!StringUtil.isEmpty(keyword)) {
            DeviceUtils.hideKeyboard(SearchInCircleActivity.this);
            // The keyword is saved before the result screen opens, so the history shows it when
            // the user comes back.
            CommunityCacheManager.getInstance().addSearchHistory(getApplicationContext(),
                    keyword);
            // After 200 ms the list is rebuilt from the cache. loadSearchHistory then rebuilds it
            // again and sets the section's visibility.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String[] historyString = CommunityCacheManager.getInstance()
                            .getSearchHistory(getApplicationContext());
                    historyAdapter = new SearchInCircleHistoryAdapter(
                            getApplicationContext(), historyString);
                    historyList.setAdapter(historyAdapter);
                    loadSearchHistory();
                }
            }, 200);

            Intent it = null;
            switch (searchType) {
                case DEFAULT_SEARCH_TYPE:// 按关键字查询结果搜索
                    it = new Intent(SearchInCircleActivity.this,
                            SearchInCircleByKeywordResultActivity.class);
                    it.putExtra("keyword", keyword);
                    it.putExtra("blockid", blockId);
                    // Request code 10086 must match the check in onActivityResult, otherwise the
                    // returned search word is ignored.
                    startActivityForResult(it, 10086);
                    break;
                default:
                    break;
            }

        } else {
            // With an empty keyword, a button showing "取消" closes the screen, and any other label
            // shows a toast. For example, text "  " is not exactly "", so afterTextChanged sets
            // "搜索". It then trims to empty here, which shows the toast.
            if (searchButton.getText().equals("取消")) {
                this.finish();
            } else {
                ToastUtils.show(getApplicationContext(), "请输入关键字搜索");
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the request code and a non-null intent are checked. resultCode is ignored, so any
        // returned intent fills the box.
        if (requestCode == 10086
                && intent != null) {
            // setText fires afterTextChanged, which updates the button label and the close area
            // for the returned word.
            searchEdit.setText(intent.getExtras().getString("search_word"));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The check is against exactly "", so whitespace-only text still shows the close area and
        // the "搜索" label.
        if (searchEdit.getText().toString().equals("")) {
            closeLayout.setVisibility(View.INVISIBLE);
            searchButton.setText("取消");
        } else {
            closeLayout.setVisibility(View.VISIBLE);
            searchButton.setText("搜索");
            // The history is reloaded on every change that leaves text, creating a new adapter
            // each time.
            loadSearchHistory();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            int i = parent.getId();
            if (i == R.id.search_lv_history) {
                // The word is read from the current adapter's history array by row position, so
                // that adapter must match the list being shown.
                String selectedWord = historyAdapter.history[position];
                searchEdit.setText(selectedWord);
                // The cursor moves to the end of the inserted word.
                searchEdit.setSelection(selectedWord.length());
                DeviceUtils.hideKeyboard(SearchInCircleActivity.this);
                // doSearch runs 100 ms later and reads the keyword back from searchEdit, not from
                // selectedWord.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doSearch();
                    }
                }, 100);
            } else if (i == R.id.gridview_tags) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No "BlockId" extra is added, so onCreate sets blockId to -1. blockTags keeps whatever a
     * previous start left.
     */
    public static void startWithType(Activity activity, int searchType) {
        Intent intent = new Intent(activity, SearchInCircleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SEARCH_TYPE_KEY", searchType);
        activity.startActivity(intent);
    }

    /**
     * Like startWithType, it adds no "BlockId" extra, so onCreate sets blockId to -1. The extra
     * technician and catalog_id values are not read in this class.
     */
    public static void startWithTechnician(Activity activity, int searchType,
                                           String technician, int catalogId) {
        Intent intent = new Intent(activity, SearchInCircleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SEARCH_TYPE_KEY", searchType);
        intent.putExtra("technician", technician);
        intent.putExtra("catalog_id", catalogId);
        activity.startActivity(intent);
    }

}
