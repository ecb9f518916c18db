/*
 * Shows a full-screen popup with category chips in a grid for multi-select filtering.
 * setCategories loads the categories into the adapter, and each PopViewHolder reads and updates
 * the outer selectedIds list when it is bound and when it is tapped. The OK button dismisses the
 * popup and passes the selected ids, joined with commas, to the listener's onConfirm. Tapping the
 * outside area reports onOutsideClick, then slides the panel up before dismissing it.
 * showWithAnimation slides the panel down from above.
 */
package com.quavolix.eco.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.adapter.AbstractAdapter;
import com.quavolix.eco.holder.BaseViewHolder;
import com.quavolix.eco.model.SearchResultModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 分类筛选等
 */
public class PopView extends PopupWindow {
    private RelativeLayout rootLayout;
    private boolean animating;
    TextView resetButton;
    /**
     * Toggled by the reset button; each switch to true empties selectedIds, and selecting any chip
     * sets it back to false.
     */
    boolean showAll;
    ScrollGridView gridView;
    private TextView okButton;
    private View contentView;
    /**
     * Handed to FilterAdapter on the first setCategories call; later calls clear and refill this
     * same list in place.
     */
    private List<SearchResultModel.CategoryModel> categories = new ArrayList<>();
    FilterAdapter adapter;
    /**
     * Category ids as strings, in the order they were tapped; confirm joins them in that order.
     */
    List<String> selectedIds = new LinkedList<>();
    OnFilterListener filterListener;
    View outsideView;
    Context context;

    public PopView(Context context) {
        this.context = context;
        initViews();
        bindListeners();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_filter, null);
        gridView = (ScrollGridView) contentView.findViewById(R.id.pop_gridView);
        resetButton = (TextView) contentView.findViewById(R.id.pop_reset);
        okButton = (TextView) contentView.findViewById(R.id.pop_Ok);
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.pop_root);
        outsideView = contentView.findViewById(R.id.pop_outside);
        setContentView(contentView);
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
    }

    private void bindListeners() {
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterListener != null) {
                    filterListener.onOutsideClick();
                }
                // The listener is told about the outside tap first; the popup then stays visible
                // while the slide-out plays.
                dismissWithAnimation();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "ssspjg-qdxs");
                StringBuilder builder = new StringBuilder();
                // Joins the ids with commas and no trailing comma: ids "3" and "7" give "3,7", one
                // id gives just "3", and an empty selection gives "".
                int size = selectedIds.size();
                for (int i = 0; i < size; i++) {
                    if (i != size - 1) {
                        builder.append(selectedIds.get(i) + ",");
                    } else {
                        builder.append(selectedIds.get(i));
                    }
                }
                // The popup is dismissed before onConfirm runs, so the listener sees it already
                // closed and the dismiss listener has already cleared the panel animation.
                dismiss();
                if (filterListener != null) {
                    filterListener.onConfirm(builder.toString());
                }
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only turning showAll on clears the selection; turning it off leaves selectedIds
                // empty. Setting the same adapter again rebinds every chip, so their colors are
                // redrawn from selectedIds.
                showAll = !showAll;
                if (showAll) {
                    selectedIds.clear();
                }
                gridView.setAdapter(adapter);
            }
        });
        // Any dismiss, including one from a touch outside the window, clears the panel animation
        // so the next show starts fresh; the window is already gone, so no slide-out is started.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                rootLayout.clearAnimation();
            }
        });
    }

    public void setCategories(List<SearchResultModel.CategoryModel> categories) {
        // Selected ids that are not among the new categories are dropped, so confirm reports only
        // ones the user can see.
        List<String> shownIds = new ArrayList<>();
        for (SearchResultModel.CategoryModel category : categories) {
            // Built in the same string form the holders use, so id 12 becomes "12" and matches
            // entries in selectedIds.
            shownIds.add("" + category.id);
        }
        // For example, if "3" and "7" are selected and the new categories have ids 3 and 5, only
        // "3" is kept.
        selectedIds.retainAll(shownIds);
        if (this.categories != null) {
            this.categories.clear();
            this.categories.addAll(categories);
        }
        if (adapter == null) {
            adapter = new FilterAdapter(context, this.categories);
            gridView.setAdapter(adapter);
        } else {
            // Later calls give the new list to the existing adapter instead of creating another
            // one.
            adapter.updateItems(false, categories);
        }
    }

    public void showWithAnimation() {
        rootLayout.setVisibility(View.VISIBLE);
        // Moves the panel vertically from one panel height above its place (-1) down to its place
        // (0), with no horizontal change.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(300);
        // Keeps the panel at its final position after the 300 ms animation ends.
        animation.setFillAfter(true);
        // The animation is attached rather than started, so it runs when the panel is next drawn.
        rootLayout.setAnimation(animation);
    }

    public void dismissWithAnimation() {
        // The reverse slide: from its place (0) up by one full panel height (-1).
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The outside area stops taking taps during the slide, so repeated taps cannot
                // start a second slide-out and a second dismiss.
                outsideView.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Made clickable again before dismissing, so the next showing accepts outside
                // taps.
                outsideView.setClickable(true);
                // This dismiss fires the dismiss listener, which clears the finished animation.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootLayout.startAnimation(animation);
    }

    public void setOnFilterListener(OnFilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * Builds one PopViewHolder per item; all holders share the outer selectedIds and reset button.
     */
    public class FilterAdapter extends AbstractAdapter<SearchResultModel.CategoryModel> {

        public FilterAdapter(Context context, List<SearchResultModel.CategoryModel> items) {
            super(context, items);
        }

        @Override
        protected BaseViewHolder createHolder(Context context, int viewType) {
            return new PopViewHolder(context);
        }
    }

    public class PopViewHolder extends BaseViewHolder<SearchResultModel.CategoryModel> {
        public TextView textView;
        /**
         * Per-holder toggle state; every bind sets it from selectedIds, so it matches the bound
         * item.
         */
        public boolean selected;

        public PopViewHolder(Context context) {
            super(context);
        }

        @Override
        protected View createView() {
            View v = View.inflate(context, R.layout.item_pop, null);
            textView = (TextView) v.findViewById(R.id.tv_item);
            return v;
        }


        @Override
        protected void bindData(final SearchResultModel.CategoryModel model) {
            textView.setText("" + model.name);
            // The chip's color comes from selectedIds on every bind: red with white text when
            // selected, gray outline with dark text otherwise.
            selected = selectedIds.contains("" + model.id);
            textView.setBackgroundResource(selected ? R.drawable.red_solid : R.drawable.gray_round_stroke);
            textView.setTextColor(context.getResources().getColor(selected ? R.color.white : R.color.black_a));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting adds the id, marks the reset button red and clears showAll.
                    // Deselecting removes the id but leaves the reset button's look unchanged.
                    selected = !selected;
                    if (selected) {
                        selectedIds.add("" + model.id);
                        textView.setBackgroundResource(R.drawable.red_solid);
                        textView.setTextColor(context.getResources().getColor(R.color.white));
                        resetButton.setBackgroundResource(R.drawable.red_round_stroke_pop);
                        resetButton.setTextColor(context.getResources().getColor(R.color.red_bt));
                        showAll = false;
                    } else {
                        selectedIds.remove("" + model.id);
                        textView.setBackgroundResource(R.drawable.gray_round_stroke);
                        textView.setTextColor(context.getResources().getColor(R.color.black_a));
                    }
                }
            });
        }
    }

    /**
     * onConfirm receives the comma-joined ids, which is "" when nothing is selected.
     */
    public interface OnFilterListener {
        void onConfirm(String categoryIds);

        void onOutsideClick();
    }
}
