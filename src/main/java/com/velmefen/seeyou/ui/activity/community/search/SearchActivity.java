/*
 * Runs a search screen with a text box, a search button, a clear button and a history list from
 * SearchController. onCreate wires the listeners, reads the BlockId and SEARCH_TYPE_KEY extras,
 * sets a hint for the type and shows the stored history. performSearch saves a non-empty query to
 * history and refreshes the list after a delay. For TYPE_RESULT_USER it also opens
 * SearchFriendResultActivity with the keyword; other types only record the query. Tapping a
 * history entry fills the box and searches after 100 ms. The static enter methods build the
 * launching Intent with the same extra keys that onCreate reads.
 */
package com.velmefen.seeyou.ui.activity.community.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.SearchController;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

@SuppressLint("ResourceAsColor")
public class SearchActivity extends PeriodBaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Values for the SEARCH_TYPE_KEY extra. Only TYPE_RESULT_USER leads performSearch to open a
     * result screen.
     */
    public static final int TYPE_RESULT_USER = 1002;
    public static final int TYPE_RESULT_TECHNICIAN = 1003;
    //搜索界面的默认状态
    private static final int DEFAULT_SEARCH_TYPE = 1001;
    //搜索管理
    private SearchController searchController;
    //搜索历史适配器
    private SearchHistoryAdapter historyAdapter;
    /**
     * No code here assigns it.
     */
    private RelativeLayout searchLayout;
    //搜索输入框
    private EditText searchEditText;
    /**
     * The view with id linearClose. afterTextChanged shows it only while the box has text.
     */
    private ImageView closeView;
    private TextView searchButton;
    //搜索历史listView
    private ListView historyListView;
    //搜索历史title
    private TextView historyTitleView;
    //搜索历史totalView
    private LinearLayout historyLayout;
    private View placeholderView;
    //清除搜索历史
    private TextView clearHistoryView;
    private boolean isPaused = false;
    /**
     * Stays -1 when the launching Intent has no "BlockId" extra, which is the case for both enter
     * methods below.
     */
    private int blockId = -1;
    //搜索状态用来管理界面展示
    private int searchType = DEFAULT_SEARCH_TYPE;

    @Override
    public int getLayoutId() {
        return R.layout.layout_search_community;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the title bar layout. Its back image is routed to onClick, whose imgBack branch
        // finishes the activity.
        titleBarCommon.setCustomTitleBar(R.layout.layout_community_search_header);
        ImageView imageView = (ImageView) titleBarCommon.findViewById(R.id.imgBack);
        imageView.setOnClickListener(this);
        searchController = SearchController.getInstance();
        historyLayout = (LinearLayout) findViewById(R.id.ll_search_history);
        historyTitleView = (TextView) findViewById(R.id.tvSearchHistory);
        searchEditText = (EditText) findViewById(R.id.editSearch);
        // Any focus change, gained or lost, rebuilds the history list.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                refreshHistory();
            }
        });
        searchEditText.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        //显示键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 250 ms after onCreate on the main thread, because a Handler created there
                // is bound to the main looper. It focuses the box and opens the keyboard.
                if (searchEditText != null) {
                    searchEditText.requestFocus();
                    DeviceUtils.showKeyboard(SearchActivity.this, searchEditText);
                }
            }
        }, 250);
        //搜索
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed. Other editor actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //开始搜索
                    performSearch();
                    return true;
                }
                return false;
            }
        });
        searchButton = (TextView) findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(this);
        closeView = (ImageView) findViewById(R.id.linearClose);
        closeView.setOnClickListener(this);
        // This replaces the listener set on the line above. Tapping close delegates to onClick,
        // which clears the input in its linearClose branch.
        closeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.search.SearchActivity$4", this,
                        "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.search.SearchActivity$4", this,
                            "onClick", new Object[]{v}, "V");
                    return;
                }
                SearchActivity.this.onClick(v);
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.search.SearchActivity$4", this,
                        "onClick", null, "V");
            }
        });
        //搜索历史列表
        historyListView = (ListView) findViewById(R.id.search_lv_history);
        historyListView.setOnItemClickListener(this);
        clearHistoryView = (TextView) findViewById(R.id.tvClearHistory);
        clearHistoryView.setOnClickListener(this);
        blockId = getIntent().getIntExtra("BlockId", -1);
        // A missing extra means the default type. A value not listed in the switch leaves the
        // layout's own hint in place.
        searchType = getIntent().getIntExtra("SEARCH_TYPE_KEY", DEFAULT_SEARCH_TYPE);
        switch (searchType) {
            case DEFAULT_SEARCH_TYPE:
                searchEditText.setHint("请输入关键字");
                break;
            case TYPE_RESULT_USER:
                searchEditText.setHint("搜索用户昵称");
                break;
            case TYPE_RESULT_TECHNICIAN:
                // Fills the technician_search_hint format with the "technician" string extra.
                searchEditText.setHint(getResources().getString(R.string.technician_search_hint, getIntent().getStringExtra("technician")));
                break;
        }
        refreshHistory();
    }

    //通过handler延时切换键盘
    private void showKeyboardDelayed(Handler handler) {
        // A null handler is replaced with a new one on the current thread. After 200 ms,
        // toggleSoftInput hides the keyboard if it is showing and shows it if not.
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
    }

    /**
     * A null history array hides the whole history section. Any other array, even an empty one,
     * shows the section and gets a new adapter. The list height is then set to fit its rows.
     */
    private void refreshHistory() {
        String[] historyArr = searchController.getSearchHistory(this);

        if (historyArr == null) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            historyAdapter = new SearchHistoryAdapter(getApplicationContext(), historyArr);
            historyListView.setAdapter(historyAdapter);
            Helper.setListViewHeight(historyListView);
        }
    }

    /**
     * 点击事件监听
     */
    public void onClick(View v) {
        // Same interception hook as the other click handlers: when onMethodEnter returns true, the
        // click is handed to onIntercept and nothing else runs.
        if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.search.SearchActivity", this, "onClick",
                new Object[]{v}, "V")) {
            AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.search.SearchActivity", this, "onClick",
                    new Object[]{v}, "V");
            return;
        }
        try {
            // Branches on view id. Clearing the box in the linearClose branch fires
            // afterTextChanged, which hides the close view and disables the search button.
            int id = v.getId();
            if (id == R.id.tvClearHistory) {
                //清除搜索历史
                searchController.clearSearchHistory(this);
                // After clearing, this rebuild hides the section whenever the controller then
                // returns null.
                refreshHistory();
            } else if (id == R.id.btnSearch) {
                //点击搜索图标开始搜索
                performSearch();
            } else if (id == R.id.linearClose) {
                //清除搜索的内容
                searchEditText.setText("");
            } else if (id == R.id.editSearch) {
                //点击搜索框的时候显示搜索的历史内容
                refreshHistory();
            } else if (id == R.id.imgBack) {
                finish();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.search.SearchActivity", this, "onClick",
                null, "V");
    }

    /**
     * Trims the query first, so "  ab " is searched and saved as "ab", and input made only of
     * spaces counts as empty.
     */
    private void performSearch() {
        String q = searchEditText.getText().toString().trim();
        if (StringUtils.isEmpty(q)) {
            // With empty input, the screen finishes only when the button's text is "取消". Otherwise
            // a toast asks for a keyword.
            if (searchButton.getText().equals("取消")) {
                finish();
            } else {
                ToastUtils.show(this, "请输入关键字开始搜索");
            }
        } else {
            DeviceUtils.hideKeyboard(this);
            //保存搜索的关键词
            searchController.saveSearchHistory(this, q);
            // After 200 ms the list is rebuilt from the updated history. refreshHistory then
            // rebuilds it again and also sets the section's visibility.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String[] historyArr = searchController.getSearchHistory(SearchActivity.this);
                    historyAdapter = new SearchHistoryAdapter(getApplicationContext(), historyArr);
                    historyListView.setAdapter(historyAdapter);
                    refreshHistory();
                }

            }, 200);

            // Only the user search type navigates. Other types end after saving the keyword.
            if (searchType == TYPE_RESULT_USER) {
                Intent intent = new Intent(SearchActivity.this, SearchFriendResultActivity.class);   //跳入搜索好友列表
                intent.putExtra("keyword", q);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * editText输入框改变监听
     */
    public void afterTextChanged(Editable s) {
        // Reads the box directly rather than s. Empty text disables the search button and makes
        // the close view INVISIBLE, which keeps its space. Non-empty text rebuilds the history on
        // every keystroke.
        String q = searchEditText.getText().toString();
        if (q.equals("")) {
            //当输入框是空的时候
            closeView.setVisibility(View.INVISIBLE);
            searchButton.setEnabled(false);
        } else {
            closeView.setVisibility(View.VISIBLE);
            searchButton.setEnabled(true);
            refreshHistory();
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    /**
     * listView列表点击展示的内容
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.search.SearchActivity", this,
                "onItemClick", new Object[]{parent, view, new Integer(position), new Long(id)}, "V")) {
            AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.search.SearchActivity", this,
                    "onItemClick", new Object[]{parent, view, new Integer(position), new Long(id)}, "V");
            return;
        }
        try {
            // Indexes the keywords held by the current adapter. A position out of range throws and
            // lands in the catch below.
            String word = historyAdapter.keywords[position];
            searchEditText.setText(word);
            searchEditText.setSelection(word.length());
            // 键盘消失
            DeviceUtils.hideKeyboard(this);
            // performSearch runs 100 ms later and rereads the box, so it sees the text set just
            // above.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    performSearch();
                }
            }, 100);
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.search.SearchActivity", this, "onItemClick",
                null, "V");
    }

    /**
     * 静态的跳转
     */
    public static void enterActivity(Activity activity, int type) {
        // Adds FLAG_ACTIVITY_NEW_TASK and passes the type under SEARCH_TYPE_KEY. No BlockId is
        // sent.
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SEARCH_TYPE_KEY", type);
        activity.startActivity(intent);
    }

    /**
     * Adds the "technician" hint, which onCreate formats into the hint for TYPE_RESULT_TECHNICIAN,
     * and the catalog_id extra.
     */
    public static void enterActivityFromTechnician(Activity activity, int type, String hint, int catalogId) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SEARCH_TYPE_KEY", type);
        intent.putExtra("technician", hint);
        intent.putExtra("catalog_id", catalogId);
        activity.startActivity(intent);
    }
}
