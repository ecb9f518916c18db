/*
 * Adapter that renders MsgModel notices, each row showing a title, content, formatted update time
 * and an optional action label. It reads from the list object given to its constructor and keeps
 * no copy, so changes the caller makes to that list appear after notifyDataSetChanged. Rows are
 * recycled through a ViewHolder stored in each view's tag.
 */
package com.velmefen.seeyou.message.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.message.R;
import com.velmefen.seeyou.message.app.IconHolder;
import com.velmefen.seeyou.message.data.MsgModel;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.framework.biz.util.StringToolUtils;

import java.util.List;

public class MyNotifyAdapter extends BaseAdapter {

	private Activity activity ;
	private List<MsgModel> msgList ;
	@Override
	public Object getItem(int position) {
		return getMsgModel(position);
	}
	MyNotifyAdapter(Activity activity,List<MsgModel> msgList){
		this.activity = activity;
		this.msgList = msgList;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	public MsgModel getMsgModel(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int paramInt) {
		// Uses the message's topic_id as the row id instead of the position.
		return msgList.get(paramInt).message.topic_id;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// Only when there is no recycled view is a new row inflated and its holder stored in the
		// tag; a recycled view reuses the holder from its tag.
		if (view == null) {

			holder = new ViewHolder();
			view = LayoutInflater.from(activity).inflate(
					R.layout.layout_community_my_notify_list_item, viewGroup,
					false);
			holder.initViews(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final MsgModel model = msgList.get(position);
		bindTitle(model, holder);// 标题
		holder.contentView.setText(model.message.content);
		String time = DateUtils.formatDate(model.message.updated_date, false, 2, 0);
		holder.timeView.setText(time);

		bindAction(model, holder);// 申诉操作

		return view;
	}

	private class ViewHolder extends IconHolder {
		private TextView titleView;// 标题
		private TextView contentView;// 简介
		private TextView timeView;// 时间
		private LinearLayout actionLayout;
		private View lineView;
		private TextView actionView;

		private void initViews(View view) {
			timeView = (TextView) view.findViewById(R.id.tvTime);
			titleView = (TextView) view.findViewById(R.id.tvTitle);
			contentView = (TextView) view.findViewById(R.id.tvContent);
			actionLayout = (LinearLayout) view.findViewById(R.id.linearAction);
			lineView = view.findViewById(R.id.line);
			actionView = (TextView) view.findViewById(R.id.tvAction);
		}
	}

	private void bindAction(MsgModel model, ViewHolder holder) {
		try {
			// Only messages with a positive uri_type show the action area. Otherwise the action
			// area and its divider are hidden, which also resets rows recycled from an action row.
			if (model.message.uri_type > 0) {
				holder.actionLayout.setVisibility(View.VISIBLE);
				holder.lineView.setVisibility(View.VISIBLE);
				// A done notice shows the fixed appealed text instead of the message's url_title.
				if (model.is_done) {//申诉后
					holder.actionView.setText(activity.getString(R.string.you_appealed));
				} else {
					holder.actionView.setText(model.message.url_title);
				}
			} else {
				holder.actionLayout.setVisibility(View.GONE);
				holder.lineView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindTitle(MsgModel model, ViewHolder holder) {
		// An empty title falls back to the app name followed by the word for notice.
		if (StringToolUtils.isEmpty(model.message.title)) {
			holder.titleView.setText(activity.getResources().getString(
					R.string.app_name)
					+ "通知");
		} else {
			holder.titleView.setText("" + model.message.title);
		}
	}
}
