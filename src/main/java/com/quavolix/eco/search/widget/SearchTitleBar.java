/*
 * Search header that installs its own layout into a TitleBarCommon and turns typing, the clear
 * button and the search key into listener callbacks. The constructors inflate nothing; setRootView
 * must run first to find the views, register this object as the text watcher and bind handlers.
 * The null checks elsewhere cover calls made before that. displayWord, keyword and
 * systemHintKeyword decide whether the field starts with a hint or with prefilled text, and
 * keyword is also the fallback search word when the field is empty.
 */
package com.quavolix.eco.search.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.eco.search.R;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

/**
 * 搜索头部
 */
public class SearchTitleBar extends FrameLayout implements TextWatcher {

	private ImageView backButton;
	private TextView searchButton;
	private LinearLayout clearButton;
	private EditText keywordEditText;
	private SearchTitleBarListener searchTitleBarListener;
	private String displayWord;
	private String keyword;
	private String systemHintKeyword;

	public SearchTitleBar(@NonNull Context context) {
		this(context, null);
	}

	public SearchTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Prefers displayWord as the hint. Otherwise a keyword equal to systemHintKeyword becomes the
	 * hint, and any other keyword becomes editable text with the cursor at its end. Example: with
	 * keyword and systemHintKeyword both "shoes", the field only shows hint "shoes", so a search
	 * tap falls back to keyword.
	 */
	private void applyKeywordHint() {
		if (keywordEditText == null) {
			return;
		}

		if (!StringUtil.isEmptyString(displayWord)) {
			keywordEditText.setHint(displayWord);
		} else if (!StringUtils.isEmpty(keyword)) {
			if (keyword.equals(systemHintKeyword)) {
				keywordEditText.setHint(keyword);
			} else {
				keywordEditText.setText(keyword);
				keywordEditText.setSelection(keyword.length());
			}
		}
		keywordEditText.requestFocus();
	}

	private void hideKeyboard() {
		if (getContext() instanceof Activity) {
			UIUtil.hideKeyboard((Activity) getContext());
		}
	}

