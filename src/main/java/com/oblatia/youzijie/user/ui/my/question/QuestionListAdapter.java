/*
 * Turns a list of question strings into rows of item_question_list, each showing one string in its
 * tv_question text.
 */
package com.oblatia.youzijie.user.ui.my.question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.youzijie.user.R;

import java.util.List;

public class QuestionListAdapter extends BaseAdapter{
	private Context context;
	private List<String> items;

	/**
	 * The list is kept by reference, not copied, and must be non-null because getCount calls
	 * size() on it.
	 */
	public QuestionListAdapter(Context context, List<String> items) {
		this.context=context;
		this.items=items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String question = (String) getItem(position);
		ViewHolder holder;
		// A row is inflated and its holder stored as the tag only when no recycled view is
		// offered; recycled rows reuse that tag.
		if (convertView ==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_question_list,parent,false);
			holder.bindViews(convertView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.questionText.setText(question);
		return convertView;
	}

	private class ViewHolder{
		//问题
		private TextView questionText;
		private void bindViews(View convertView) {
			questionText=(TextView)convertView.findViewById(R.id.tv_question);
		}
	}
}
