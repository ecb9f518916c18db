/*
 * Shows a full-screen popup over a three-column grid of categories that the user toggles on and
 * off, keeping the chosen ids in selectedItems. setItems must be called before the grid has an
 * adapter. Each row bind reads selectedItems to style its row, and each tap writes back to it.
 * Confirming joins the ids with commas and passes them to the listener after dismissing, while
 * tapping the outer area calls onReset and slides the panel up before dismissing.
 * showWithAnimation slides the panel down, and showAsDropDown sizes the window to the space below
 * its anchor.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.quavolix.eco.model.SearchResultModel.CategoryModel;
import com.oblatia.framework.skin.SkinManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PopView extends PopupWindow {

	private ScrollRecyclerView recyclerView;
	private FilterAdapter adapter;
	private TextView resetView, okView;
	private View contentView;
	private RelativeLayout rootLayout;
	private boolean isAnimating;
	private boolean isCleared;
	private View outsideView;
	private OnFilterListener filterListener;
	/**
	 * Ids of the picked categories as strings, in the order they were picked; the rows, the reset
	 * button and the confirm button all read or change this one list.
	 */
	private List<String> selectedItems = new LinkedList<>();
	private Context context;

	public PopView(Context context) {
		this.context = context;
		initViews();
		setListeners();
	}

	private void setListeners() {
		outsideView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the listener is told; selectedItems is not cleared here.
				if(null != filterListener)
					filterListener.onReset();
				dismissWithAnimation();
			}
		});

		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "ssspjg-qdxs");
				// Joins the ids with commas and no trailing comma: ["3", "7"] gives "3,7", and an
				// empty selection gives "".
				StringBuilder sb = new StringBuilder();
				int size = selectedItems.size();
				for (int i = 0; i < size; i++) {
					if(i != (size - 1)){
						sb.append( selectedItems.get(i) + ",");
					}else{
						sb.append( selectedItems.get(i));
					}
				}
				// Plain dismiss, so the window closes without the slide-out, and before onFilter
				// runs.
				dismiss();
				if(null != filterListener)
					filterListener.onFilter(sb.toString());
			}
		});

		resetView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isCleared flips on every tap, and only a tap that turns it on empties the
				// selection; styling any selected row sets it back to false. Setting the same
				// adapter again rebinds every row, so each row rereads selectedItems and shows the
				// new state.
				isCleared = !isCleared;
				if(isCleared) selectedItems.clear();
				if(null != adapter)
					recyclerView.setAdapter(adapter);
			}
		});
		// The window is already gone when this runs, so no slide-out is started; the panel
		// animation is cleared so the next show starts fresh.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				rootLayout.clearAnimation();
			}
		});
	}

	private void initViews() {
		contentView = ViewUtil.chooseInflater(context).inflate(R.layout.pop_filter, null);
		recyclerView = (ScrollRecyclerView) contentView.findViewById(R.id.pop_recyclerview);
		resetView = (TextView) contentView.findViewById(R.id.pop_reset);
		okView = (TextView) contentView.findViewById(R.id.pop_Ok);
		rootLayout = (RelativeLayout) contentView.findViewById(R.id.pop_root);
		outsideView = contentView.findViewById(R.id.pop_outside);
		// Three columns, and each category takes one cell since the adapter sets no span sizes.
		recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
		recyclerView.addItemDecoration(new PopItemDecoration());
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setTouchable(true);
		setOutsideTouchable(true);
		// A fully transparent background, so only the inflated layout is seen over the screen.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void dismissWithAnimation(){
		// Moves the panel from its place to one full panel height above it, over 300 ms; fillAfter
		// holds it there until dismiss runs.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation
				.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		animation.setDuration(300);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The outer area ignores taps while sliding, so repeated taps cannot start a
				// second slide or a second onReset call.
				outsideView.setClickable(false);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				outsideView.setClickable(true);
				// Dismissing fires the dismiss listener, which clears this held animation.
				dismiss();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		rootLayout.startAnimation(animation);
	}

	public void setItems(List<CategoryModel> items) {
		// Selected ids that are not among the new items are dropped, so a filter reports only
		// ones the user can see.
		List<String> shownIds = new ArrayList<>();
		if (items != null) {
			for (CategoryModel item : items) {
				shownIds.add(item.id + "");
			}
		}
		// Example: a selection of ["1", "5"] with new ids 1 and 2 leaves ["1"]; null items empty
		// the selection.
		selectedItems.retainAll(shownIds);
		// The first call creates the adapter and attaches it; later calls swap the data on that
		// same adapter.
		if (null == adapter) {
			adapter = new FilterAdapter(items);
			recyclerView.setAdapter(adapter);
			return;
		}
		adapter.setNewData(items);
	}

	public void setOnFilterListener(OnFilterListener listener) {
		this.filterListener = listener;
	}

	public void showWithAnimation(){
		// Starts one panel height above and slides to its normal place in 300 ms. setAnimation
		// only attaches the animation, so it plays when the panel is next drawn, such as after the
		// window is shown.
		rootLayout.setVisibility(View.VISIBLE);
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation
				.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		rootLayout.setAnimation(animation);

	}

	/**
	 * onFilter receives the comma-joined ids from the confirm button, possibly an empty string;
	 * onReset fires when the outer area is tapped.
	 */
	public interface OnFilterListener{
		void onFilter(String items);
		void onReset();
	}

	public class FilterAdapter extends BaseQuickAdapter<CategoryModel, BaseViewHolder>{

		public FilterAdapter(List<CategoryModel> data) {
			super(R.layout.item_pop, data);
		}

		@Override
		public void convert(final BaseViewHolder viewHolder, final CategoryModel item) {
			final TextView textView = viewHolder.getView(R.id.tv_item);
			// Each row's selected flag is stored as a Boolean on its holder. Every bind sets it
			// from selectedItems, so it is never null and always matches this row's item.
			viewHolder.setAssociatedObject(selectedItems.contains(item.id + ""));
			textView.setText(item.name + "");
			updateItemStyle(textView, viewHolder, item);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips this row's flag and mirrors it in selectedItems before restyling, so
					// the list and the row stay in step.
					viewHolder.setAssociatedObject(!(boolean) viewHolder.getAssociatedObject());
					if((boolean) viewHolder.getAssociatedObject()){
						selectedItems.add(item.id + "");
					}else{
						selectedItems.remove(item.id + "");
					}
					updateItemStyle(textView, viewHolder, item);
				}
			});
		}

		/**
		 * Picks the style from the holder's flag. A selected row also switches the reset button to
		 * its red style and sets isCleared to false; an unselected row leaves the reset button as
		 * it is.
		 */
		private void updateItemStyle(TextView textView, BaseViewHolder viewHolder, CategoryModel item) {
			if((boolean) viewHolder.getAssociatedObject()){ // 选中
				textView.setBackgroundResource(R.drawable.red_solid);
				textView.setTextColor(mContext.getResources().getColor(R.color.white));
				resetView.setBackgroundResource(R.drawable.red_round_stroke_pop);
				resetView.setTextColor(mContext.getResources().getColor(R.color.red_b));
				isCleared = false;
			}else{// 未选中
				textView.setBackgroundResource(R.drawable.gray_round_stroke);
				SkinManager.getInstance().setTextColor(textView, R.color.black_at);
			}
		}
	}

	@Override
	public void showAsDropDown(View anchorView) {
		// From API 24 on, the height becomes the screen height minus the anchor's bottom on
		// screen, so the window covers only the area below it: a 1920 px screen with the anchor
		// ending at 400 px gives 1520. Older versions keep MATCH_PARENT.
		if (Build.VERSION.SDK_INT >= 24) {
			Rect rect = new Rect();
			anchorView.getGlobalVisibleRect(rect);
			int h = anchorView.getResources().getDisplayMetrics().heightPixels - rect.bottom;
			setHeight(h);
		}
		super.showAsDropDown(anchorView);
	}

}
