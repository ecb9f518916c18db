/*
 * Builds one ad row for a feed and fills it from one of four ad sources: a Youdao native response,
 * a Taobao promoter list shown in a swipeable gallery, the SDK's own ADModel, or an AdMob native
 * content ad. The constructor inflates the layout once, caches its child views, computes pixel
 * sizes, applies the skin and registers to re-apply it. Callers add getView() to their list and
 * call one bind method each time the row is shown. Each bind method resets the visibility of the
 * title, content, single image and gallery, and rewires the close and click listeners. The
 * boundImageUrl field lets asynchronous image callbacks tell whether the row has been rebound
 * since the load started.
 */
package com.quavolix.adsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.R;
import com.quavolix.adsdk.adapter.FeedsAdapter;
import com.quavolix.adsdk.adapter.TaobaoGalleryAdapter;
import com.quavolix.adsdk.listener.OnSkinUpdateListener;
import com.quavolix.adsdk.manager.TaobaoManager;
import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.quavolix.adsdk.model.TaobaoModel;
import com.quavolix.adsdk.util.EventsUtils;
import com.quavolix.adsdk.util.UrlUtil;
import com.quavolix.adsdk.util.ViewUtil;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.util.BitmapUtil;
import com.oblatia.framework.ui.listener.SelectPageListener;
import com.oblatia.framework.ui.views.IndicatorScrollGallery;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.taobao.newxp.Promoter;
import com.youdao.sdk.nativeads.NativeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Row holder that is reused across binds, so every bind method must set every view it depends on
 * and must not rely on state left by an earlier bind.
 */
public class HomeItemADView extends BaseView{
	
	Context context;
	/**
	 * Supplies the optional inflater, skin listener registration, the activity and click listener
	 * used on clicks, and fallback forum and topic ids.
	 */
	ADRequestConfig requestConfig;
	private View rootView;
	private LoaderImageView avatarView;
	private LoaderImageView recommendIconView;
	private TextView nameView;
	private TextView titleView;
	private TextView contentView;
	private TextView promoteView;
	private ImageView closeView;
	LoaderImageView imageView;
	IndicatorScrollGallery galleryView;
	private RelativeLayout containerView;
	/**
	 * Display width minus 41dp on each side, in pixels. For example, a 1080px screen at density 3
	 * gives 1080 - 246 = 834. This value is the single image width, the text-fitting width and the
	 * width handed to the Taobao gallery adapter.
	 */
	int imageWidth;
	private int avatarSize;
	/**
	 * Fixed pixel height of the recommend icon in bindAd; the icon's width is scaled from this
	 * height.
	 */
	private int iconHeight;
	/**
	 * URL of the image that the latest bind expects. It is set to null when that bind shows no
	 * image, so a load callback started by an earlier bind compares unequal and is ignored.
	 */
	private String boundImageUrl;
	private static final String TAG = "HomeItemADView";
	/**
	 * Gallery page indices already handled by the page-select listener. A repeat selection of the
	 * same index returns early, so each page is reported once for this view instance.
	 */
	List<Integer> shownPages = new ArrayList<Integer>(); 
	/**
	 * Stays true until the first page selection made while taobaoModel.d() is non-empty. That
	 * selection also passes the first element of d() to reportImpression.
	 */
	boolean firstSelectPending = true;
	
