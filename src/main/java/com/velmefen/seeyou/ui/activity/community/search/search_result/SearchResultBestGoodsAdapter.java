/*
 * Fills a LinearGrid with product cards for the goods section of search results. The constructor
 * derives one square size from the given width, used for both the card height and the picture, and
 * calls setLine(1) on the grid. setGoods copies the list and calls refresh on the grid, and
 * getCount and getView build one card per product. Each card shows the name, price, optional
 * promotion text, an optional struck-through original price, a purchase label and a picture loaded
 * through ImageLoader.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_result;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultGoodsModel;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;

public class SearchResultBestGoodsAdapter implements LinearGrid.GridAdapter {

	private Activity activity;
	private LinearGrid grid;
	private ImageLoadParams imageParams;
	private ArrayList<SearchResultGoodsModel> goods;
	private int itemSize;

	public SearchResultBestGoodsAdapter(Activity activity,LinearGrid grid, float maxSize) {
		this.activity = activity;
		itemSize = DeviceUtils.dip2px(activity,50.0f);//width and height
		// The float width is truncated to whole pixels and becomes the side of each square picture
		// and the card height; e.g. 334.7 gives 334.
		int width_height = (int) maxSize;
		itemSize = width_height;
		goods = new ArrayList<SearchResultGoodsModel>();
		this.grid = grid;
		grid.setLine(1);
		imageParams = new ImageLoadParams();
		imageParams.width = width_height;
		imageParams.height = width_height;
		imageParams.placeholder = R.color.black_f;
	}
	
	public void setGoods( ArrayList<SearchResultGoodsModel> goods )
	{
		// A null list keeps the current goods and skips the refresh; the copy means later changes
		// to the passed list are not shown.
		if( goods != null )
		{
			this.goods.clear();
			this.goods.addAll(goods ) ;
			grid.refresh(0);
		}
	}

	@Override
	public int getCount() {
		return goods == null ? 0 : goods.size();
	}

	@Override
	public View getView(int position, View view) {
		// A fresh card is inflated on every call; the passed view is used only for its Context
		// when the picture is loaded.
		View convertView = ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.layout_search_bestgoods_item, null);
		View body = convertView.findViewById(R.id.search_bestgoods_content_root_v);
		TextView title = (TextView) convertView.findViewById(R.id.search_bestgoods_title_tv);
		TextView price = (TextView) convertView.findViewById(R.id.search_bestgoods_money_tv);
		TextView promo_text = (TextView) convertView.findViewById(R.id.search_bestgoods_post_tv);
		TextView original_price = (TextView) convertView.findViewById(R.id.search_bestgoods_oldmoney_tv);
		TextView purchase_btn = (TextView) convertView.findViewById(R.id.search_bestgoods_buynum_tv);
		LoaderImageView headPic = (LoaderImageView) convertView.findViewById(R.id.search_bestgoods_head_iv);
		LinearLayout.LayoutParams params_body = (LinearLayout.LayoutParams) body.getLayoutParams();
		// Zero width with weight 1 lets the body take the row space left beside the picture.
		params_body.weight = 1.0f;
		params_body.width = 0;
		params_body.height = itemSize;
		body.setLayoutParams(params_body);
		
		LinearLayout.LayoutParams params_head = (LinearLayout.LayoutParams) headPic.getLayoutParams();
		params_head.height = itemSize;
		params_head.width = itemSize;
		headPic.setLayoutParams(params_head);
		
		// Replaces the paint flags so the original price is drawn struck through and anti-aliased.
		original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// The last card hides its separator line.
		if( position+1 == getCount()){
			View line_bestgoods_iv = convertView.findViewById(R.id.line_bestgoods_iv);
			line_bestgoods_iv.setVisibility(View.GONE);
		}
		SearchResultGoodsModel goodsModel = goods.get( position ) ;
		title.setText(goodsModel.name);
		price.setText( "￥"+goodsModel.vip_price);
		// Empty promotion text or original price hides that view instead of showing a blank or a
		// lone currency sign.
		if( TextUtils.isEmpty(goodsModel.promotion_text))
			promo_text.setVisibility(View.GONE);
		else
			promo_text.setText( goodsModel.promotion_text ) ;
		
		if( TextUtils.isEmpty( goodsModel.original_price ) )
			original_price.setVisibility(View.GONE );
		else
			original_price.setText( "￥" + goodsModel.original_price ) ;

		purchase_btn.setText(goodsModel.purchase_btn);
		
		// Loads the picture at the square size set in imageParams, with the placeholder colour
		// shown until it arrives.
		ImageLoader.getInstance().displayImage( view.getContext(), headPic, goodsModel.picture ,imageParams, null);
		
		return convertView;
	}

}