	private void bindClickListeners() {
		if (backButton != null) {
			backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (searchTitleBarListener != null) {
						searchTitleBarListener.onBackClicked();
					}
				}
			});
		}

		if (searchButton != null) {
			searchButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Typed text is trimmed first: "  abc " searches "abc" with input type "1". An
					// all-space field counts as empty and falls back to keyword with type "7", or
					// shows a toast when keyword is empty too.
					String searchWord = keywordEditText.getText().toString().trim();
					if (StringUtils.isEmpty(searchWord)) {
						// 如果keyword也为空：提示“请输入关键字”
						if (StringUtils.isEmpty(keyword)) {
							ToastUtils.show(getContext(), getContext().getResources().getString(R.string.please_input_search_word));
						}
						// 如果keyword不为空：按照keyword搜索
						else {
							if (searchTitleBarListener != null) {
								searchTitleBarListener.onSearchBtnClicked(keyword, "7");
							}
						}
					} else {
						if (searchTitleBarListener != null) {
							searchTitleBarListener.onSearchBtnClicked(searchWord, "1");
						}
					}
				}
			});
		}

		if (clearButton != null) {
			clearButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					keywordEditText.setText("");
				}
			});
		}
	}

	private int getLayout() {
		return R.layout.layout_search_header;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// This local shadows the keyword field, so typing never changes the fallback keyword; only
		// the search button colour, clear button visibility and onTextChange follow the text.
		String keyword = "";
		//这里加个判空逻辑
		if(editable != null){
			keyword = editable.toString();
		}

		if (!StringUtils.isEmpty(keyword)) {
			ViewUtil.setSkinTextColor(getContext(),searchButton,R.color.black_a);
			clearButton.setVisibility(View.VISIBLE);
		} else {
			ViewUtil.setSkinTextColor(getContext(),searchButton,R.color.black_d);
			clearButton.setVisibility(View.GONE);
		}
		if (searchTitleBarListener != null) {
			searchTitleBarListener.onTextChange(keyword);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

	}

	/**
	 * 让editView获取焦点
	 */
	public void focusEditView() {
		// The field is made focusable before focus is requested, the cursor moves to the end, and
		// the soft keyboard is shown only for an Activity context.
		if (keywordEditText != null) {
			keywordEditText.setFocusable(true);
			keywordEditText.requestFocus();
			if (keywordEditText.getText() != null) {
				keywordEditText.setSelection(keywordEditText.getText().length());
			}
			//获取焦点后显示软键盘
			if (getContext() instanceof Activity) {
				DeviceUtils.showKeyboard((Activity) getContext(), keywordEditText);
			}
		}
	}

	public String getDisplayWord() {
		return displayWord;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getSystemHintKeyword() {
		return systemHintKeyword;
	}

	/**
	 * 刷新头部数据
	 */
	public void reflushData(String displayWord, String keyword) {
		//刷新数据
		this.displayWord = displayWord;
		this.keyword = keyword;
		//刷新
		applyKeywordHint();
	}

	public void setDisplayWord(String displayWord) {
		this.displayWord = displayWord;
	}

	/**
	 * 设置key
	 * 需要默认选中
	 */
	public void setKeyword(String keyword) {
		// Unlike applyKeywordHint, this always writes keyword into the field, even when it matches
		// systemHintKeyword.
		this.keyword = keyword;
		//默认选中
		if (this.keywordEditText != null) {
			this.keywordEditText.setText(keyword);
			this.keywordEditText.setSelection(this.keywordEditText.getText().length());
		}
	}

	/**
	 * Views are looked up inside search_title_bar of the title bar's custom layout and the bottom
	 * line is hidden. The initial hint is applied before the listeners are bound.
	 */
	public void setRootView(TitleBarCommon titleBar) {
		titleBar.setCustomTitleBar(getLayout());
		View contenierView = titleBar.getTitleBar();
		View bottomLine = titleBar.getViewBottomLine();
		if (bottomLine != null) {
			bottomLine.setVisibility(View.GONE);
		}
		View searchTitleBar = contenierView.findViewById(R.id.search_title_bar);
		backButton = (ImageView) searchTitleBar.findViewById(R.id.img_search_back);
		keywordEditText = (EditText) searchTitleBar.findViewById(R.id.et_keyword_search);
		keywordEditText.addTextChangedListener(this);
		clearButton = (LinearLayout) searchTitleBar.findViewById(R.id.linearClose);
		searchButton = (TextView) searchTitleBar.findViewById(R.id.tv_search);

		ViewUtil.setSkinBackgroundId(searchTitleBar, R.color.black_f);
		keywordEditText.setBackgroundResource(R.drawable.search_title_gray_round);

		applyKeywordHint();

		//点击输入法的搜索按钮时，也触发搜索事件
		keywordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				// Action id 3 hides the keyboard and reuses the search button's click path, so
				// both routes give the same callback; other actions return false and keep default
				// handling.
				if(actionId == 3){
					//隐藏输入法
					hideKeyboard();
					//执行搜索事件
					searchButton.performClick();
					return true;
				}
				return false;
			}
		});
		bindClickListeners();
	}

	public void setSearchTitleBarListener(SearchTitleBarListener searchTitleBarListener) {
		this.searchTitleBarListener = searchTitleBarListener;
	}

	/**
	 * Only applyKeywordHint reads this, so it must be set before setRootView or reflushData to
	 * take effect.
	 */
	public void setSystemHintKeyword(String systemHintKeyword) {
		this.systemHintKeyword = systemHintKeyword;
	}

	public interface SearchTitleBarListener {
		void onBackClicked();

		void onTextChange(String keyword);

		void onSearchBtnClicked(String keyword, String inputType);//inputType 手动搜索 1，默认搜索 7
	}
}
