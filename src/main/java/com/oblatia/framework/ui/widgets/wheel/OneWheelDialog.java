/*
 * Bottom dialog with one wheel of strings taken from a OneWheelModel, and a title bar whose ok and
 * cancel buttons report through WheelCallBackListener. initViews reads model, which bindArgs sets
 * from its first argument, so bindArgs must run before it. Each wheel change writes the new index
 * into the model, so onConfirm reports the model's index, while the end of a scroll reports the
 * wheel's own position to scrollListener. autoDismiss decides whether confirm and cancel close the
 * dialog before the callbacks run.
 */
package com.oblatia.framework.ui.widgets.wheel;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.R;

public class OneWheelDialog extends BaseBottomDialog implements View.OnClickListener {

    /**
     * Set by bindArgs and shared with the wheel's change listener, which keeps its index up to
     * date.
     */
    OneWheelModel model;

    private WheelView wheelView;
    private BottomDialogTitleBarManager titleBarManager;
    private WheelCallBackListener confirmListener;
    private WheelCallBackListener cancelListener;
    private WheelCallBackListener scrollListener;
    /**
     * When false, confirm and cancel leave the dialog open and the caller must dismiss it.
     */
    private boolean autoDismiss = true;


    public OneWheelDialog(Activity context, OneWheelModel model) {
        super(context, model);
    }

    /**
     * Runs at the end of initViews, because it needs the inflated layout and the bound model.
     */
    private void setupWheelView() {
        wheelView = (WheelView) findViewById(R.id.pop_wv);
        wheelView.setTextSelectorColor(SkinManager.getInstance().getColor(R.color.black_a));

        // The items are installed before the initial index is applied below, so that index refers
        // to these items.
        wheelView.setAdapter(model.getItems());
        wheelView.setCyclic(model.isCyclic());
        wheelView.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Keeping the model's index up to date lets onConfirm read the selection without
                // asking the wheel.
                model.setCurrentItem(newValue);
            }
        });

        wheelView.setOnScrollListener(new WheelView.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Fires only when a scroll settles, and passes the index the wheel came to rest
                // on.
                if (scrollListener != null) {
                    scrollListener.onItemSelected(wheel.getCurrentItem());
                }
            }
        });
        wheelView.setCurrentItem(model.getCurrentItem());
        // Writes the model title into the view with the dialog_title id, which the title bar
        // manager has already set.
        TextView titleTxt = (TextView) findViewById(R.id.dialog_title);
        titleTxt.setText(model.getTitle());

    }


    public OneWheelDialog(Activity context, int style, OneWheelModel model) {
        super(style, context, model);
    }

    @Override protected boolean needAutoResize() {
        return true;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The dismiss request is made before the cancel listener runs, so the listener sees a dialog
     * that is already closing.
     */
    private void onCancel() {
        if (autoDismiss) {
            dismiss();
        }
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    /**
     * Reports the model's index, which is the last value the wheel's change listener stored.
     */
    private void onConfirm() {
        if (autoDismiss) {
            dismiss();
        }
        if (confirmListener != null) {
            confirmListener.onItemSelected(model.getCurrentItem());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_layout_wheel_1;
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    /**
     * Throws ClassCastException if the first argument is not a OneWheelModel, and
     * ArrayIndexOutOfBoundsException if no argument is given.
     */
    @Override
    public void bindArgs(Object... args) {
        model = (OneWheelModel) args[0];
    }

    @Override
    public void initViews(Object... args) {
        titleBarManager = new BottomDialogTitleBarManager(getRootView());
        titleBarManager.setTitle(model.getTitle());
        // The default size of 0 keeps the layout's title size. Only positive values override it.
        if (model.getTextSize() > 0) {
            titleBarManager.setTitleSize(model.getTextSize());
        }
        titleBarManager.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        titleBarManager.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        setupWheelView();
    }

    public WheelView getWheelView() {
        return wheelView;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setCancelListener(WheelCallBackListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * The listener is always stored, but the button text is set only once initViews has created
     * titleBarManager. Text passed before that is lost.
     */
    public void setCancelText(String cancelText, WheelCallBackListener listener) {
        this.cancelListener = listener;
        if (titleBarManager != null) {
            titleBarManager.setCancelText(cancelText);
        }
    }

    public void setConfirmListener(WheelCallBackListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setConfirmText(String confirmText, WheelCallBackListener listener) {
        this.confirmListener = listener;
        if (titleBarManager != null) {
            titleBarManager.setOkText(confirmText);
        }
    }

    public void setScrollListener(WheelCallBackListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Does nothing before initViews. To set a title earlier, use the model's setTitle.
     */
    public void setTitle(String title) {
        if (titleBarManager != null) {
            titleBarManager.setTitle(title);
        }
    }
}
