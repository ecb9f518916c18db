/*
 * Builds a bottom sheet menu from a list of BottomMenuModel. initViews takes the models and the
 * line limit handed up through the base constructor and finds the views. initData turns each model
 * into a clickable text line tagged with its index, and onClick maps a click back to that index. A
 * click always dismisses first and then reaches the listeners. Title and tip lines hide themselves
 * when given empty text, and each of the four listener fields is set on its own.
 */
package com.oblatia.framework.ui.widgets.dialog.bottomdialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.photo.listener.OnPhotoMenuListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu that slides up from the bottom: an optional title and tip, one line per model and a
 * cancel line. Picking a line closes it and tells the listeners its position, text and value;
 * cancelling tells the menu listener position -1.
 */
public class BottomMenuDialog extends BaseBottomDialog implements View.OnClickListener {

    public interface OnMenuSelectListener {
        void onItemSelected(int position, String title);
    }

    public interface OnSelectListener {
        void onValueSelected(int position, int value);
    }

    public interface OnAnalyzeListener {
        void onAnalyze(int type);
    }

    /**
     * Set only in initViews. They carry no initializer because Java runs field initializers after
     * the super constructor returns, and one would overwrite anything set during it.
     */
    private List<BottomMenuModel> models;
    private int itemMaxLines;
    private TextView titleView;
    private TextView tipsView;
    private LinearLayout itemLayout;
    private OnMenuSelectListener menuSelectListener;
    private OnSelectListener selectListener;
    private OnAnalyzeListener analyzeListener;
    private OnPhotoMenuListener photoMenuListener;

    /**
     * Passes 0 as the line limit, so item text is not capped.
     */
    public BottomMenuDialog(Activity activity, List<BottomMenuModel> models) {
        super(activity, models, 0);
    }

    /** itemMaxLines limits each line's text; titleMaxLines the title's. */
    public BottomMenuDialog(Activity activity, List<BottomMenuModel> models, int itemMaxLines, int titleMaxLines) {
        super(activity, models, itemMaxLines);
        // Needs titleView already found, so initViews must have run by the time super returns.
        titleView.setMaxLines(titleMaxLines);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_bottom_menu_dialog;
    }

    @Override
    public View createContentView() {
        return findViewById(R.id.rootView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initViews(Object... objs) {
        // A missing or null first argument gives an empty list, so initData adds no lines and only
        // cancel can be clicked.
        models = objs.length > 0 && objs[0] != null ? (List<BottomMenuModel>) objs[0] : new ArrayList<BottomMenuModel>();
        // The second argument must be an Integer, since it is unboxed here. 0 or less leaves item
        // lines uncapped, as initData shows.
        itemMaxLines = objs.length > 1 ? (Integer) objs[1] : 0;
        titleView = (TextView) findViewById(R.id.bottom_menu_title);
        tipsView = (TextView) findViewById(R.id.bottom_menu_tips);
        itemLayout = (LinearLayout) findViewById(R.id.bottom_menu_items);
        // Cancel shares onClick with the item lines; onClick tells it apart by view id and tells
        // the items apart by tag.
        findViewById(R.id.bottom_menu_cancel).setOnClickListener(this);
    }

    @Override
    public void initData(Object... objs) {
        // Clears earlier lines so that calling initData again rebuilds the list rather than
        // appending to it.
        itemLayout.removeAllViews();
        for (int i = 0; i < models.size(); i++) {
            BottomMenuModel model = models.get(i);
            TextView item = new TextView(getContext());
            item.setText(model.title);
            item.setGravity(Gravity.CENTER);
            // 50dp is converted to pixels and truncated: at a density of 2.75 that is 137.5, set
            // as 137.
            item.setMinHeight((int) (50 * getContext().getResources().getDisplayMetrics().density));
            item.setTextSize(16);
            if (itemMaxLines > 0) {
                item.setMaxLines(itemMaxLines);
            }
            // textColor is a colour resource id, not a colour value; 0 falls back to
            // R.color.black_a.
            item.setTextColor(getContext().getResources().getColor(
                    model.textColor != 0 ? model.textColor : R.color.black_a));
            item.setBackgroundResource(R.drawable.selector_trans_grey_bg);
            // onClick reads this boxed index back to find the model, so it matches only while
            // models is unchanged after initData.
            item.setTag(i);
            item.setOnClickListener(this);
            itemLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses before any listener runs, for cancel and items alike.
        dismiss();
        if (v.getId() == R.id.bottom_menu_cancel) {
            if (menuSelectListener != null) {
                // Only the menu listener hears cancel, with -1 and a null title; the value, photo
                // and analyze listeners get nothing.
                menuSelectListener.onItemSelected(-1, null);
            }
            return;
        }
        int position = (Integer) v.getTag();
        // Listeners run in a fixed order: menu, value, photo, analyze. The analyze listener
        // receives model.value as its type.
        BottomMenuModel model = models.get(position);
        if (menuSelectListener != null) {
            menuSelectListener.onItemSelected(position, model.title);
        }
        if (selectListener != null) {
            selectListener.onValueSelected(position, model.value);
        }
        if (photoMenuListener != null) {
            photoMenuListener.onPhotoMenuSelect(position, model.title);
        }
        if (analyzeListener != null) {
            analyzeListener.onAnalyze(model.value);
        }
    }

    public void setMenuTitle(String title) {
        titleView.setText(title);
        // Null or empty text hides the title line so it takes no space.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * Same as setMenuTitle.
     */
    public void setTitleText(String title) {
        setMenuTitle(title);
    }

    public void setTips(String tips) {
        tipsView.setText(tips);
        tipsView.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
    }

    public void setOnMenuSelectListener(OnMenuSelectListener listener) {
        this.menuSelectListener = listener;
    }

    /**
     * Sets the same field as setOnMenuSelectListener, so whichever is called last wins.
     */
    public void setMenuSelectListener(OnMenuSelectListener listener) {
        this.menuSelectListener = listener;
    }

    public void setSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    public void setAnalyzeListener(OnAnalyzeListener listener) {
        this.analyzeListener = listener;
    }

    public void setPhotoMenuListener(OnPhotoMenuListener listener) {
        this.photoMenuListener = listener;
    }
}
