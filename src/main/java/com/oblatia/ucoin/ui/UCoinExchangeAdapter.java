/*
 * Binds exchange records to ListView rows: getView inflates or reuses a row, fills its icon, name,
 * date and status according to the record's type, then bindDetailAction sets the row container's
 * tag and click listener. The click listener reads the container's tag at tap time to decide
 * whether to open a detail page in EcoWebViewActivity, so the tag written while binding decides
 * what a later tap does. The adapter holds the caller's list by reference, and setModels only
 * swaps that reference, so callers must call notifyDataSetChanged afterwards.
 */
package com.oblatia.ucoin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.ucoin.R;
import com.oblatia.ucoin.data.UCoinExchangeModel;
import com.oblatia.ucoin.http.API;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class UCoinExchangeAdapter extends BaseAdapter {
    /**
     * When this is set and PatchProxy reports support for a method's numbered entry, each method
     * below passes its arguments to PatchProxy and returns that result instead of running its own
     * body.
     */
    public static ChangeQuickRedirect patchRedirect;
	private Activity activity;
    private List<UCoinExchangeModel> models;
	
	public UCoinExchangeAdapter(Activity activity, List<UCoinExchangeModel> models ) {
		this.activity = activity;
        this.models = models;
	}

    /**
     * Only replaces the reference; rows are not redrawn until the caller calls
     * notifyDataSetChanged.
     */
    public void setModels(List<UCoinExchangeModel> models) {
        this.models = models;
    }
	
	@Override
	public int getCount() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2072)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2072)).intValue();
        }
		// A null list, from the constructor or setModels, makes this throw NullPointerException.
		return models.size();
	}

	@Override
	public Object getItem(int position) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 2073)) {
            return PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 2073);
        }
        return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, patchRedirect, false, 2074)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, patchRedirect, false, 2074);
        }
		UCoinExchangeModel model = (UCoinExchangeModel) getItem(position);
		ViewHolder holder;
		
		// A row is inflated only when the list has none to recycle; its ViewHolder is stored as
		// the view's tag so a reused row skips the findViewById lookups.
		if( convertView == null ) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from( activity ).inflate( R.layout.layout_coin_duihuan_item, parent, false );
			holder.bindViews( convertView );
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag() ;
		}


        // Icons are requested 56 dp square, converted to pixels for the current screen density.
        int size = DeviceUtils.dpToPx(activity, 56.0F);
        ImageLoadParams imageLoadParams = new ImageLoadParams();
        imageLoadParams.height = size;
        imageLoadParams.width = size;


        ImageLoader.getInstance().displayImage(activity.getApplicationContext(), holder.icon, model.images, imageLoadParams, null);

		holder.nameText.setText(model.name);

		// Both are reset on every bind because a recycled row may still show the tag icon left by
		// a type 4 or 5 record.
		holder.useButton.setVisibility(View.GONE);
        holder.tagIcon.setVisibility(View.GONE);
		
		// Types 1 and 3 show an application time, 2 a coupon code, 4 a win time and 5 a draw time;
		// any other type clears the date and state text.
		switch (model.type) {
		case 1:
			holder.dateText.setText("申请时间：" + model.time );
			holder.stateText.setText( "状态：" + getStatusText(model.status, model.star) );
			break;
		case 2:
			holder.dateText.setText("激活有效期：" + model.validity );
			holder.stateText.setText( "抵用券码：" + model.coupon );
			break;
		case 3:
			holder.dateText.setText("申请时间：" + model.time );
			holder.stateText.setText( "状态：" + getStatusText(model.status, model.star) );
			break;
		case 4:
            holder.tagIcon.setVisibility(View.VISIBLE);
			holder.dateText.setText("中奖时间：" + model.time);
			holder.stateText.setText( "状态：" + getStatusText(model.status, model.star) );
			break;
		case 5:
            holder.tagIcon.setVisibility(View.VISIBLE);
			holder.dateText.setText("开奖时间：" + model.time);
			// Type 5 has its own status codes; any code other than 5001 to 5003 shows only the
			// "状态：" prefix.
			switch (model.status) {
			case 5001:
				//未开奖
				holder.stateText.setText( "状态：" + "未开奖" );
				break;
			case 5002:
				//未中奖
				holder.stateText.setText( "状态：" + "未中奖" );
				break;
			case 5003:
				//已中奖
				holder.stateText.setText( "状态：" +  "已中奖" );
				break;

			default:
				holder.stateText.setText( "状态：" );
				break;
			}
			break;
		default:
			holder.dateText.setText( "" );
			holder.stateText.setText( "" );
			break;
		}
		
		bindDetailAction(holder , holder.useButton , model);
		
		return convertView;
	}

	
	/**
	 * Maps an order or trial status code to its label; unlisted codes return an empty string, so
	 * the caller shows only the "状态：" prefix. Status 4 embeds the star count, e.g. star 3 gives
	 * "试用评价3颗星".
	 */
	private String getStatusText( int status , int star ) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(status), new Integer(star)}, this, patchRedirect, false, 2075)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Integer(status), new Integer(star)}, this, patchRedirect, false, 2075);
        }
		String text = "";
		switch (status) {
		case 5:
			text = "未发货";
			break;
		case 6:
			text = "已发货";
			break;
		case 7:
			text = "已退款";
			break;
		case 61:
			text = "配货中";		
			break;
			
		case 0:
			text = "申请审核中";
			break;
		case 1:
			text = "申请通过，待发货";
			break;
		case -1:
			text = "申请未通过";
			break;
		case 2:
			text = "已发货，待提交试用报告";
			break;
		case 3:
			text = "已提交试用报告，待评价";
			break;
		case 4:
			text = "试用评价" + star + "颗星";
			break;
		default:
			break;
		}
		return text;
	}

	
	/**
	 * Type 5 takes the record's own url; types 1, 2 and 4 build one, e.g. id 42 and type 2 give
	 * the EXCHAGE_DETAIL url plus "?log_id=42&type=2"; any other type leaves the URL null. Every
	 * type except 3 then gets a new click listener on the container.
	 */
	private void bindDetailAction(ViewHolder holder , Button button, final UCoinExchangeModel model ) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{holder, button, model}, this, patchRedirect, false, 2076)) {
            PatchProxy.accessDispatchVoid(new Object[]{holder, button, model}, this, patchRedirect, false, 2076);
            return;
        }
		button.setVisibility(View.GONE);
		String detailUrl = null;
		if( model.type == 5 ) {
			//跳页
			detailUrl = model.url;
			button.setVisibility(View.GONE);
		} else if (model.type == 3) {
            // Type 3 returns before setting a listener, so a recycled container keeps the listener
            // from an earlier bind; that listener sees the tag "3" and does nothing, which is why
            // the tag is still written here.
            holder.container.setTag( "3");
            return ;
        }else if ( model.type == 1 
				|| model.type == 2
				|| model.type == 4
				) {

			detailUrl = API.EXCHAGE_DETAIL.getUrl() + "?log_id=" + model.id + "&type=" + model.type;
		}

        // The URL travels in the tag, not only in the captured variable, so a listener left on a
        // reused container acts on the row bound to it now.
        holder.container.setTag( detailUrl );

        final String finalDetailUrl = detailUrl;
        holder.container.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;
            @Override
            public void onClick(View v) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 2070)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, patchRedirect, false, 2070);
                    return;
                }

                // The tap is logged with the analytics agent before any navigation.
                MobclickAgent.onEvent(activity, "ybdh-ckxq");

                String url = (String) v.getTag();
                if (v.getTag() != null && ((String) v.getTag()).equals("3")) {
                    //标记为"3"的条目不跳转
                } else {

                    // The container's current tag wins; the URL captured at bind time is used only
                    // when the tag is null.
                    url = v.getTag() != null ? (String) v.getTag() : finalDetailUrl;
                    EcoWebViewActivity.enterActivity(activity, url, "", true, false, false);
                }
            }
        });
		
	}


    /**
     * Caches one row's child views so getView can refill a recycled row without looking them up
     * again.
     */
    public class ViewHolder {
        public static ChangeQuickRedirect patchRedirect;
		public RelativeLayout container;
        public LoaderImageView icon;
		public TextView dateText;
		public TextView nameText;
		public TextView stateText;
		public Button useButton;
		public View divider;
        public ImageView tagIcon;

        public void bindViews(View innerView) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{innerView}, this, patchRedirect, false, 2071)) {
                PatchProxy.accessDispatchVoid(new Object[]{innerView}, this, patchRedirect, false, 2071);
                return;
            }
			// Ids come from layout_coin_duihuan_item; any id missing from that layout yields null
			// here.
			divider = innerView.findViewById(R.id.divider);
			container = (RelativeLayout) innerView.findViewById(R.id.rlContainer);
			icon = (LoaderImageView) innerView
					.findViewById(R.id.ivIcon);
			nameText = (TextView) innerView.findViewById(R.id.tvName);
			dateText = (TextView) innerView.findViewById(R.id.tvDate);
			stateText = (TextView) innerView
					.findViewById(R.id.tvState);
			useButton = (Button) innerView
					.findViewById(R.id.btnUse);

            tagIcon = (ImageView) innerView
                    .findViewById(R.id.ivTag);
		}
	}
}
