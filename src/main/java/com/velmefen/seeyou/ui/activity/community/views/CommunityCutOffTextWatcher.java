/*
 * Keeps an EditText's text within a limit. Each time the text changes, onTextChanged compares the
 * width reported by Helper.getTextWidth with maxLength. When the text is over the limit, it can
 * show a toast, then cuts the text with StringUtil.truncateByBytes, drops an emoticon code left
 * open by the cut, writes the text back and moves the cursor to the end. The optional listener is
 * told of every change; the other two callbacks do nothing.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;

/**
 * 超出长度时截取文本的输入监听器
 */
public class CommunityCutOffTextWatcher implements TextWatcher {
	private EditText editText;
	private int maxLength;
	private boolean showToast;
	private OnTextChangeListener textChangeListener;

	/**
	 * 自定义文本监听，超出多少个字符截取文本
	 */
	public CommunityCutOffTextWatcher(EditText editText, int maxLength, boolean showToast,
									  OnTextChangeListener textChangeListener) {
		this.editText = editText;
		this.maxLength = maxLength;
		this.showToast = showToast;
		this.textChangeListener = textChangeListener;
	}

	/**
	 * 自定义文本监听，超出maxLength截取文本并toast提醒
	 */
	public CommunityCutOffTextWatcher(EditText editText, int maxLength) {
		// Shorthand with the toast on and no listener.
		this(editText, maxLength, true,null);
	}

	private String hintText;

	public void setHintText(String text) {
		this.hintText = text;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			String text = editText.getText().toString();
			// 截取
			if (Helper.getTextWidth(text) > maxLength) {
				if (showToast) {
					// A non-empty hintText replaces the default message built from maxLength.
					String toastText = TextUtils.isEmpty(hintText) ? "最多" + maxLength + "个字哦~" : hintText;
					ToastUtils.showToastDefault(QuavolixFramework.getContext(), toastText);
				}
				String string = StringUtil.truncateByBytes(text, maxLength);
				// If the cut leaves a "[" with no later "]", everything from that bracket is
				// removed: "hi[smi" becomes "hi".
				int index = string.lastIndexOf("[");
				if(-1 != index && !string.substring(index, string.length()).contains("]")){
					//若出现不完整表情，则表情指代行数不完整，全部去掉
					string = string.substring(0, index);
				}
				editText.setText(string);
				// 调整光标到最后
				editText.setSelection(string.length());
			}
			if (null != textChangeListener) {
				textChangeListener.onTextChanged(s, start, before, count);
			}
		} catch (Exception e) {
			// Any failure is only printed, leaving the text as it was typed and skipping the
			// listener for that change.
			e.printStackTrace();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public interface OnTextChangeListener {
		void onTextChanged(CharSequence s, int start, int before, int count);
	}

}
