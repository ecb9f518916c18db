/*
 * Shows a bottom dialog with two side-by-side wheels, each filled from one half of a
 * TwoWheelModel, under a title bar whose OK and cancel buttons close the dialog and report back.
 * setupViews builds the title bar and then the wheels, so the wheels and the title bar manager
 * stay null until it runs. Each wheel's changing listener writes the new index straight into the
 * model, and confirm reads the selection back from the model rather than from the wheels. The
 * optional scroll listener instead receives both wheels' current items each time either wheel
 * stops scrolling.
 */
package com.oblatia.framework.ui.widgets.wheel;

import android.content.Context;
import android.view.View;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.R;

/**
 * @描述： 两个滚轮
 */
public class TwoWheelDialog extends BaseBottomDialog implements View.OnClickListener {

    private WheelView leftWheel;
    private WheelView rightWheel;
    /**
     * Set only in parseArguments, from the first argument; it is read when the views are built and
     * again on confirm, and the wheels write their indices back into it.
     */
    TwoWheelModel model;
    private WheelCallBackListener cancelListener;
    private WheelCallBackListener confirmListener;
    private WheelCallBackListener scrollListener;
    /**
     * Null until initTitleBar runs, which is why the WithTitle setters check it before changing
     * button text.
     */
    private BottomDialogTitleBarManager titleBarManager;

    public TwoWheelDialog(Context context, int styleId, TwoWheelModel model) {
        super(styleId, context, model);
    }

    public TwoWheelDialog(Context context, TwoWheelModel model) {
        super(context, model);
    }

    private void initTitleBar() {
        titleBarManager = new BottomDialogTitleBarManager(getRootView());
        titleBarManager.setTitle(model.getTitle());
        titleBarManager.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleConfirm();
            }
        });
        titleBarManager.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCancel();
            }
        });
        // Wheels are built only after the title bar is set up, as the last step of setupViews.
        initWheels();
    }

    private void initWheels() {
        leftWheel = (WheelView) findViewById(R.id.pop_wv_left);
        leftWheel.setTextSelectorColor(SkinManager.getInstance().getColor(R.color.black_a));
        leftWheel.setAdapter(model.getLeftItems());
        // The stored index is applied before the changing listener is added below, so this initial
        // positioning reaches no changing listener of this dialog.
        leftWheel.setCurrentItem(model.getLeftIndex());
        leftWheel.setCyclic(model.isLeftCyclic());
        leftWheel.setOnScrollListener(new WheelView.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (scrollListener != null) {
                    // Pairs the settled left item with the right wheel's current item, so the
                    // callback always gets both positions, not just the wheel that moved.
                    scrollListener.onSelected(wheel.getCurrentItem(), rightWheel.getCurrentItem());
                }
            }
        });
        leftWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Keeps the model in step with each change; for example, moving the left wheel
                // from 2 to 5 sets the left index to 5, which handleConfirm later reports.
                model.setLeftIndex(newValue);
            }
        });

        rightWheel = (WheelView) findViewById(R.id.pop_wv_right);
        rightWheel.setTextSelectorColor(SkinManager.getInstance().getColor(R.color.black_a));
        rightWheel.setAdapter(model.getRightItems());
        rightWheel.setCurrentItem(model.getRightIndex());
        rightWheel.setCyclic(model.isRightCyclic());
        rightWheel.setOnScrollListener(new WheelView.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (scrollListener != null) {
                    scrollListener.onSelected(leftWheel.getCurrentItem(), wheel.getCurrentItem());
                }
            }
        });
        rightWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                model.setRightIndex(newValue);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_layout_wheel_2;
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    @Override
    public void parseArguments(Object... args) {
        // Expects a TwoWheelModel as the first argument; another type throws ClassCastException
        // and an empty argument list throws ArrayIndexOutOfBoundsException.
        model = (TwoWheelModel) args[0];
    }

    @Override
    public void setupViews(Object... args) {
        initTitleBar();
    }

    private void handleCancel() {
        dismiss();
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    private void handleConfirm() {
        // Dismisses before notifying, so the callback runs after dismiss has been called; the
        // reported indices come from the model, which the changing listeners keep current.
        dismiss();
        if (confirmListener != null) {
            confirmListener.onSelected(model.getLeftIndex(), model.getRightIndex());
        }
    }

    public void setCancelListener(WheelCallBackListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * The listener is stored even when the title bar is not built yet, but the cancel text is
     * applied only if titleBarManager already exists.
     */
    public void setCancelListenerWithTitle(String title, WheelCallBackListener cancelListener) {
        this.cancelListener = cancelListener;
        if (titleBarManager != null) {
            titleBarManager.setCancelText(title);
        }
    }

    public void setConfirmListener(WheelCallBackListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setConfirmListenerWithTitle(String title, WheelCallBackListener confirmListener) {
        this.confirmListener = confirmListener;
        if (titleBarManager != null) {
            titleBarManager.setOkText(title);
        }
    }

    public void setScrollListener(WheelCallBackListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Moves the wheels only once they exist; called before setupViews this does nothing, and the
     * model's indices are not written directly here.
     */
    public void setSelection(int leftIndex, int rightIndex) {
        if (leftWheel != null) {
            leftWheel.setCurrentItem(leftIndex);
        }
        if (rightWheel != null) {
            rightWheel.setCurrentItem(rightIndex);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
