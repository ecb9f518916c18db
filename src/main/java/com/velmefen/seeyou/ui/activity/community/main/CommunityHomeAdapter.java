/*
 * Shows one list with two sections, joined blocks first and recommended blocks after, and handles
 * taps and long presses on each row. refreshBlocks copies new data into the two lists it holds and
 * sets each block's is_joined flag, and that flag then decides the row type. getView works out
 * each row's section header, separator and "add more" footer from its position relative to
 * joinedBlocks.size(), records analytics, and opens the block page on tap. Join, quit and
 * pin-to-top requests are not carried out here but passed to OverWidthSwipeViewListener, so
 * setListener must be called for those actions to take effect.
 */
package com.velmefen.seeyou.ui.activity.community.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.SwitchCommunityTabEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 在这里实现点击逻辑
 */
@SuppressLint("ResourceAsColor")
public class CommunityHomeAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Activity activity;

	/**
	 * refreshBlocks and getView call methods on both lists without a null check, so the lists
	 * given to the constructor must be non-null and modifiable; they are the caller's own lists,
	 * changed in place.
	 */
	private List<BlockModel> joinedBlocks;
	private List<BlockModel> recommendBlocks;

	private final int viewTypeJoined = 1;
	private final int viewTypeRecommend = 2;

	public CommunityHomeAdapter(Activity activity, List<BlockModel> joinedBlocks, List<BlockModel> recommendBlocks) {
		super();

		this.activity = activity;
		this.joinedBlocks = joinedBlocks;
		this.recommendBlocks = recommendBlocks;
		inflater = ViewFactory.getInstance(this.activity).getLayoutInflater();
	}

	/**
	 * 刷新已加入和推荐的列表
	 */
	public void refreshBlocks(List<BlockModel> joinedBlocks, List<BlockModel> recommendBlocks) {

		// The old contents are dropped first; a null argument leaves that section empty.
		this.joinedBlocks.clear();
		this.recommendBlocks.clear();

		if (joinedBlocks != null) {
			for (int i = 0; i < joinedBlocks.size(); i++) {
				BlockModel block = joinedBlocks.get(i);
				// Forcing is_joined here is what lets getItemViewType place each block in its
				// section, whatever value the model held before.
				block.is_joined = true;
				this.joinedBlocks.add(block);
			}
		}

		if (recommendBlocks != null) {
			for (int i = 0; i < recommendBlocks.size(); i++) {
				BlockModel block = recommendBlocks.get(i);
				block.is_joined = false;
				this.recommendBlocks.add(block);
			}

		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int totalCount = 0;
		if (joinedBlocks != null) {
			totalCount += joinedBlocks.size();
		}
		if (recommendBlocks != null) {
			totalCount += recommendBlocks.size();
		}
		return totalCount;
	}

	@Override
	public Object getItem(int position) {
		if (joinedBlocks != null) {
			// Positions 0 to joinedBlocks.size()-1 are joined blocks; later ones are offset into
			// the recommended list. Example: with 3 joined, position 5 returns
			// recommendBlocks.get(2).
			if (position <= joinedBlocks.size() - 1) {
				return joinedBlocks.get(position);
			} else {
				return recommendBlocks.get(position - joinedBlocks.size());
			}
		}
		return recommendBlocks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		BlockModel block = (BlockModel) getItem(position);
		// The type comes from the block's flag, not its position, so it matches the section only
		// while refreshBlocks has set is_joined to fit the list the block sits in.
		return block.is_joined ? viewTypeJoined : viewTypeRecommend;
	}

	/**
	 * Callback for actions the adapter does not perform itself: action 1 asks to quit a block and
	 * 2 to join it. onBlockTop receives the row position, which is also the index in joinedBlocks
	 * because joined rows come first.
	 */
	public interface OverWidthSwipeViewListener {
		/**
		 * 置顶
		 */
		public void onBlockTop(int position);

		/**
		 * 既有加入也有退出
		 *
		 * @param block
		 * @param action 1标识退出 2标识加入
		 */
		public void onBlockAction(BlockModel block, int action);
	}

	private OverWidthSwipeViewListener listener;

	public void setListener(OverWidthSwipeViewListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final BlockModel block = (BlockModel) getItem(position);

		final int itemViewType = getItemViewType(position);

		ViewHolder holder = null;

		if (view == null) {
			holder = new ViewHolder();

			view = inflater.inflate(R.layout.layout_community_recommend, null);

			holder.topImage = (ImageView) view.findViewById(R.id.imgMtop);
			holder.titleLayout = (RelativeLayout) view.findViewById(R.id.rlRecommendTitle);
			holder.quanText = (TextView) view.findViewById(R.id.tvRecommendQuan);
			holder.blockIcon = (LoaderImageView) view.findViewById(R.id.ivBlock);
			holder.blockTitle = (TextView) view.findViewById(R.id.tvBlockTitle);

			holder.todayUpdate = (TextView) view.findViewById(R.id.tvTodayUpdate);
			holder.newestTopic = (TextView) view.findViewById(R.id.tvNewestTopic);

			holder.line = (View) view.findViewById(R.id.line);

			holder.addImage = (ImageView) view.findViewById(R.id.imgAdd);

			holder.addMoreLayout = (RelativeLayout) view.findViewById(R.id.rl_add_more_circles);
			holder.addMoreText = (TextView) view.findViewById(R.id.tv_add_more_circles);
			holder.foundMoreText = (TextView) view.findViewById(R.id.tv_found_more_excellent);

			holder.titleBottomLine = (ImageView) view.findViewById(R.id.lineTitleBottom);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The title bar shows on the first row of each section: position 0, and position
		// joinedBlocks.size() when blocks are joined. topImage shows only above a recommended
		// section that follows joined rows. Example: with 2 joined, rows 0 and 2 show titles and
		// only row 2 shows topImage. Every branch sets visibility explicitly because recycled
		// views keep the previous row's state.
		if (joinedBlocks.size() > 0) {
			if (position == 0) {
				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.topImage.setVisibility(View.GONE);
			} else if (position == joinedBlocks.size()) {
				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.topImage.setVisibility(View.VISIBLE);
			} else {
				holder.titleLayout.setVisibility(View.GONE);
				holder.topImage.setVisibility(View.GONE);
			}
		} else {
			if (position == 0) {
				holder.titleLayout.setVisibility(View.VISIBLE);
			} else {
				holder.titleLayout.setVisibility(View.GONE);
			}
			holder.topImage.setVisibility(View.GONE);
		}

		//已加入列表的最后一项显示更多提示
		if (joinedBlocks.size() > 0 && position == joinedBlocks.size() - 1) {
			holder.addMoreLayout.setVisibility(View.VISIBLE);
			holder.addMoreLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AnalysisClickAgent.onEvent(activity.getApplicationContext(), "ttq-tjqz");
					YouMentEventUtils.getInstance().countEvent(activity.getApplicationContext(), 44);
					EventBus.getDefault().post(new SwitchCommunityTabEvent(SwitchCommunityTabEvent.Tab.TAB_MORE));				}
			});

		} else {
			holder.addMoreLayout.setVisibility(View.GONE);
		}

		// The separator is hidden on the list's last row and on the last joined row, where the
		// footer and the next section's header follow instead.
		if (position == getCount() - 1) {
			holder.line.setVisibility(View.GONE);
		} else if (position == joinedBlocks.size() - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}

		if (itemViewType == viewTypeJoined) {
			// The header counts joined blocks, e.g. "我的" plus the block title plus "(3)" for three
			// joined; the join button shows only on recommended rows.
			holder.quanText.setText("我的" + CommunityController.getBlockTitle(activity) + "(" + joinedBlocks.size() + ")");

			holder.addImage.setVisibility(View.GONE);
		} else {
			holder.quanText.setText("推荐" + CommunityController.getBlockTitle(activity));

			holder.addImage.setVisibility(View.VISIBLE);
		}

		if (StringUtils.isEmpty(block.icon2)) {
			holder.blockIcon.setImageResource(R.drawable.apk_quavolix_three);
		} else {
			ImageLoader.getInstance().displayImage(activity.getApplicationContext(), holder.blockIcon, block.icon2, R.drawable.apk_quavolix_three, R.drawable.apk_quavolix_three, 0, 0, true, ImageLoader.getImageSize(activity.getApplicationContext()), ImageLoader.getImageSize(activity.getApplicationContext()),null);
		}

		holder.blockTitle.setText(block.name);

		holder.newestTopic.setText(block.newest_topic_title);

		if (block.total_updates > 0) {
			holder.todayUpdate.setVisibility(View.VISIBLE);
			if (block.total_updates > 100000) {

				// Counts above 100000 are shown in units of 10000 with integer division, so 123456
				// becomes "12w"; exactly 100000 is still shown in full.
				holder.todayUpdate.setText("今日:" + block.total_updates / 10000 + "w");
			} else {
				holder.todayUpdate.setText("今日:" + block.total_updates);
			}
		} else {
			holder.todayUpdate.setVisibility(View.GONE);
		}

		// position and block are final values captured at each bind, so a recycled view's listener
		// is replaced every time with the current row's values.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YouMentEventUtils.getInstance().countEventWithValue(activity, 46, position + 1);

				CommunityBlockActivity.enterActivity(activity, block);

				//列表进入圈子
				if (getItemViewType(position) == viewTypeJoined) {
					AnalysisClickAgent.onEvent(activity.getApplicationContext(), "ttq-wdqz");

					try {
						HashMap<String, String> tags = new HashMap<String, String>();
						String selectedItem = StringUtils.valueOf(position + 1);
						tags.put("进入圈子数", selectedItem);
						AnalysisClickAgent.onEventWithAttributes(activity, "ttq-qz", tags);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					AnalysisClickAgent.onEvent(activity.getApplicationContext(), "ttq-tj");
				}
			}
		});

		bindListeners(block, view, holder, position);

		return view;
	}

	/**
	 * 绑定点击和长按的listener
	 */
	private void bindListeners(final BlockModel block, View view, ViewHolder holder, final int position) {
		// The empty click handler and a long press that returns true consume touches on the title
		// bar, so they do not reach the row's own click or long-press handlers.
		holder.titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		holder.titleLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {

				return true;
			}

		});

		holder.addImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//点加入按钮
				AnalysisClickAgent.onEvent(activity, "ttq-jr");

				YouMentEventUtils.getInstance().countEventWithValue(activity, 46, position + 1);
				YouMentEventUtils.getInstance().onEvent(activity.getApplicationContext(), "jrqz", -323, "她她圈首页");

				// Join is only reported to the listener; with no listener set, the tap records
				// analytics and nothing else.
				if (CommunityHomeAdapter.this.listener != null) {
					CommunityHomeAdapter.this.listener.onBlockAction(block, 2);
				}

			}
		});

		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				// The menu opens only for a joined block, a logged-in user (id above 0) and a
				// block that allows quitting; otherwise the long press is consumed with no effect.
				if (block.is_joined) {

					if (BeanManager.getInstance().getUserId(activity.getApplicationContext()) > 0 && !block.is_unable_quit) {
						List<BottomMenuModel> detalItemList = new ArrayList<BottomMenuModel>();

						// The first joined row is already on top, so it gets no pin entry; its
						// menu then holds only quit, which is why index 0 means different things
						// below.
						if (position > 0) {
							BottomMenuModel m = new BottomMenuModel();
							m.title = "置顶";
							detalItemList.add(m);
						}

						BottomMenuModel m = new BottomMenuModel();
						m.title = "退出";
						detalItemList.add(m);

						BottomMenuDialog dialog = new BottomMenuDialog(activity, detalItemList);
						dialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {
							@Override
							public void onSelect(int index, String text) {
								// Index 0 is pin for rows after the first but quit for row 0,
								// matching how the menu was built; index 1 exists only when pin
								// was added, so it is always quit.
								if (index == 0) {
									if (position > 0) {
										if (CommunityHomeAdapter.this.listener != null) {
											YouMentEventUtils.getInstance().onEvent(activity, "ttq-zd", -334, null);
											CommunityHomeAdapter.this.listener.onBlockTop(position);
										}
									} else {
										if (CommunityHomeAdapter.this.listener != null) {
											YouMentEventUtils.getInstance().onEvent(activity, "ttq-tc", -334, null);
											CommunityHomeAdapter.this.listener.onBlockAction(block, 1);
										}
									}
								} else if (index == 1) {
									if (CommunityHomeAdapter.this.listener != null) {
										YouMentEventUtils.getInstance().onEvent(activity, "ttq-tc", -334, null);
										CommunityHomeAdapter.this.listener.onBlockAction(block, 1);
									}
								}
							}
						});
						dialog.show();
					}
				}
				return true;
			}
		});
	}

	/**
	 * Holds one inflated row's views in its tag, so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		private ImageView topImage = null;
		RelativeLayout titleLayout = null;
		TextView quanText = null;
		ImageView addImage = null;

		RelativeLayout addMoreLayout;

		TextView addMoreText;

		TextView foundMoreText;
		View line = null;

		ImageView titleBottomLine = null;

		LoaderImageView blockIcon = null;

		TextView blockTitle = null;

		TextView todayUpdate = null;

		TextView newestTopic = null;
	}
}
