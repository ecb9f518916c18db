/*
 * Builds one row per QuestionWithCategoryDO for the question home list: a category image loaded by
 * URL and a nested ListView of that category's question titles, capped at three by TitleAdapter. A
 * tap on any title starts QuestionListActivity with the category's whole question list. Rows are
 * recycled through a ViewHolder kept in the view tag. Every bind replaces the nested adapter and
 * click listener, so a reused row shows only its current category. The list passed in is held by
 * reference, so the owner can refill it and call notifyDataSetChanged.
 */
package com.oblatia.youzijie.user.ui.my.question;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.data.QuestionWithCategoryDO;

import java.util.List;

public class QuestionWithCategoryAdapter extends BaseAdapter{

	private Context context;
	private List<QuestionWithCategoryDO> categories;

	public QuestionWithCategoryAdapter(Context context, List<QuestionWithCategoryDO> categories) {
		this.context=context;
		this.categories=categories;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final QuestionWithCategoryDO category = (QuestionWithCategoryDO) getItem(position);
		ViewHolder holder;
		if (convertView ==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_question_with_category,parent,false);
			holder.bindViews(convertView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		ImageLoadParams imageLoadParams = new ImageLoadParams();
		// The same drawable is shown while the image loads and when loading fails.
		imageLoadParams.placeholder = imageLoadParams.failedPlaceholder = R.drawable.apk_quavolix_two;
		ImageLoader.getInstance().displayImage(context, holder.categoryImage, category.imageUrl, imageLoadParams, null);
		holder.categoryList.setAdapter(new TitleAdapter(category.questionList));
		// The listener captures this bind's final category; the tapped position is ignored, so
		// every title opens the same full list.
		holder.categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(context,QuestionListActivity.class);
				// The extra key must match what QuestionListActivity reads; no title extra is put.
				intent.putStringArrayListExtra("question_list",category.questionList);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder{
		//分类图片
		private LoaderImageView categoryImage;
		//分类名称
		private TextView categoryText;
		//更多
		private TextView moreText;
		//列表
		private ListView categoryList;

		private void bindViews( View convertView) {
			categoryImage = (LoaderImageView)convertView.findViewById(R.id.iv_category);
			categoryText = (TextView) convertView.findViewById(R.id.tv_category);
			moreText = (TextView) convertView.findViewById(R.id.tv_more);
			categoryList = (ListView) convertView.findViewById(R.id.lv);
		}
	}

	private class TitleAdapter extends BaseAdapter{

		private List<String> titles;

		public TitleAdapter(List<String> titles) {
			this.titles=titles;
		}

		@Override
		public int getCount() {
			// at most three titles
			int count=3;
			// Example: five titles give a count of 3, and two titles give 2; the titles list must
			// be non-null.
			if (titles.size()<=3){
				count=titles.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return titles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String title = (String) getItem(position);
			ViewHolder holder;
			if (convertView ==null){
				holder=new ViewHolder();
				// Title rows reuse the outer ViewHolder, so item_question_title must contain a
				// tv_category view for categoryText to be set.
				convertView=LayoutInflater.from(context).inflate(R.layout.item_question_title,parent,false);
				holder.bindViews(convertView);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			holder.categoryText.setText(title);
			return convertView;
		}

	}
}
