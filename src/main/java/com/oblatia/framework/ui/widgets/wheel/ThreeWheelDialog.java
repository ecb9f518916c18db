/*
 * Bottom dialog with left, center and right wheels backed by a ThreeWheelModel. Each wheel's
 * change listener writes its new index into the model. If the model has a selection change
 * listener, it is handed the value strings of all three columns, and then the wheels to the right
 * are reloaded: a left change reloads center and right, and a center change reloads right. This
 * supports dependent columns. Scroll end, confirm and cancel report indices to
 * WheelCallBackListener, and the value listeners get the model's other-items strings. initViews
 * builds the title bar before the wheels.
 */
package com.oblatia.framework.ui.widgets.wheel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.R;

public class ThreeWheelDialog extends BaseBottomDialog implements View.OnClickListener {

    private WheelView leftWheel;
    private WheelView centerWheel;
    private WheelView rightWheel;
    private ThreeWheelModel model;
    private BottomDialogTitleBarManager titleBarManager;
    private WheelCallBackListener cancelListener;
    private WheelCallBackListener confirmListener;
    private WheelCallBackValueListener valueCancelListener;
    private WheelCallBackValueListener valueConfirmListener;
    private WheelCallBackListener scrollListener;
    private WheelDialogChangedListener changedListener;
    /**
     * Set to true by onConfirm, set to false by onCancel and again each time the dialog is shown,
     * so isConfirmed describes only the current showing.
     */
    private boolean confirmed;
    private boolean autoDismiss = true;

    private void initTitleBar() {
        LinearLayout mainView =(LinearLayout) findViewById(R.id.ll_wheel_container);
        // The background is changed only when the container exists in the layout and the alternate
        // style is on.
        if (null!=mainView && App.usesAlternateStyle()) {
            Resources resources = QuavolixFramework.getContext().getResources();
            mainView.setBackgroundColor(resources.getColor(R.color.picker_bg));
        }

        titleBarManager = new BottomDialogTitleBarManager(getRootView());
        titleBarManager.setTitle(model.getTitle());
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
    }

