/*
 * Each constructor stores the context and texts, then calls initView. initView inflates
 * getLayout(), looks up the views by id and wires both buttons to onClick. A tap dismisses the
 * dialog, then calls the listener's onOk or onCancle. show and the dismiss helpers catch window
 * failures, and show skips a finishing activity. Most setters come in several names that delegate
 * to one implementation, so behaviour lives in setButtonOkText, setButtonCancleText,
 * setOnClickListener and setSingleButtonMode.
 */
package com.oblatia.framework.ui.widgets.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenDialog;

/**
 * The app's confirm/cancel alert: a title, a message and an OK and a cancel button. Views are
 * built in the constructor, so every setter works before show; setters return this for chaining.
 * Subclasses may supply another layout through getLayout() and restyle in initView().
 */
public class XiuAlertDialog extends VelmefenDialog implements View.OnClickListener {

    /**
     * Null when the dialog was built from a Context that is not an Activity; show then skips its
     * finishing check.
     */
    protected Activity mActivity;
    protected Context mContext;
    /**
     * Read only by initView, so changing them later does not update the views.
     */
    protected String title;
    protected String content;
    /**
     * Views found by id in initView, which checks each for null. The setters below use okButton,
     * cancelButton, contentView and titleView without a check, so a layout must contain those ids
     * for them to work.
     */
    protected View rootView;
    protected LinearLayout topLayout;
    protected TextView titleView;
    protected TextView contentView;
    protected Button okButton;
    protected Button cancelButton;
    protected View centerLine;
    /**
     * Null until one of the listener setters is called; until then a tap only dismisses.
     */
    protected onDialogClickListener listener;

    public XiuAlertDialog(Activity context, String title, String content) {
        super(context);
        this.mActivity = context;
        this.mContext = context;
        this.title = title;
        this.content = content;
        initView();
    }

    public XiuAlertDialog(Activity context, int title, int content) {
        // Resource ids are resolved through the activity before chaining, so both texts are
        // non-null and both views stay visible.
        this(context, context.getString(title), context.getString(content));
    }

    /**
     * mActivity is set only when the given context is an Activity.
     */
    public XiuAlertDialog(Context context, String title, String content) {
        super(context);
        this.mContext = context;
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
        this.title = title;
        this.content = content;
        initView();
    }

    public XiuAlertDialog(Activity context, String title) {
        // Passes null content, which hides the message view.
        this(context, title, null);
    }

    /**
     * Subclasses override this to use another layout; the buttons react only if it has btnOK and
     * btnCancle.
     */
    protected int getLayout() {
        return R.layout.layout_dialog_alert_pink;
    }

    /**
     * Used to resolve string resources: the activity when there is one, otherwise the stored
     * context.
     */
    protected Context resolveContext() {
        return mActivity != null ? mActivity : mContext;
    }

