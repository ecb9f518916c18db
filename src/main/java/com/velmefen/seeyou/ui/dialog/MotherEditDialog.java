/*
 * Bottom dialog with one numeric field that collects a baby's height, weight and head
 * circumference, either as a single value or as steps in the same dialog. The text watcher limits
 * the digits for the current type and strips leading zeros and dots, then passes each accepted
 * value to the listener. The OK click checks the numeric range and then either moves to the next
 * type or dismisses with RESULT_OK. A layout listener follows the field's screen position to
 * detect the soft keyboard and dismisses when it closes. Each dismissal hides the keyboard and
 * reports the current type with the result field, which stays RESULT_NONE unless a button set it.
 */
package com.velmefen.seeyou.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.LogUtils;

/**
 * 孕妈妈--输入框弹框
 */
public class MotherEditDialog extends BaseBottomDialog implements View.OnClickListener {

    /**
     * Type codes select the digit limits in the watcher, the hint text and the accepted range on
     * OK.
     */
    public static final int TYPE_HEIGHT = 0; // 身高输入
    public static final int TYPE_WEIGHT = 1; // 体重输入
    public static final int TYPE_HEAD = 2; // 头围输入

    /**
     * Result codes reported through onDismissed; only the cancel and OK buttons change result from
     * RESULT_NONE.
     */
    public static final int RESULT_NONE = 0; // 默认，点击返回键或其他
    public static final int RESULT_CANCEL = 1; // 点击取消
    public static final int RESULT_OK = 2; // 点击确认

    private View rootView;
    private TextView cancelView;
    private TextView okView;
    private EditText inputEdit;

    /**
     * Screen y of the input field at the last detected change; 0 means no baseline has been
     * recorded yet.
     */
    private int lastKeyboardY;
    private int result = RESULT_NONE;
    private int type = TYPE_HEIGHT;
    private String title;
    private boolean hasNextStep;
    private String weightText;
    private String headText;
    /**
     * Last accepted text, put back into the field when a new edit breaks the digit limits.
     */
    private String lastText = "";
    private boolean hasHeadStep;

    private OnInputListener inputListener;

    /**
     * Carries the delayed keyboard request from show(); hideKeyboard clears it so a pending
     * request cannot reopen the keyboard after dismissal.
     */
    private Handler handler = new Handler();

    public static interface OnInputListener {

        /**
         * 底部弹框弹出输入框时，调用此监听，回传输入框的距离高度
         */
        public void onKeyboardShown(int top);

        /**
         * 孕妈妈体检弹框消失，type表示从哪个类型弹框消失，result表示点击了取消、确认或者其他
         *
         * @param type   0-身高，1-体重，2-头围
         * @param result 0-其他，1-取消，2-确认
         */
        public void onDismissed(int type, int result);

        /**
         * 如果有下步输入，直接跳转到下步输入
         *
         * @param type 0-身高，1-体重
         */
        public void onStepAdvanced(int type);

        /**
         * Called with the current type and the accepted text after each edit that passes the
         * watcher's limits and zero stripping.
         */
        public void onTextChanged2(int type, String text);
    }

    public MotherEditDialog(Context context, Object... params) {
        super(R.style.TransparentDialogStyle, context, params);
    }