    /**
     * Each wheel gets its items, then its initial index, then its cyclic flag, and only after that
     * its listeners. The left wheel's setCurrentItem therefore runs before its change listener
     * exists. That listener uses centerWheel and rightWheel, which are assigned further down in
     * this method.
     */
    private void initWheels() {
        leftWheel = (WheelView) findViewById(R.id.pop_wv_left);
        leftWheel.setTextSelectorColor(SkinManager.getInstance().getColor(R.color.black_a));
        leftWheel.setAdapter(model.getLeftItems());
        leftWheel.setCurrentItem(model.getLeftCurrentIndex());
        leftWheel.setCyclic(model.isLeftCyclic());
        leftWheel.setOnScrollListener(new WheelView.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (scrollListener != null) {
                    // Combines the left wheel's resting position with the indices the model holds
                    // for the other two columns.
                    scrollListener.onItemsSelected(
                            wheel.getCurrentItem(),
                            model.getCenterCurrentIndex(),
                            model.getRightCurrentIndex()
                    );
                }
            }
        });
        leftWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The model is updated first, so that the listener and the reloads below read the
                // new left index.
                model.setLeftCurrentIndex(newValue);

                WheelSelectedChangeListener listener = model.getSelectedChangeListener();
                if (listener != null) {
                    // The value arrays are read at the current indices, so each other-items array
                    // must be at least as long as its items, or this throws.
                    listener.onSelectedChanged(
                            model.getLeftValues()[newValue],
                            model.getCenterValues()[model.getCenterCurrentIndex()],
                            model.getRightValues()[model.getRightCurrentIndex()]
                    );
                    // Reloading after the listener call lets the listener replace the center and
                    // right items and indices in the model. The wheels then show the new arrays.
                    // For example, a new left choice can load a different list for the center.
                    centerWheel.setAdapter(model.getCenterItems());
                    centerWheel.setCurrentItem(model.getCenterCurrentIndex());
                    rightWheel.setAdapter(model.getRightItems());
                    rightWheel.setCurrentItem(model.getRightCurrentIndex());
                }

                // Called whether or not a selection change listener exists, with indices read
                // after any reload.
                if (changedListener != null) {
                    changedListener.onItemsChanged(
                            newValue ,
                        model.getCenterCurrentIndex(),
                        model.getRightCurrentIndex()
                    );
                }
            }
        });

        centerWheel = (WheelView) findViewById(R.id.pop_wv_center);
        centerWheel.setTextSelectorColor(SkinManager.getInstance().getColor(R.color.black_a));
        centerWheel.setAdapter(model.getCenterItems());
        centerWheel.setCurrentItem(model.getCenterCurrentIndex());
        centerWheel.setCyclic(model.isCenterCyclic());
        centerWheel.setOnScrollListener(new WheelView.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (scrollListener != null) {
                    scrollListener.onItemsSelected(
                            model.getLeftCurrentIndex(),
                            wheel.getCurrentItem(),
                            model.getRightCurrentIndex()
                    );
                }
            }
        });
        centerWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                model.setCenterCurrentIndex(newValue);

                WheelSelectedChangeListener listener = model.getSelectedChangeListener();
                if (listener != null) {
                    listener.onSelectedChanged(
                            model.getLeftValues()[model.getLeftCurrentIndex()],
                            model.getCenterValues()[newValue],
                            model.getRightValues()[model.getRightCurrentIndex()]
                    );
                    // A center change reloads only the right wheel. The left wheel is never
                    // reloaded here.
                    rightWheel.setAdapter(model.getRightItems());
                    rightWheel.setCurrentItem(model.getRightCurrentIndex());
                }
                if (changedListener != null) {
                    changedListener.onItemsChanged(model.getLeftCurrentIndex(),
                        newValue ,
                        model.getRightCurrentIndex()
                    );
                }
            }
        });

        rightWheel = (WheelView) findViewById(R.id.pop_wv_right);
        rightWheel.setTextSelectorColor(SkinManager.getInstance().getColor(R.color.black_a));
        rightWheel.setAdapter(model.getRightItems());
        rightWheel.setCurrentItem(model.getRightCurrentIndex());
        rightWheel.setCyclic(model.isRightCyclic());
        rightWheel.setOnScrollListener(new WheelView.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (scrollListener != null) {
                    scrollListener.onItemsSelected(
                            model.getLeftCurrentIndex(),
                            model.getCenterCurrentIndex(),
                            wheel.getCurrentItem()
                    );
                }
            }
        });
        rightWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                model.setRightCurrentIndex(newValue);

                // A right change reloads nothing, because no column depends on it.
                WheelSelectedChangeListener listener = model.getSelectedChangeListener();
                if (listener != null) {
                    listener.onSelectedChanged(
                            model.getLeftValues()[model.getLeftCurrentIndex()],
                            model.getCenterValues()[model.getCenterCurrentIndex()],
                            model.getRightValues()[newValue]
                    );
                }
                if (changedListener != null) {
                    changedListener.onItemsChanged(model.getLeftCurrentIndex(),
                            model.getCenterCurrentIndex(),
                            newValue );
                }
            }
        });
    }

    /**
     * Cancel dismisses the dialog whatever autoDismiss is set to, then calls both the index
     * listener and the value listener if they are set.
     */
    private void onCancel() {
        confirmed = false;
        dismiss();
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        if (valueCancelListener != null) {
            valueCancelListener.onCancel();
        }
    }

    /**
     * An exception, for example an index past the end of an other-items array, is printed, and any
     * callbacks after the failing step are skipped.
     */
    private void onConfirm() {
        try {
            confirmed = true;
            if (autoDismiss) {
                dismiss();
            }
            if (confirmListener != null) {
                confirmListener.onItemsSelected(
                        model.getLeftCurrentIndex(),
                        model.getCenterCurrentIndex(),
                        model.getRightCurrentIndex()
                );
            }
            if (valueConfirmListener != null) {
                // Value confirmation reads the parallel other-items arrays at the selected
                // indices, not the displayed item strings.
                String leftValue = model.getLeftModel().getOtherItems()[model.getLeftCurrentIndex()];
                String centerValue = model.getCenterModel().getOtherItems()[model.getCenterCurrentIndex()];
                String rightValue = model.getRightModel().getOtherItems()[model.getRightCurrentIndex()];

                valueConfirmListener.onValuesSelected(
                        leftValue,
                        centerValue,
                        rightValue
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public ThreeWheelDialog(Context context,  ThreeWheelModel model) {
        super(context, model);
    }

    public ThreeWheelDialog(Context context, int style,  ThreeWheelModel model) {
        super(style, context, model);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_layout_wheel_3;
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    @Override
    public void bindArgs(Object... args) {
        // Throws ClassCastException if the first argument is not a ThreeWheelModel.
        model = (ThreeWheelModel) args[0];
    }

    /**
     * initTitleBar and initWheels both read the model, so bindArgs must have run before this.
     */
    @Override
    public void initViews(Object... args) {
        initTitleBar();
        initWheels();
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                confirmed = false;
            }
        });
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /**
     * Each wheel's width percent is its weight divided by the sum of the three weights. Weights of
     * 1, 2 and 1 add up to 4 and give 0.25, 0.5 and 0.25. The wheels must already exist and use
     * PercentRelativeLayout layout params, so call this after initViews.
     */
    public void setWheelWeights(float wLeftWeight, float wCenterWeight, float wRightWeight) {
        float total = wLeftWeight + wCenterWeight + wRightWeight;
        PercentRelativeLayout.LayoutParams leftParams = (PercentRelativeLayout.LayoutParams) leftWheel.getLayoutParams();
        leftParams.getPercentLayoutInfo().widthPercent = wLeftWeight / total;
        leftWheel.setLayoutParams(leftParams);

        PercentRelativeLayout.LayoutParams centerParams = (PercentRelativeLayout.LayoutParams) centerWheel.getLayoutParams();
        centerParams.getPercentLayoutInfo().widthPercent = wCenterWeight / total;
        centerWheel.setLayoutParams(centerParams);

        PercentRelativeLayout.LayoutParams rightParams = (PercentRelativeLayout.LayoutParams) rightWheel.getLayoutParams();
        rightParams.getPercentLayoutInfo().widthPercent = wRightWeight / total;
        rightWheel.setLayoutParams(rightParams);

        // requestLayout makes the changed percent values take effect in the next layout pass.
        leftWheel.requestLayout();
        centerWheel.requestLayout();
        rightWheel.requestLayout();
    }

    public void setCancelListener(WheelCallBackListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setCancelValueListener(WheelCallBackValueListener cancelListener) {
        this.valueCancelListener = cancelListener;
    }

    /**
     * Before initViews the text is dropped, but the listener is still stored.
     */
    public void setCancelText(String cancelText, WheelCallBackListener listener) {
        if (titleBarManager != null) {
            titleBarManager.setCancelText(cancelText);
        }
        setCancelListener(listener);
    }

    public void setCancelValueText(String cancelText, WheelCallBackValueListener listener) {
        if (titleBarManager != null) {
            titleBarManager.setCancelText(cancelText);
        }
        setCancelValueListener(listener);
    }

    public void setConfirmListener(WheelCallBackListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setConfirmValueListener(WheelCallBackValueListener confirmValueListener) {
        this.valueConfirmListener = confirmValueListener;
    }

    public void setConfirmText(String confirmText, WheelCallBackListener listener) {
        setConfirmListener(listener);
        if (titleBarManager != null) {
            titleBarManager.setOkText(confirmText);
        }
    }

    public void setConfirmValueText(String confirmText, WheelCallBackValueListener listener) {
        if (titleBarManager != null) {
            titleBarManager.setOkText(confirmText);
        }
        setConfirmValueListener(listener);
    }

    public void setScrollListener(WheelCallBackListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setChangedListener(WheelDialogChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    /**
     * Any wheel not yet created is skipped, so calling this before initViews changes nothing.
     */
    public void setCurrentItems(int left, int center, int right) {
        if (leftWheel != null) {
            leftWheel.setCurrentItem(left);
        }
        if (rightWheel != null) {
            rightWheel.setCurrentItem(right);
        }
        if (centerWheel != null) {
            centerWheel.setCurrentItem(center);
        }
    }
}
