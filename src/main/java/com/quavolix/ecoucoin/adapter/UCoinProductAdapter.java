/*
 * Binds a list of product models to grid cells inflated from my_ucoin_mall_grid_item, and reuses
 * each cell's views through a ViewHolder stored as the view tag. The constructor computes one
 * square image size from the display width, and getView applies that size to every cell before it
 * loads the product image through loadImage. A product with a non-positive id keeps its cell's
 * space but is hidden. Prices pass through formatPrice before they are shown.
 */
package com.quavolix.ecoucoin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.ecoucoin.R;
import com.quavolix.ecoucoin.model.UCoinProductModel;
import com.oblatia.ecobase.adapter.EcoBaseAdapter;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class UCoinProductAdapter extends EcoBaseAdapter {
	/**
	 * getCount and getView read this list on every call, so they follow the caller's current
	 * contents.
	 */
	private List<UCoinProductModel> productList = new ArrayList<UCoinProductModel>();
	private Context context;
	private int spacePadding;
	private int imageSize;

	public UCoinProductAdapter(List<UCoinProductModel> productList, Context context) {
		this.productList = productList;
		this.context = context;

		spacePadding = this.context.getResources()
				.getDimensionPixelSize(R.dimen.space_xs);
		// Division binds before subtraction, so this is half the display width minus 10 dp: a 1080
		// px display at density 3 gives 540 - 30 = 510 px.
		int intWidth = (DeviceUtils.getDisplayWidth(this.context.getApplicationContext())) / 2-DeviceUtils.dpToPx(this.context.getApplicationContext(), 10);// 计算宽度
		imageSize = intWidth;

	}

	/**
	 * Shows the no-image drawable for a url StringUtils.j rejects, so a recycled cell does not
	 * keep the image it last showed.
	 */
	private void loadImage(Context context, LoaderImageView imageView,
			String url, int width, int height) {
		if (!StringUtils.isEmpty(url)) {
			ImageLoadParams params = new ImageLoadParams();
			params.a = R.drawable.apk_quavolix_two;
			params.d = R.color.black_b;
			params.b = R.drawable.apk_remind_noimage;
			params.g = height;
			params.f = width;
			ImageLoader.getInstance().displayImage(context.getApplicationContext(), imageView, url,
					params, null);
		} else {
			imageView.setImageResource(R.drawable.apk_remind_noimage);
		}
	}

	/**
	 * Holds the cell's child views so a recycled cell skips the findViewById lookups.
	 */
	class ViewHolder {
		public RelativeLayout container;
		public LoaderImageView image;
		public TextView price;
		public View leftSpace;
		public View rightSpace;
		public TextView title;
		public LinearLayout bottomLayout;
		public ImageView newBadge;
		public ImageView trialBadge;
		public ImageView soldOutBadge;

		private void bindViews(View v) {
			container = (RelativeLayout) v.findViewById(R.id.llContainer);
			newBadge = (ImageView) v.findViewById(R.id.new_good);
			trialBadge = (ImageView) v.findViewById(R.id.trial);
			soldOutBadge = (ImageView) v.findViewById(R.id.sold_out);
			image = (LoaderImageView) v.findViewById(R.id.iv_image);
			title = (TextView) v.findViewById(R.id.title);
			price = (TextView) v.findViewById(R.id.price);

			leftSpace = v.findViewById(R.id.viewLeftSpace);
			rightSpace = v.findViewById(R.id.viewRightSpace);

			bottomLayout = (LinearLayout) v.findViewById(R.id.ll_adapter_bottom);
		}
	}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// A null convertView means there is no cell to recycle, so a new one is inflated and its
		// holder is attached as the tag; otherwise the holder from the earlier inflation is
		// reused.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.my_ucoin_mall_grid_item, null);
			viewHolder = new ViewHolder();
			viewHolder.bindViews(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		UCoinProductModel model = productList.get(position);
		// Setting both layout params to imageSize keeps each image square at the constructor's
		// size, and the same size is passed to the loader.
		viewHolder.image.getLayoutParams().width = imageSize;
		viewHolder.image.getLayoutParams().height = imageSize;

		loadImage(context.getApplicationContext(), viewHolder.image,
				model.images, imageSize, imageSize);
		// A non-positive id hides the cell with INVISIBLE rather than GONE, so the cell still
		// takes its grid slot.
		if(model.id>0){
			viewHolder.container.setVisibility(View.VISIBLE);			
			
			// Each badge is set to VISIBLE or GONE on every bind because a recycled cell keeps the
			// badges of its previous product; type is compared ignoring case, so at most one of
			// the three badges shows.
			if("trial".equalsIgnoreCase(model.type)){
				viewHolder.trialBadge.setVisibility(View.VISIBLE);
			}else{
				viewHolder.trialBadge.setVisibility(View.GONE);
			}
			
			if("new".equalsIgnoreCase(model.type)){
				viewHolder.newBadge.setVisibility(View.VISIBLE);
			}else{
				viewHolder.newBadge.setVisibility(View.GONE);
			}
			
			if("sold_out".equalsIgnoreCase(model.type)){
				viewHolder.soldOutBadge.setVisibility(View.VISIBLE);
			}else{
				viewHolder.soldOutBadge.setVisibility(View.GONE);
			}
			
			// Ad items show no price and let the title run to two lines; the other branch restores
			// a visible price and a single-line title on recycled cells.
			if (model.isAD) {
				viewHolder.price.setVisibility(View.GONE);
				viewHolder.title.setSingleLine(false);
				viewHolder.title.setLines(2);
			} else {
				viewHolder.price.setVisibility(View.VISIBLE);
				viewHolder.title.setSingleLine(true);
			}		
					
			viewHolder.title.setText(model.name);
			viewHolder.price.setText(""+ EcoUtil.subZeroAndDot(formatPrice(""+model.price)));
		}else{
			viewHolder.container.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Empty input gives "0", a whole number drops its fraction ("12.0" gives "12"), and other
	 * values get two decimals ("3.456" gives "3.46"); text that Double.valueOf cannot parse is
	 * returned unchanged after its stack trace is printed.
	 */
	public static String formatPrice(String price) {
		if (StringUtils.isEmpty(price)) {
			return "0";
		}
		try {
			double value = Double.valueOf(price);
			if ((value % 1.0) == 0)
				return (long) value + "";
			else {
				DecimalFormat df = new DecimalFormat("0.00");
				String show = df.format(value);
				return String.valueOf(show);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return price;
		}
	}

}