    /**
     * 监听输入框位置变化，判断键盘弹出或收起，键盘收起时关闭弹框
     */
    private void addKeyboardListener() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The first layout only records the field's position as the baseline. After that,
                // a rise of more than 200 px counts as the keyboard appearing: a baseline of 1800
                // and a new y of 1100 is a 700 px rise. A drop of more than 200 px counts as the
                // keyboard closing. Smaller shifts are ignored and leave the baseline unchanged.
                int[] location = new int[2];
                inputEdit.getLocationOnScreen(location);
                int y = location[1];
                LogUtils.debug("EditDialog", "===== x = " + location[0]);
                LogUtils.debug("EditDialog", "===== y = " + location[1]);
                if (lastKeyboardY == 0) {
                    lastKeyboardY = y;
                    return;
                }
                if (lastKeyboardY == y) {
                    return;
                }
                if (lastKeyboardY - y > 200) {
                    LogUtils.debug("EditDialog", "===== 展示键盘 =====");
                    lastKeyboardY = y;
                    if (inputListener != null) {
                        // Passes the field's new top so the caller can react to the space the
                        // keyboard takes.
                        inputListener.onKeyboardShown(location[1]);
                    }
                } else if (y - lastKeyboardY > 200) {
                    LogUtils.debug("EditDialog", "===== 键盘消失 =====");
                    lastKeyboardY = y;
                    // Closing the keyboard closes the dialog, reported as RESULT_NONE unless a
                    // button already set the result.
                    dismiss();
                }
            }
        });
    }

    /**
     * 添加输入框监听，判断输入的合法性是否合理
     */
    private void addTextWatcher() {
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
                LogUtils.debug("EditDialog", "====== beforeTextChanged ===== " + charSequence);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int j, int k) {
                LogUtils.debug("EditDialog", "====== onTextChanged ===== " + charSequence);
                // text stays null when the edit breaks a limit. The integer part allows 3 digits
                // for height and 2 otherwise, and the fraction allows 2 digits for weight and 1
                // otherwise. For example, a height of 175.5 is kept, while 1755 or a weight of
                // 3.255 is rejected.
                String text = null;
                String textValue = charSequence.toString();
                if (textValue.contains(".")) {
                    if (!textValue.endsWith(".")) {
                        String[] splits = textValue.split("\\.");
                        if (splits[0].length() <= (getType() == TYPE_HEIGHT ? 3 : 2) && splits[1].length() <= (getType() == TYPE_WEIGHT ? 2 : 1)) {
                            text = textValue;
                        }
                    } else {
                        // A trailing dot is kept so the user can go on typing decimals; OK later
                        // rejects it with the hint toast.
                        text = textValue;
                    }
                } else {
                    if (textValue.length() <= (getType() == TYPE_HEIGHT ? 3 : 2)) {
                        text = textValue;
                    }
                }
                if (null == text) {
                    // A rejected edit rolls back to lastText with the cursor at the end; setText
                    // runs this watcher again with the restored text.
                    text = lastText;
                    inputEdit.setText(text);
                    inputEdit.setSelection(text.length());
                }
                // Leading zeros and dots are removed, so 0.5 becomes 5, 007 becomes 7 and a lone 0
                // becomes empty.
                if (text.startsWith("0") || text.startsWith(".")) {
                    String newText = MotherEditDialog.stripLeadingZeros(text);
                    text = newText;
                    inputEdit.setText(text);
                    inputEdit.setSelection(text.length());
                }
                // lastText is updated only here, so it follows the accepted text only while a
                // listener is set.
                if (null != inputListener) {
                    lastText = text;
                    inputListener.onTextChanged2(getType(), text);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                LogUtils.debug("EditDialog", "====== afterTextChanged =====");
            }
        });
    }

    /**
     * 获取提示信息toast
     */
    private String getHintMessage() {
        if (getType() == TYPE_WEIGHT) {
            return "请输入宝宝正确的体重信息~";
        } else if (getType() == TYPE_HEAD) {
            return "请输入宝宝正确的头围信息~";
        } else {
            return "请输入宝宝正确的身高信息~";
        }
    }

    /**
     * Drops one leading '0' or '.' per recursive call until the string is empty or starts with
     * another character: 0.05 goes to .05, then 05, then 5.
     */
    public static String stripLeadingZeros(String str) {
        if (!TextUtils.isEmpty(str) && (str.startsWith(".") || str.startsWith("0"))) {
            return stripLeadingZeros(str.substring(1));
        }
        return str;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_mother_edit_picker;
    }

    @Override
    public void initViews(Object... params) {
        rootView = getRootView().findViewById(R.id.id_edit_root);
        cancelView = (TextView) getRootView().findViewById(R.id.dialog_btnCancel);
        okView = (TextView) getRootView().findViewById(R.id.dialog_btnOk);
        inputEdit = (EditText) getRootView().findViewById(R.id.id_et);
        // params[0] is the initial text and params[1] the Integer type; the initial text also
        // becomes the watcher's rollback value.
        if (params.length > 0) {
            String data = (String) params[0];
            LogUtils.debug("EditDialog", "===== data = " + data);
            inputEdit.setText(data);
            if (!TextUtils.isEmpty(data)) {
                inputEdit.setSelection(data.length());
            }
            lastText = data;
            type = (Integer) params[1];
        }
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
        // Runs for every dismissal, whether from a button, the back key or the keyboard closing.
        // It reports the type at that moment, which may be a later step than the one the dialog
        // opened with.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                hideKeyboard();
                if (null != inputListener) {
                    inputListener.onDismissed(getType(), result);
                }
            }
        });
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false leaves the key event to the default handling after dismissal.
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                    dismiss();
                }
                return false;
            }
        });
        // The watcher is attached after the initial text was set, so that text never passes
        // through it.
        addKeyboardListener();
        addTextWatcher();
    }

    public void hideKeyboard() {
        handler.removeCallbacksAndMessages(null);
        if (inputEdit != null && inputEdit.getWindowToken() != null) {
            // Hiding needs the field's window token, so it is only requested while the field is
            // attached to a window.
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            LogUtils.error("EditDialog", "==== getWindowToken 报错 =====");
        }
    }

    @Override
    public void dismiss() {
        // Hides the keyboard before the window goes away; the dismiss listener then hides it
        // again.
        hideKeyboard();
        super.dismiss();
    }

    public int getType() {
        return type;
    }

    /**
     * weightText and headText are loaded into the field when the steps advance to weight and to
     * head. hasNextStep enables the step from height, and together with hasHeadStep the step from
     * weight.
     */
    public void setData(boolean hasNextStep, String title, String weightText, String headText) {
        this.hasNextStep = hasNextStep;
        this.title = title;
        this.weightText = weightText;
        this.headText = headText;
    }

    public void setHasHeadStep(boolean has) {
        this.hasHeadStep = has;
    }

    public void setInputListener(OnInputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_btnCancel) {
            result = RESULT_CANCEL;
            dismiss();
        } else if (view.getId() == R.id.dialog_btnOk) {
            // Any '|' characters are removed before parsing; empty input parses as 0, which lies
            // outside every range and shows the hint.
            String input = inputEdit.getText().toString().replace("|", "");
            if (input.endsWith(".")) {
                ToastUtils.showToastDefault(context, getHintMessage());
                return;
            }
            float inputValue = TextUtils.isEmpty(input) ? 0 : Float.parseFloat(input);
            // Each type checks its own inclusive range: height 40 to 150, weight 1.5 to 50, head
            // 30 to 60. A value outside it shows the type's hint and keeps the dialog open.
            if (getType() == TYPE_HEIGHT) {
                //身高
                if (inputValue > 150 || inputValue < 40) {
                    ToastUtils.showToastDefault(context, getHintMessage());
                    return;
                }
                // Advancing keeps the dialog open: the listener learns which step finished, the
                // type switches to weight and weightText is loaded. That text passes through the
                // watcher under the weight limits, and it must be non-null here.
                if (hasNextStep) {
                    if (null != inputListener) {
                        inputListener.onStepAdvanced(getType());
                    }
                    setType(TYPE_WEIGHT);
                    inputEdit.setText(weightText);
                    inputEdit.setSelection(weightText.length());
                    return;
                }
            } else if (getType() == TYPE_WEIGHT) {
                //体重
                if (inputValue > 50 || inputValue < 1.5) {
                    ToastUtils.showToastDefault(context, getHintMessage());
                    return;
                }
                // Weight advances to head only when both hasHeadStep and hasNextStep are set.
                if (hasHeadStep && hasNextStep) {
                    if (null != inputListener) {
                        inputListener.onStepAdvanced(getType());
                    }
                    setType(TYPE_HEAD);
                    inputEdit.setText(headText);
                    inputEdit.setSelection(headText.length());
                    return;
                }
            } else if (getType() == TYPE_HEAD) {
                // 头围
                if (inputValue > 60 || inputValue < 30) {
                    ToastUtils.showToastDefault(context, getHintMessage());
                    return;
                }
            }
            // The last step, or a single step, ends with RESULT_OK, which the dismiss listener
            // reports.
            result = RESULT_OK;
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // The keyboard is requested 50 ms after the window is shown; dismiss cancels a pending
        // request through hideKeyboard.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputEdit, 0);
            }
        }, 50);
    }


    @Override
    public void initData(Object... params) {
    }

}
