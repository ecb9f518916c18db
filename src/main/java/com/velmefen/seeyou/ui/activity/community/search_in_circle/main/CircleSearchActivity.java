/*
 * Shows a circle search box in a custom title bar and turns a typed keyword into a launch of
 * CircleSearchResultActivity. The keyboard's search action and the search button both end in
 * performSearch. performSearch trims the text, then either starts the result screen with a
 * "keyword" extra or shows a toast when nothing is left. The close area only clears the text. Both
 * onCreate and onRestart focus the box and raise the soft keyboard 250 ms later.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.ToastUtils;

public class CircleSearchActivity extends PeriodBaseActivity implements
        OnClickListener {

    EditText searchEdit; // 搜索控件
    private LinearLayout closeLayout;
    TextView searchButton;
    private ImageView backImage;


    @Override
    protected int getLayoutId() {
        return R.layout.layout_search_circle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

    }

    private void initViews(){
        getTitleBar().setCustomTitleBar(R.layout.layout_community_search_header);
        // 左边返回
        findViewById(R.id.rlLeft).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        backImage = (ImageView)findViewById(R.id.imgBack);

        searchEdit = ((EditText) findViewById(R.id.editSearch));
        Drawable drawable = getResources().getDrawable(R.drawable.apk_search_icon);
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set here
        // to its minimum size; without them the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        searchEdit.setCompoundDrawables(drawable, null, null, null); // 设置左图标
        searchEdit.setHint("找圈子");
        /***  设置回车键 响应  */
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for any other action leaves
                // it to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Routing through onClick makes both paths share performSearch; searchButton
                    // is read only when the action fires, and by then it has been assigned below.
                    searchButton.performClick();
                    return true;
                }
                return false;
            }
        });

        searchButton = ((TextView) findViewById(R.id.btnSearch));
        searchButton.setOnClickListener(this);

        closeLayout = (LinearLayout) findViewById(R.id.linearClose);
        closeLayout.setOnClickListener(this);

        // Must run after every view field above is assigned, since applySkin reads backImage,
        // searchEdit and searchButton.
        applySkin();

        // 延时弹出键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The Handler was created on the main thread, so this runs there 250 ms later;
                // focus is requested first so the keyboard attaches to the search box.
                searchEdit.requestFocus();
                DeviceUtils.showSoftKeyboard(CircleSearchActivity.this, searchEdit);
            }
        }, 250);
    }


    private void applySkin() {

        SkinEngine.getInstance().setViewBackground(getApplicationContext(), backImage,
                R.drawable.back_layout);


        //设置背景drawable
        SkinEngine.getInstance().setViewBackground(getApplicationContext(), (View) searchEdit,
                R.drawable.apk_input_whitebg);

        //设置文本颜色
        SkinEngine.getInstance().setViewTextColor(getApplicationContext(), searchEdit,
                R.color.search_edit_white);


        SkinEngine.getInstance().setViewTextColor(getApplicationContext(), searchButton,
                R.color.top_tab_text_color_nor);

        SkinEngine.getInstance().setViewHintColor(getApplicationContext(), searchEdit,
                R.color.white_a_50_percent_transparency);


    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSearch) {
            performSearch();
        } else if (id == R.id.linearClose) {
            // Clears only the text; focus and the keyboard stay as they are.
            searchEdit.setText("");
        }
    }

    private void performSearch() {
        // The text is trimmed before the check, so "  yoga " is sent as "yoga", and an all-space
        // entry counts as empty and leads to the toast.
        String keyWord = this.searchEdit.getText().toString().trim();
        if (!StringUtil.isEmpty(keyWord)) {
            DeviceUtils.hideSoftKeyboard(this);
            Intent intent = new Intent(this, CircleSearchResultActivity.class);
            // This extra key must match the one that CircleSearchResultActivity reads in
            // initKeyword.
            intent.putExtra("keyword", keyWord);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            ToastUtils.show(this, "输入关键字开始搜索");
        }
    }

    @Override
    protected void onRestart() {
        // onRestart runs on return from a stopped state, for instance after backing out of the
        // results, and onCreate does not run again then, so the delayed keyboard is raised here
        // too.
        super.onRestart();
        // 延时弹出键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEdit.requestFocus();
                DeviceUtils.showSoftKeyboard(CircleSearchActivity.this, searchEdit);
            }
        }, 250);
    }

}
