/*
 * Shows a search box for circles. A non-blank, trimmed keyword from the search button or the
 * keyboard's search action goes to CircleSearchResultActivity.doIntent; otherwise a toast asks for
 * input. A text watcher shows the clear icon and enables the search button only while the field
 * holds text. The clear icon empties the field, and through the watcher that hides the icon again.
 * After creation and after each restart, a 250 ms delayed task focuses the field and asks for the
 * soft keyboard.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_forums;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

public class CircleSearchActivity extends PeriodBaseActivity implements View.OnClickListener {

    private TextView searchButton;
    private EditText searchEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_search_circle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        titleBarCommon.setCustomTitleBar(R.layout.layout_community_search_header);
        findViewById(R.id.circle_history_root).setVisibility(View.GONE);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final ImageView backImage = (ImageView) findViewById(R.id.imgBack);
        searchEdit = (EditText) findViewById(R.id.editSearch);
        searchEdit.setHint("找圈子");
        // The listener reads searchButton, which is assigned only a few lines below. This works
        // because the callback can run only after initViews has returned.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Going through performClick sends the keyboard action down the same onClick
                    // path as a real tap. Returning true consumes the action so the IME does
                    // nothing more with it.
                    searchButton.performClick();
                    return true;
                }
                return false;
            }
        });
        searchButton = (TextView) findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(this);
        final ImageView closeImage2 = (ImageView) findViewById(R.id.linearClose);
        // The activity handles both the search button and the clear icon in onClick, choosing by
        // view id.
        closeImage2.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty looks at the raw text, so whitespace enables the button. For
                // example, "  " makes the button enabled, doSearch trims it to "", and the toast
                // is shown instead of a search.
                if (TextUtils.isEmpty(s)) {
                    closeImage2.setVisibility(View.GONE);
                    searchButton.setEnabled(false);
                } else {
                    closeImage2.setVisibility(View.VISIBLE);
                    searchButton.setEnabled(true);
                }
            }
        });
        Handler handler = new Handler();
        // Posted with a 250 ms delay instead of run directly, so the focus and keyboard request
        // happen after onCreate has returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEdit.requestFocus();
                DeviceUtils.showSoftInput2(CircleSearchActivity.this,
                        searchEdit);
            }
        }, 250l);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnSearch) {
            doSearch();
        } else if (id == R.id.linearClose) {
            // Setting empty text fires afterTextChanged, which hides this icon and disables the
            // search button.
            searchEdit.setText("");
        }
    }

    private void doSearch() {
        // Trimming means leading and trailing spaces are never part of the keyword passed on, e.g.
        // " yoga " is sent as "yoga".
        String keyword = searchEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(keyword)) {
            DeviceUtils.getStatusBarHeight(this);
            CircleSearchResultActivity.doIntent(this, keyword);
        } else {
            ToastUtils.showToast(this, "输入关键字开始搜索");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Repeats the delayed focus and keyboard request from initViews, because the activity is
        // shown again after another screen on top of it is closed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEdit.requestFocus();
                DeviceUtils.showSoftInput2(CircleSearchActivity.this,
                        searchEdit);
            }
        }, 250l);
    }
}