    protected void initView() {
        // Runs from the constructor, so a subclass override runs before the subclass's own field
        // initializers.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayout());
        rootView = findViewById(R.id.rootView);
        topLayout = (LinearLayout) findViewById(R.id.dialog_top);
        titleView = (TextView) findViewById(R.id.tvTitle);
        contentView = (TextView) findViewById(R.id.tvContent);
        centerLine = findViewById(R.id.center_line);
        okButton = (Button) findViewById(R.id.btnOK);
        cancelButton = (Button) findViewById(R.id.btnCancle);
        // Only null hides the title or the message; an empty string leaves the view visible.
        if (titleView != null) {
            if (title == null) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
        }
        if (contentView != null) {
            if (content == null) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setText(content);
            }
        }
        if (okButton != null) {
            okButton.setOnClickListener(this);
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.alertDialogWindowAnimation);
            // Color 0 is fully transparent, so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses before dispatching; dismiss() fires no cancel listener, so each tap reports once.
        dismissSafely();
        int id = v.getId();
        if (listener == null) {
            return;
        }
        // Only btnOK and btnCancle dispatch; any other view a subclass routes here just dismisses.
        if (id == R.id.btnOK) {
            listener.onOk();
        } else if (id == R.id.btnCancle) {
            listener.onCancle();
        }
    }

    public XiuAlertDialog setOnClickListener(onDialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    public XiuAlertDialog setDialogClickListener(onDialogClickListener listener) {
        return setOnClickListener(listener);
    }

    public XiuAlertDialog setOnDialogClickListener(onDialogClickListener listener) {
        return setOnClickListener(listener);
    }

    public XiuAlertDialog setListener(onDialogClickListener listener) {
        return setOnClickListener(listener);
    }

    public XiuAlertDialog setButtonOkText(String text) {
        okButton.setText(text);
        return this;
    }

    public XiuAlertDialog setButtonOkText(int resId) {
        // resolveContext() lets the id resolve whether the dialog was built from an Activity or a
        // plain Context.
        return setButtonOkText(resolveContext().getString(resId));
    }

    public XiuAlertDialog setOkText(String text) {
        return setButtonOkText(text);
    }

    public XiuAlertDialog setOkText(int resId) {
        return setButtonOkText(resId);
    }

    public XiuAlertDialog setOkButtonText(String text) {
        return setButtonOkText(text);
    }

    public XiuAlertDialog setOkButtonText(int resId) {
        return setButtonOkText(resId);
    }

    public XiuAlertDialog setButtonCancleText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public XiuAlertDialog setButtonCancleText(int resId) {
        return setButtonCancleText(resolveContext().getString(resId));
    }

    public XiuAlertDialog setButtonCancelText(String text) {
        return setButtonCancleText(text);
    }

    public XiuAlertDialog setButtonCancelText(int resId) {
        return setButtonCancleText(resId);
    }

    public XiuAlertDialog setCancelText(String text) {
        return setButtonCancleText(text);
    }

    public XiuAlertDialog setCancelText(int resId) {
        return setButtonCancleText(resId);
    }

    public XiuAlertDialog setCancelButtonText(String text) {
        return setButtonCancleText(text);
    }

    public XiuAlertDialog setCancelButtonText(int resId) {
        return setButtonCancleText(resId);
    }

    public XiuAlertDialog setOkTextColor(int color) {
        okButton.setTextColor(color);
        return this;
    }

    public XiuAlertDialog setCancelTextColor(int color) {
        cancelButton.setTextColor(color);
        return this;
    }

    public XiuAlertDialog setOkBackground(int resId) {
        okButton.setBackgroundResource(resId);
        return this;
    }

    public XiuAlertDialog setCancelBackground(int resId) {
        cancelButton.setBackgroundResource(resId);
        return this;
    }

    public XiuAlertDialog setContentGravity(int gravity) {
        contentView.setGravity(gravity);
        return this;
    }

    public XiuAlertDialog setContentPadding(int left, int top, int right, int bottom) {
        contentView.setPadding(left, top, right, bottom);
        return this;
    }

    public XiuAlertDialog setContentLineSpacing(float add, float mult) {
        contentView.setLineSpacing(add, mult);
        return this;
    }

    public TextView getContentView() {
        return contentView;
    }

    /**
     * Hides the message even when non-null content was given; getContentView() is the way to show
     * it again.
     */
    public XiuAlertDialog hideContent() {
        contentView.setVisibility(View.GONE);
        return this;
    }

    public XiuAlertDialog setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public XiuAlertDialog setTopLayoutVisible(boolean visible) {
        // Skipped quietly when the layout has no dialog_top.
        if (topLayout != null) {
            topLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public XiuAlertDialog setOutsideCancelable(boolean cancelable) {
        // A touch outside then cancels the dialog without going through onClick, so neither onOk
        // nor onCancle runs.
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * Shows the dialog with only the OK button.
     */
    public XiuAlertDialog showSingleButton() {
        // The mode is set before show, so the dialog is first drawn with one button.
        setSingleButtonMode();
        show();
        return this;
    }

    /**
     * Leaves only the OK button and hides the cancel button and the line between them.
     */
    public XiuAlertDialog setSingleButtonMode() {
        cancelButton.setVisibility(View.GONE);
        if (centerLine != null) {
            centerLine.setVisibility(View.GONE);
        }
        return this;
    }

    public XiuAlertDialog setSingleButton() {
        return setSingleButtonMode();
    }

    public XiuAlertDialog showOneButton() {
        return showSingleButton();
    }

    /**
     * A failure to show the window (a finished activity) is printed instead of propagated.
     */
    @Override
    public void show() {
        // Returns without showing and without any trace when the activity is finishing; a dialog
        // built from a plain Context skips this check.
        if (mActivity != null && mActivity.isFinishing()) {
            return;
        }
        try {
            // Window failures, such as a token of a destroyed activity, are printed and the dialog
            // stays hidden.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog() {
        show();
    }

    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        dismissSafely();
    }

    public void dismissDialogEx() {
        // Same as dismissDialog, except that nothing is done when the dialog is not showing.
        if (isShowing()) {
            dismissSafely();
        }
    }

    /**
     * After the dialog is dismissed, each tap on the OK or cancel button calls exactly one of
     * these.
     */
    public interface onDialogClickListener {
        void onOk();

        void onCancle();
    }
}
