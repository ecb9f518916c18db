/*
 * Shows a list of mark entries as swipeable pages of nine items, each page a three-column grid,
 * with a dot indicator, and tracks which single entry is selected. setData finds the child views,
 * cuts the list into pages and locates the entry already flagged as selected. It then builds one
 * grid per page between two empty padding pages, followed by the dots and the pager. A click on a
 * grid moves the isSelect flag from the old entry to the new one, refreshes the affected adapters
 * and notifies the listeners. The operate button toggles the mark container, first hiding the soft
 * keyboard when an activity is set.
 */
package com.oblatia.framework.ui.views.mark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.expression.adapter.ViewPagerAdapter;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class MarkLayout extends RelativeLayout implements OnItemClickListener, OnClickListener {

	private Context context;
	private ViewPager viewPager;
	private LinearLayout dotsLayout;

	private ArrayList<ImageView> dotViews;

	private ArrayList<View> pageViews;

	private ImageButton operateButton; //操作控制
	private View markView; //标签表情容器
	private OnItemClickListener itemClickListener; //表情点击
	private OnCorpusSelectedListener corpusListener; // 语料选择监听器（可以不设）
	private OnMarkViewShowListener markViewShowListener;
	private Activity activity;

	/**
	 * Entries per page; with three grid columns a full page has three rows.
	 */
	private int pageSize = 9;
	/**
	 * One list per page, each holding the same model objects as data, because subList and addAll
	 * copy only references.
	 */
	private List<List<BlockMarkModel>> pages = new ArrayList<List<BlockMarkModel>>();
	private List<BlockMarkModel> data = new ArrayList<BlockMarkModel>();

	private List<MarkAdapter> adapters;

	/**
	 * Zero-based grid page now in view, which is the pager index minus one because of the leading
	 * padding page.
	 */
	private int currentPage = 0;
	/**
	 * Page of the selected entry, paired with selectedPosition inside that page; a position of -1
	 * means nothing is selected.
	 */
	private int selectedPage = 0;
	private int selectedPosition = -1;

	private String helpTips;

	public MarkLayout(Context context) {
		super(context);
		this.context = context;
	}

	
	public MarkLayout(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
		this.context = context;
	}

	public MarkLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * 设置标签数据
	 */
	public void setData(List<BlockMarkModel> list) {
		try {
			// The order matters: the views must be found before the pager is built, and the pages
			// and the selected location must exist before the grids, dots and pager are created.
			findViews();
			this.data = list;
			splitPages();
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 定位当前选中项
	 */
	private void locateSelected(List<BlockMarkModel> list) {
		// Only the first entry with isSelect set counts; if none is flagged, selectedPage and
		// selectedPosition keep their earlier values.
		int selected = -1;

		try {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isSelect) {
					selected = i;
					break;
				}
			}
			if (selected >= 0) {
				// Both branches give selected / pageSize in integer division: for selected 10, 10
				// % 9 is 1, 10 / 9 is 1, ceil(1.1) is 2, minus 1 gives page 1, and the position 10
				// % 9 is 1.
				selectedPage = selected % pageSize == 0 ? selected / pageSize : (int) Math.ceil(selected / pageSize + 0.1) - 1;
				selectedPosition = selected % pageSize;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isShowing() {
		// Returns false when the container was not found in the layout.
		if (markView == null) {
			return false;
		}
		return markView.getVisibility() == View.VISIBLE;
	}

	public View getMarkView() {
		return markView;
	}

	private void findViews() {
		viewPager = (ViewPager) this.findViewById(R.id.vp_contains);
		dotsLayout = (LinearLayout) this.findViewById(R.id.llDotsLayout);
		markView = this.findViewById(R.id.ll_markchoose);
	}

	/**
	 * 填充ViewPager的数据适配器
	 */
	private void createPageViews() {
		try {
			pageViews = new ArrayList<View>();
			// A transparent empty page sits before the grids and another after them, so grid page
			// i is at pager index i + 1.
			View dummyView = new View(context);
			dummyView.setBackgroundColor(Color.TRANSPARENT);
			pageViews.add(dummyView);

			adapters = new ArrayList<MarkAdapter>();

			for (int i = 0; i < pages.size(); i++) {
				GridView gridView = new GridView(context);

				// Each grid gets its own adapter, kept in adapters at the same index as its page;
				// onItemClick and getSelectedModel look entries up by that index.
				MarkAdapter adapter = new MarkAdapter(context, pages.get(i));
				gridView.setAdapter(adapter);
				this.adapters.add(adapter);
				gridView.setOnItemClickListener(this);
				gridView.setNumColumns(3);
				gridView.setBackgroundColor(Color.TRANSPARENT);
				gridView.setHorizontalSpacing(DeviceUtils.dpToPx(context, 16));
				gridView.setVerticalSpacing(DeviceUtils.dpToPx(context, 8));
				gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				gridView.setCacheColorHint(0);
				gridView.setPadding(DeviceUtils.dpToPx(context, 10), 0, DeviceUtils.dpToPx(context, 10), 0);
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				gridView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				gridView.setGravity(Gravity.CENTER);
				pageViews.add(gridView);
			}

			View dummyleftView = new View(context);
			dummyleftView.setBackgroundColor(Color.TRANSPARENT);
			pageViews.add(dummyleftView);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 点击条目事件
	 */
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		try {
			// Every grid shares this listener, so the clicked position is paired with currentPage.
			// Clicking the entry that is already selected returns early and calls no listener.
			int adapterId = currentPage;
			if (adapterId == selectedPage && position == selectedPosition) {
				return;
			}

			((BlockMarkModel) adapters.get(adapterId).getItem(position)).isSelect = true;
			// Skipped when nothing was selected before, since -1 is not an item position.
			if (selectedPosition >= 0) {
				((BlockMarkModel) adapters.get(selectedPage).getItem(selectedPosition)).isSelect = false;
			}

			// The current page always redraws; the previously selected page also redraws only when
			// it differs, and then the selection moves to the current page.
			adapters.get(currentPage).notifyDataSetChanged();
			if (currentPage != selectedPage) {
				adapters.get(selectedPage).notifyDataSetChanged();
				selectedPage = currentPage;
			}

			selectedPosition = position;

			if (corpusListener != null) {
				corpusListener.onCorpusSelected((BlockMarkModel) adapters.get(currentPage).getItem(position));
			}
			// The corpus listener is optional and fires first; this item listener is called
			// without a null check, so it has to be set before any click.
			itemClickListener.onItemClick(adapterView, view, position, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取选中的数据
	 */
	public BlockMarkModel getSelectedModel() {
		BlockMarkModel model = null;

		try {
			// Returns null when no entry is selected, or when the lookup throws and the exception
			// is caught.
			if (selectedPosition == -1) {
				return model;
			}

			model = (BlockMarkModel) adapters.get(selectedPage).getItem(selectedPosition);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return model;
	}

	/**
	 * 设置监听事件
	 * 
	 * @param itemClickListener
	 */
	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * 分配数据条目到多个页面
	 */
	private void splitPages() {
		try {
			pages.clear();

			// Rounds up: 10 entries give 10 / 9 = 1, and ceil(1.1) = 2 pages; 18 entries give
			// exactly 2; an empty list gives 0 pages and so no grids.
			int pageCount = data.size() % pageSize == 0 ? data.size() / pageSize : (int) Math.ceil(data.size() / pageSize + 0.1);

			for (int i = 0; i < pageCount; i++) {
				pages.add(buildPageData(i));
			}

			// Runs after the pages are built, so selectedPage is set before setupViewPager opens
			// that page.
			locateSelected(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据页码生成数据
	 * 
	 * @param pageId
	 */
	private List<BlockMarkModel> buildPageData(int pageId) {
		List<BlockMarkModel> list = new ArrayList<BlockMarkModel>();

		try {
			// Page 1 covers indexes 9 to 17; the end is clamped to the list size, so the last page
			// may be shorter.
			int start = pageId * pageSize;
			int end = start + pageSize;
			end = end > data.size() ? data.size() : end;
			list.addAll(data.subList(start, end));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	private void initViews() {
		// createPageViews must run first, because the dots are counted from pageViews and the
		// pager's page listener reads dotViews.
		createPageViews();
		setupDots();
		setupViewPager();
	}

	private void setupViewPager() {
		try {
			viewPager.setAdapter(new ViewPagerAdapter(pageViews));
			// The pager index is offset by one for the leading padding page, so selected page 0
			// opens at pager index 1.
			viewPager.setCurrentItem((selectedPage + 1));
			drawPoint(selectedPage + 1);
			currentPage = selectedPage;
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageScrollStateChanged(int arg0) {
				}

				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				public void onPageSelected(int arg0) {
					try {
						currentPage = arg0 - 1;
						drawPoint(arg0);

						// With only the two padding pages there is no grid to move to.
						if (pageViews == null || pageViews.size() <= 2) {
							return;
						}
						// Landing on a padding page moves the pager to the neighbouring grid:
						// index 0 goes to 1, and the last index, which equals dotViews.size() - 1
						// because there is one dot per pager page, goes back by one.
						if (arg0 == dotViews.size() - 1 || arg0 == 0) {
							if (arg0 == 0) {
								viewPager.setCurrentItem(arg0 + 1);
								dotViews.get(1).setBackgroundResource(R.drawable.apk_sent_dot_up);
							} else {
								viewPager.setCurrentItem(arg0 - 1);
								dotViews.get(arg0 - 1).setBackgroundResource(R.drawable.apk_sent_dot_up);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupDots() {
		try {
			// Old dots are removed so that a later setData call does not append a second set.
			if (dotViews != null) {
				for (ImageView oldDot : dotViews) {
					dotsLayout.removeView(oldDot);
				}
			}
			dotViews = new ArrayList<ImageView>();
			int width = 16;
			int height = 16;
			int leftMargin = 10;
			int rightMargin = 10;

			for (int i = 0; i < pageViews.size(); i++) {
				ImageView dotView = new ImageView(context);
				dotView.setBackgroundResource(R.drawable.apk_sent_dot);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				lp.leftMargin = leftMargin;
				lp.rightMargin = rightMargin;
				lp.width = width;
				lp.height = height;
				dotsLayout.addView(dotView, lp);
				// One dot per pager page, but the dots of the two padding pages are hidden, and
				// the first grid's dot starts highlighted.
				if (i == 0 || i == (pageViews.size() - 1)) {
					dotView.setVisibility(View.GONE);
				}
				if (i == 1) {
					dotView.setBackgroundResource(R.drawable.apk_sent_dot_up);
				}
				dotViews.add(dotView);
			}

			// The indicator is shown only when there is more than one grid page.
			if (pages.size() > 1) {
				dotsLayout.setVisibility(View.VISIBLE);
			} else {
				dotsLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void drawPoint(int index) {
		try {
			// Starts at 1 because dot 0 belongs to the leading padding page; index is a pager
			// index, so grid page p is highlighted by passing p + 1.
			for (int i = 1; i < dotViews.size(); i++) {
				if (index == i) {
					dotViews.get(i).setBackgroundResource(R.drawable.apk_sent_dot_up);
				} else {
					dotViews.get(i).setBackgroundResource(R.drawable.apk_sent_dot);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		v.getId();
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setIbOperate(ImageButton ibOperate) {
		this.operateButton = ibOperate;
		this.operateButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				try {
					// Hiding is immediate, while showing first hides the soft keyboard when an
					// activity is set.
					if (markView.getVisibility() == View.VISIBLE) {
						markView.setVisibility(View.GONE);
						if(markViewShowListener != null){
							markViewShowListener.onHide();
						}
					} else {
						if (activity!=null && DeviceUtils.isInputMethodActive(activity)) {
							DeviceUtils.hideInputMethod(activity);
						}
			            // Showing waits 50 ms after the keyboard request; the Handler posts to the
			            // looper of the thread handling the click.
			            new Handler().postDelayed(new Runnable() {
			                public void run() {
			        			markView.setVisibility(View.VISIBLE);
			        			markView.bringToFront();
			        			if(markViewShowListener != null){
			        				markViewShowListener.onShow();
			        			}
			                }
			            }, 50);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public boolean showMarkView() {
		try {
			if (markView == null)
				return false;
			// Unlike the button path, this shows the container at once with no delay; it returns
			// true only when the container was hidden and is now shown.
			if (markView.getVisibility() != View.VISIBLE) {
				if(activity!=null && DeviceUtils.isInputMethodActive(activity))
					DeviceUtils.hideInputMethod(activity);
				markView.setVisibility(View.VISIBLE);
				markView.bringToFront();
				if (markViewShowListener != null) {
					markViewShowListener.onShow();
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public boolean hideMarkView() {
		try {
			if (markView == null)
				return false;
			// Returns true only when the container was visible and has now been hidden; it returns
			// false when the container is missing or already hidden.
			if (markView.getVisibility() == View.VISIBLE) {
				markView.setVisibility(View.GONE);
				if (markViewShowListener != null) {
					markViewShowListener.onHide();
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Finds the child views as soon as the XML children exist, so isShowing and the show and
		// hide methods work before setData is called.
		findViews();
	}

	/**
	 * 监听语料选择
	 * 需要特殊处理的可以设置此监听器，如设值输入框内容
	 */
	public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
		corpusListener = listener;
	}

	/**
	 * @param onMarkViewShowListener the onMarkViewShowListener to set
	 */
	public void setOnMarkViewShowListener(OnMarkViewShowListener onMarkViewShowListener) {
		this.markViewShowListener = onMarkViewShowListener;
	}

	public interface OnCorpusSelectedListener {
		public void onCorpusSelected(BlockMarkModel corpusModel);

		public void onCorpusCleared();
	}

	public interface OnMarkViewShowListener {
		public void onShow();

		public void onHide();
	}

	public void setHelpTips(String tips) {
		this.helpTips = tips;
	}
}