	/**
	 * Uses the config's inflater when one is set, otherwise the context's own. The layout is
	 * inflated without a parent, so the caller attaches the returned root.
	 */
	public HomeItemADView(Context context,ADRequestConfig requestConfig){
		 this.context = context;
		 this.requestConfig = requestConfig;
		 if(requestConfig.getInflater() == null)
		    rootView = LayoutInflater.from(context).inflate(R.layout.ad_home_list_item, null);
		 else
		   	rootView = requestConfig.getInflater().inflate(R.layout.ad_home_list_item, null);
		 avatarView = (LoaderImageView) rootView.findViewById(R.id.iv_avatar);
		 recommendIconView = (LoaderImageView) rootView.findViewById(R.id.iv_icon_recommand);
		 nameView = (TextView) rootView.findViewById(R.id.tv_name);
		 titleView = (TextView) rootView.findViewById(R.id.tv_title);
		 contentView = (TextView) rootView.findViewById(R.id.tv_content);
		 promoteView = (TextView) rootView.findViewById(R.id.tv_tuiguang);
		 closeView = (ImageView) rootView.findViewById(R.id.iv_title_close);
		 imageView = (LoaderImageView) rootView.findViewById(R.id.iv_image);
		 galleryView = (IndicatorScrollGallery) rootView.findViewById(R.id.gallery_image);
		 // The gallery starts hidden; only bindTaobaoAd ever makes it visible.
		 galleryView.setVisibility(View.GONE);
		 containerView =  (RelativeLayout) rootView.findViewById(R.id.rl_ad_container);
		 imageWidth = DeviceUtils.getDisplayWidth(context.getApplicationContext()) - DeviceUtils.dpToPx(context.getApplicationContext(), 41.0f * 2);
		 avatarSize = DeviceUtils.dpToPx(context.getApplicationContext(), 40.0f);
		 iconHeight = DeviceUtils.dpToPx(context, 18.0f);
		 // Skin is applied once here so the first display is styled. The listener registered next
		 // re-applies it whenever the skin changes.
		 applySkin();
		 requestConfig.addSkinUpdateListener(new OnSkinUpdateListener() {

			@Override
			public void a() {
				applySkin();
			}
		});
	}
	
	
	/**
	 * Sets the backgrounds and text colors through SkinEngine. Any exception is printed and
	 * swallowed, so super.applySkin() still runs afterwards.
	 */
	@Override
	protected void applySkin() {
		try {
			SkinEngine.getInstance().a(context, (View)rootView.findViewById(R.id.rl_ad_container), R.drawable.apk_all_white);
			SkinEngine.getInstance().setTextColor(context, nameView, R.color.black_a);
			SkinEngine.getInstance().setTextColor(context, titleView, R.color.black_a);
			SkinEngine.getInstance().setTextColor(context, contentView, R.color.black_b);
			SkinEngine.getInstance().setTextColor(context, promoteView, R.color.black_b);
			SkinEngine.getInstance().a(context, (View)rootView.findViewById(R.id.ll_content), R.drawable.apk_all_yellowbg_selector);
			SkinEngine.getInstance().a(context, (View)rootView.findViewById(R.id.divider), R.drawable.apk_all_lineone);

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.applySkin();
	}
	 
	/**
	 * Returns the same root view on every call; the bind methods change its children in place.
	 */
	public View getView(){
		return   rootView;
	}

	/**
	 * Shows a Youdao ad. The text comes from response.i() and response.k(), the picture from
	 * response.d(), and the avatar and name from model.
	 */
	public void bindYoudaoAd(final int position,final FeedsAdapter adapter,final NativeResponse response,
			final ADModel model){
		try {
			    // Loads the user avatar at 40dp in pixels for both dimensions. When there is no
			    // avatar, it falls back to the bundled icon so a recycled row never shows another
			    // ad's avatar.
			    if(model.user!= null && !StringUtils.isEmpty(model.user.avatar))
	 		  	{
	 		        	ImageLoadParams imageLoadParams = new ImageLoadParams();
	 		        	imageLoadParams.a = R.drawable.apk_first_meetyouicon_home;
	 		         	imageLoadParams.b = R.drawable.apk_first_meetyouicon_home;
	 			        imageLoadParams.f = DeviceUtils.dpToPx(context, 40.0f);
	 			        imageLoadParams.g = DeviceUtils.dpToPx(context, 40.0f);
	 			        imageLoadParams.k =  true;
	 			        ImageLoader.getInstance().displayImage(context, this.avatarView, model.user.avatar, imageLoadParams, null);
	 		   }
	 		   else
	 		   {
	 		     	 
	 			     avatarView.setImageResource(R.drawable.apk_first_meetyouicon_home);
	 		   }
			 
			 if(model != null && model.user != null)
			    this.nameView.setText(model.user.screen_name);
			 // Each text view is hidden when its text is empty, so a reused row does not keep the
			 // previous ad's text.
			 if(!StringUtils.isEmpty(response.i())){
				 titleView.setText(response.i());
				 titleView.setVisibility(View.VISIBLE);
			 }else{
				 titleView.setVisibility(View.GONE);
			 }
			 if(!StringUtils.isEmpty(response.k())){
				 contentView.setVisibility(View.VISIBLE);
				 contentView.setText(response.k());
			 }else{
				 contentView.setVisibility(View.GONE);
			 }
			 
			 // The title's fitted line count decides the flag passed for the content. A 1-line
			 // title passes true; a 2-line title passes false.
			 int lines = ViewUtil.fitTextLines(titleView, response.i(), imageWidth, true);
			 ViewUtil.fitTextLines(contentView, response.k(), imageWidth,lines < 2? true:false);
			 // The close button appears only when has_shut_action is 1. Its click calls adapter.a
			 // with the position captured at bind time, stores response.F() as the model id
			 // string, then passes the model to ADController.
			 if(model.has_shut_action == 1){
				 closeView.setVisibility(View.VISIBLE);
				 closeView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(adapter != null)
							  adapter.a(position);
							model.setId(""+response.F());
							ADController.getInstance().a(model);
						}
					});
			 }else{
				 closeView.setVisibility(View.GONE);
			 }
			 // boundImageUrl is cleared before the image check. When this ad has no picture, any
			 // pending callback from an earlier bind is then dropped.
			 galleryView.setVisibility(View.GONE);
			 boundImageUrl = null;
			 if(StringUtils.isEmpty(response.d())){
				 this.imageView.setVisibility(View.GONE);
			 }else{
				 boundImageUrl = response.d();
				 this.imageView.setVisibility(View.VISIBLE);
				 ImageLoadParams imageLoadParams = new ImageLoadParams();
	    		 	 imageLoadParams.f =  DeviceUtils.getDisplayWidth(context);
	    		 	 imageLoadParams.g =  DeviceUtils.getDisplayWidth(context);
	    		 	 // The bitmap is loaded through a callback rather than straight into the view,
	    		 	 // so the view can be resized to the bitmap's aspect ratio first.
	    		 	 ImageLoader.getInstance().loadImage(context,response.d(), imageLoadParams, new AbstractImageLoader.onCallBack() {

						@Override
						public void onProgress(int step, int totalsize) {
				
						}

						@Override
						public void onSuccess(ImageView currentImageView, Bitmap bitmap,
								String url, Object... values) {
							 // Applies the bitmap only if the row is still bound to this URL. If
							 // the row was rebound while loading, the URLs differ and the bitmap
							 // is discarded.
							 if(bitmap != null && response.d().equals(boundImageUrl)){
								 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imageView.getLayoutParams();
									params.width = imageWidth;
									// Keeps the aspect ratio with integer division. For example,
									// at width 834 a 600x400 bitmap gives 834*400/600 = 556.
									params.height = params.width*bitmap.getHeight()/bitmap.getWidth();
									imageView.requestLayout();
				    		 	     imageView.setImageBitmap(bitmap);
							 }
						}

						@Override
						public void onFail(String cause, Object... values) {
							
						}

						@Override
						public void onExtend(Object... values) {
							
						}});
			 }
			 // On click, builds a new ADModel from model and fills it from the response with
			 // source "youdao". Forum and topic ids of 0 or less are replaced with the config's
			 // values before the click is reported.
			 this.containerView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ADModel adModel = new ADModel(model);
						adModel.source = "youdao";
						adModel.title = response.i();
						adModel.image = response.d();
						adModel.id = response.F();
						adModel.price = model.price;
						adModel.ordinal = model.ordinal;
						if(adModel.getForum_id() <=0)
							adModel.setForum_id(requestConfig.aa());
						if(adModel.getTopic_id() <=0)
							adModel.setTopic_id(requestConfig.Y());
						ADController.getInstance().a(adModel,ACTION.CLICK);
						// The response's own click handlers run in their own try, after the click
						// has already been reported to ADController.
						try{
						   response.g(v);
						   response.e(v);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
			 
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows Taobao promoters from taobaoModel.b() in the gallery. The title, content and single
	 * image are hidden; the row keeps only the avatar and name.
	 */
	public void bindTaobaoAd(final int position,final FeedsAdapter adapter,final TaobaoModel taobaoModel,final ADModel adModel,final TaobaoManager manager){
		try{	
			
			if(adModel.user!= null && !StringUtils.isEmpty(adModel.user.avatar))
	 		  	{
	 		        	ImageLoadParams imageLoadParams = new ImageLoadParams();
	 		        	imageLoadParams.a = R.drawable.apk_aiai_bill;
	 		         	imageLoadParams.b = R.drawable.apk_aiai_bill;
	 			        imageLoadParams.f = DeviceUtils.dpToPx(context, 40.0f);
	 			        imageLoadParams.g = DeviceUtils.dpToPx(context, 40.0f);
	 			        imageLoadParams.k =  true;
	 			        ImageLoader.getInstance().displayImage(context, this.avatarView, adModel.user.avatar, imageLoadParams, null);
	 		   }
	 		   else
	 		   {
	 		     	 
	 			     avatarView.setImageResource(R.drawable.apk_aiai_bill);
	 		   }
			// Uses a fixed fallback string when the model has no screen name.
			if(adModel != null && adModel.user != null && !StringUtils.isEmpty(adModel.user.screen_name))
				this.nameView.setText(adModel.user.screen_name);
			else
			this.nameView.setText("推荐给美丽的你");
			titleView.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
			// Cleared so a single-image load still pending from an earlier bind of this row cannot
			// draw over the gallery layout.
			boundImageUrl = null;
			if(adModel.has_shut_action == 1){
				closeView.setVisibility(View.VISIBLE);
				closeView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try{
							if(adapter != null)
							   adapter.a(position);
							// The id comes from the first promoter in b(). With an empty list this
							// throws inside the try, after adapter.a has already run, so
							// ADController is not called.
							adModel.setId(""+manager.getPromoterId(taobaoModel.b().get(0)));
							ADController.getInstance().a(adModel);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
			}else{
				closeView.setVisibility(View.GONE);
			}
			// The gallery is shown only when b() is non-empty; in that case no listeners are set
			// on it.
			if(taobaoModel.b() == null || taobaoModel.b().size() == 0){
				galleryView.setVisibility(View.GONE);
			}else{
				galleryView.setVisibility(View.VISIBLE);
				// The display type read from taobaoModel.a()'s data service entity is passed to
				// the gallery adapter together with imageWidth.
				String displayType = taobaoModel.a().getDataService(context).getEntity().displayType;
				TaobaoGalleryAdapter galleryAdapter = new TaobaoGalleryAdapter(context, taobaoModel.b(),displayType,imageWidth);
				// Resizes the gallery height to the value the adapter reports. Values of 0 or less
				// are ignored, so the gallery keeps its current height.
				galleryAdapter.a(new TaobaoGalleryAdapter.IImageHeightListener() {
					
					@Override
					public void a(int taobaoImgHeight) {
						if(taobaoImgHeight > 0)
							try {
								LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)galleryView.getLayoutParams();
								params.height = taobaoImgHeight;
								galleryView.requestLayout();	
							} catch (Exception e) {
								e.printStackTrace();
							}
					}
				});
				galleryView.setAdapter(galleryAdapter);
				// Reports each page at most once. The first qualifying page goes through
				// reportImpression together with d().get(0); later pages go through
				// reportPageImpression. The event is tracked only when the report returns true.
				galleryView.setOnSelectPageListener(new SelectPageListener() {
					
					@Override
					public void a(int index) {
						try{
							LogUtils.d(TAG, "TAOBAO onSelectPage:" + index);
							if(shownPages.contains(index)){
								return;
							}
							boolean showResult = false;
							if (firstSelectPending && taobaoModel.d() != null && taobaoModel.d().size() > 0) {//第一次时如果有桌布，连同第一个桌布一起处理
								firstSelectPending = false;
								showResult = manager.reportImpression(adModel, requestConfig,taobaoModel.a, taobaoModel.b.get(index), taobaoModel.d().get(0));
							} else {
								showResult = manager.reportPageImpression(adModel, requestConfig,taobaoModel.a, taobaoModel.b.get(index));
							}
							if (showResult) {
								EventsUtils.getInstance().trackEvent(context, "tbzsr", -334, null);
							}
							// The index is recorded even when the report returned false, so that
							// page is not retried. If an exception is thrown before this line, the
							// index is not recorded and a later selection retries it.
							shownPages.add(index);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
				// A tap on a gallery item reports a click for the promoter at that index, using
				// the config's activity.
				galleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,
							int index, long id) {
						try{
						manager.reportClick(requestConfig.getActivity(),adModel, requestConfig, taobaoModel.a, taobaoModel.b.get(index));
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
			}
			// A tap on the row outside the gallery reports a click for d().get(0) when d() is
			// non-empty, otherwise for b().get(0). If both lists are empty, the exception is
			// printed and nothing is reported.
			containerView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						Promoter promoter = (taobaoModel.d()!=null && taobaoModel.d().size() > 0)?taobaoModel.d().get(0):taobaoModel.b().get(0);
						manager.reportClick(requestConfig.getActivity(),adModel, requestConfig, taobaoModel.a, promoter);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the SDK's own ad model: avatar, optional recommend icon, title, content, first image,
	 * and close and click handling.
	 */
	public void bindAd(final int position,final FeedsAdapter adapter,final ADModel model)
	{
		  try
		  {
			   if(model.user!= null && !StringUtils.isEmpty(model.user.avatar))
			   {
				   ImageLoadParams options = new ImageLoadParams();  
			       options.a = R.drawable.apk_first_meetyouicon_home;
			       options.b = R.drawable.apk_first_meetyouicon_home;
			       options.f = avatarSize;
			       options.g = avatarSize;
			       options.k = true;
			       ImageLoader.getInstance().displayImage(context,avatarView, model.user.avatar, options, null);
			   }
			   else
			   {
				   avatarView.setImageResource(R.drawable.apk_first_meetyouicon_home);
			   }
			       //bind助推icon
			   if (!StringUtils.isEmpty(model.recommed_icon) && !(!StringUtils.isEmpty(model.iconpos) && model.iconpos.equals("right"))) {
				   promoteView.setVisibility(View.GONE);
				   recommendIconView.setVisibility(View.VISIBLE);
				   RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recommendIconView.getLayoutParams();
				   // With a two-element result, width = iconHeight * size[0] / size[1]. For
				   // example, 54px height with 200 and 50 gives 216px. Any other result falls back
				   // to a 100dp width.
				   int[] size = BitmapUtil.c(model.recommed_icon);
				   if (size != null && size.length == 2) {
					   layoutParams.width = iconHeight * size[0] / size[1];
				   } else {
					   layoutParams.width = DeviceUtils.dpToPx(context.getApplicationContext(), 100);
				   }
				   layoutParams.height = iconHeight;
				   recommendIconView.requestLayout();
				   // Requests the icon URL for the computed pixel size, passing size[0] when
				   // available and 0 otherwise.
				   String iconUrl = UrlUtil.getWebpImageUrl(context.getApplicationContext(), model.recommed_icon, layoutParams.width, layoutParams.height, size != null && size.length == 2 ? size[0] : 0);
				   ImageLoadParams params = new ImageLoadParams();
				   params.f = layoutParams.width;
				   params.g = layoutParams.height;
				   ImageLoader.getInstance().displayImage(context, recommendIconView, iconUrl, params, null);
			   } else {
				   recommendIconView.setVisibility(View.GONE);
				   promoteView.setVisibility(View.VISIBLE);
			   }
			   if(model !=null && model.user!=null && !StringUtils.isEmpty(model.user.screen_name))
			        this.nameView.setText(model.user.screen_name);
			   else
				   this.nameView.setText("示例应用");
			   if(!StringUtils.isEmpty(model.getTitle())){
				   titleView.setVisibility(View.VISIBLE);
				   titleView.setText(model.getTitle());
			   }
			   else
				   titleView.setVisibility(View.GONE);
			   if(!StringUtils.isEmpty(model.getContent())){
				   contentView.setVisibility(View.VISIBLE);
				   contentView.setText(model.getContent());
			   }
			   else
				   contentView.setVisibility(View.GONE);
			   
			   // Same title and content fitting as in bindYoudaoAd: the content flag is true only
			   // when the title took fewer than 2 lines.
			   int lines = ViewUtil.fitTextLines(titleView, model.getTitle(), imageWidth, true);
			   ViewUtil.fitTextLines(contentView, model.getContent(), imageWidth, lines < 2 ? true : false);
			   // Unlike the other bind methods, the close click passes the model unchanged,
			   // without setting an id.
			   if(model.has_shut_action == 1){
				 closeView.setVisibility(View.VISIBLE);
				 closeView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(adapter != null)
						  adapter.a(position);
						ADController.getInstance().a(model);
					}
				});
				 
			   }else{
				 closeView.setVisibility(View.GONE);
			   }
			   
			   galleryView.setVisibility(View.GONE);
			   imageView.setVisibility(View.VISIBLE);
			   
			   // Only the first entry of model.images is shown. With no images, the view is hidden
			   // and boundImageUrl is cleared.
			   if(model.images == null || model.images.size() == 0){
				  imageView.setVisibility(View.GONE);
				  boundImageUrl = null;
			   }else{
					final String imgUrl = model.images.get(0);
					boundImageUrl = imgUrl;
					imageView.setVisibility(View.VISIBLE);
					ImageLoadParams imageLoadParams = new ImageLoadParams();
	    		 	 imageLoadParams.f =  DeviceUtils.getDisplayWidth(context);
	    		 	 imageLoadParams.g =  DeviceUtils.getDisplayWidth(context);
	    		 	 ImageLoader.getInstance().loadImage(context, imgUrl, imageLoadParams, new AbstractImageLoader.onCallBack() {

						@Override
						public void onProgress(int step, int totalsize) {
				
						}

						@Override
						public void onSuccess(ImageView currentImageView, Bitmap bitmap,
								String url, Object... values) {
							 // imgUrl is captured per bind. A callback from an earlier bind fails
							 // this check once boundImageUrl has moved on.
							 if(bitmap != null && imgUrl.equals(boundImageUrl)){
								 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imageView.getLayoutParams();
									params.width = imageWidth;
									params.height = params.width*bitmap.getHeight()/bitmap.getWidth();
									imageView.requestLayout();
				    		 	     imageView.setImageBitmap(bitmap);
							 }
						}

						@Override
						public void onFail(String cause, Object... values) {
							
						}

						@Override
						public void onExtend(Object... values) {
							
						}});
			   }
				// On click, the config's listener is notified first. Forum and topic ids of 0 or
				// less are then written into the model itself before the click is reported. A
				// "liebao" source also passes its click_tracking_url to ADController.
				this.containerView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try{
							   if(requestConfig.getClickListener() != null)
								   requestConfig.getClickListener().onADClick(model);
								if(model.getForum_id() <=0)
									model.setForum_id(requestConfig.aa());
								if(model.getTopic_id() <=0)
									model.setTopic_id(requestConfig.Y());
								ADController.getInstance().a(model,ACTION.CLICK);
								if(model.source.equals("liebao"))
									ADController.getInstance().a(model.click_tracking_url);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					});										
		      		
		  }catch(Exception e){
			  
			  e.printStackTrace();
		  }
	}
	
	/**
	 * Registers this row's views with the AdMob NativeContentAdView: logo to the avatar, headline
	 * to the name, body to the title, and image to imageView. Inside this method, contentView
	 * names the parameter; the row's content text view is this.contentView, which is hidden here.
	 */
	public void bindContentAd(NativeContentAd content, NativeContentAdView contentView) {
		try{
		    contentView.setLogoView(avatarView);
		    if(content.getLogo() != null){
		    	avatarView.setImageDrawable(content.getLogo().getDrawable());
		    }else{
		    	avatarView.setImageDrawable(context.getResources().getDrawable(R.drawable.apk_first_meetyouicon_home));
		    }
		    contentView.setHeadlineView(nameView);
		    nameView.setText(content.getHeadline());
		    contentView.setBodyView(titleView);
		    titleView.setText(content.getBody());
		    this.contentView.setVisibility(View.GONE);
		    
		    contentView.setImageView(imageView);
		    galleryView.setVisibility(View.GONE);
		    imageView.setVisibility(View.VISIBLE);
		    // Cleared so a pending image load from an earlier bind cannot replace the ad's image.
		    boundImageUrl = null;
		    List<NativeAd.Image> images = content.getImages();
		    if(images.size() > 0){
		    	// The first ad image is drawn directly and stretched with FIT_XY to the view's
		    	// current bounds.
		    	imageView.setImageDrawable(images.get(0).getDrawable());
		    	imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		    }
		    // Assign native ad object to the native view.
		    contentView.setNativeAd(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	  }
}
