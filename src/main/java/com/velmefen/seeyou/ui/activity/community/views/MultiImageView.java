/*
 * Shows up to three images in a LinearLayout row, each in its own slot holding an image loader
 * view, an overlay badge and a bottom-right text label. init builds the slots once and stores them
 * in parallel arrays indexed by slot. displayImages reuses those views on every call: it hides
 * every slot first and shows only the slots that receive a non-empty URL. For each image it
 * chooses a label, a play badge or a gif/long-picture drawable, and it wires an optional tap to
 * the full-screen preview. When setCircleUI(true) was called beforehand, the first and last images
 * get their own corner radii through copied load params.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.RichDrawable;
import com.oblatia.app.common.util.BitmapUtil;
import com.oblatia.app.common.util.URLEncoderUtils;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.framework.ui.photo.PreviewUiConfig;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.period.base.R;
import com.oblatia.period.base.activity.PreviewImageWithDragCloseActivity;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiImageView extends LinearLayout {

	/**
	 * Per-image settings read by displayImages, one instance per slot, in list order.
	 */
	public static class DisplayImageModel {
		/**
		 * An empty or null URL leaves that slot hidden. Otherwise its Chinese characters are UTF-8
		 * encoded before loading, while the raw URL goes to the preview.
		 */
		public String url;
		public boolean isVideo;
		/**
		 * Size in dp for both the width and height of the play badge; 0 or less keeps the badge's
		 * current size.
		 */
		public int badgeSize;
		/**
		 * The gif badge is drawn only when this is set and the URL contains ".gif", and only if
		 * showLabel, isVideo and showPlayIcon are all off.
		 */
		public boolean isGif;
		/**
		 * The long-picture badge also needs a width and height parsed from the URL that
		 * BitmapUtil.isLongPicture accepts.
		 */
		public boolean isLongPic;
		/**
		 * When set, the badge is hidden and only the last list item can show a text label.
		 */
		public boolean showLabel;
		public String labelText;
		/**
		 * 4 shows labelText with a video icon; 2 or 3 shows itemCount followed by 图 when itemCount
		 * is above 0; other values show no label.
		 */
		public int labelType;
		public boolean flag;
		public int itemCount;
		public boolean fromNetwork;
		/** With previewable or zoomable, a tap on the image opens the row's images in the preview. */
		public boolean clickable;
		public boolean previewable;
		public boolean zoomable;
		public int imageCount;
		public String videoTime;
		/** Shows the play badge, as isVideo does. */
		public boolean showPlayIcon;
		public int newsType;
		public boolean loadDefaultImage;
		public boolean customDisplay;
		public boolean autoLoad;
	}

	/**
	 * Number of slots both constructors build; the row never shows more images than this.
	 */
	private static final int DEFAULT_IMAGE_COUNT = 3;
	/**
	 * imageViews, labelViews, imageLayouts and badgeViews are parallel arrays of length
	 * imageCount, indexed by slot and rebuilt together by init.
	 */
	private LoaderImageView imageViews[];
	private TextView labelViews[];
	private RelativeLayout imageLayouts[];
	private Context context;
	private int imageCount = DEFAULT_IMAGE_COUNT;
	/**
	 * Read by displayImages, so changing it affects only the next call.
	 */
	private boolean circleUI = false;

	public MultiImageView( Context context ) {
		super(context);
		init(context, DEFAULT_IMAGE_COUNT);
	}

	/**
	 * XML inflation also gets three slots; attrs are passed only to the LinearLayout.
	 */
	public MultiImageView( Context context, AttributeSet attrs ) {
		super(context, attrs);
		init(context, DEFAULT_IMAGE_COUNT);
	}

	/**
	 * Copies field by field so that per-slot radius changes leave the caller's defaults alone.
	 * radii and the other objects are shared rather than cloned, and displayImages replaces radii
	 * instead of editing it. Null input returns null.
	 */
	private ImageLoadParams copyParams( ImageLoadParams other ) {
		if(other == null){
			return null;
		}
		ImageLoadParams param = new ImageLoadParams();
		param.radius = other.radius;
		param.radii = other.radii;
		param.autoDownloadInWifi = other.autoDownloadInWifi;
		param.overlayHolder = other.overlayHolder;
		param.listener = other.listener;
		param.bgHolder = other.bgHolder;
		param.defaultHolder = other.defaultHolder;
		param.cacheEnabled = other.cacheEnabled;
		param.tag = other.tag;
		param.failHolder = other.failHolder;
		param.borderColor = other.borderColor;
		param.height = other.height;
		param.animate = other.animate;
		param.forceOriginal = other.forceOriginal;
		param.priority = other.priority;
		param.extraInfo = other.extraInfo;
		param.blurRadius = other.blurRadius;
		param.retryHolder = other.retryHolder;
		param.circle = other.circle;
		param.scaleType = other.scaleType;
		param.borderWidth = other.borderWidth;
		param.playGif = other.playGif;
		param.width = other.width;
		return param;
	}

	/**
	 * Wraps the drawable resource for use as an image overlay, with 5 dp top and bottom margins.
	 */
	private RichDrawable createBadgeDrawable( int resId ) {
		RichDrawable badgeDrawable = new RichDrawable(context.getResources().getDrawable(resId));
		int padding = DeviceUtils.dpToPx(context, 5.0f);
		badgeDrawable.setPosition(10); //设置位置
		badgeDrawable.setMargin(0, padding, 0, padding); //设置边距
		return badgeDrawable;
	}

	/**
	 * Throws unless count is above 0. Existing children are cleared first, so a repeat call
	 * replaces every slot instead of appending. Each slot is a RelativeLayout: the image fills it,
	 * a badge is attached to the image, and a 10sp white label sits bottom-right with 5 dp
	 * margins.
	 */
	private void init( Context context, int count ) {
		if(count <= 0){
			throw new RuntimeException("MultiImageView must be greater than 0");
		}
		int padding = DeviceUtils.dpToPx(context, 5.0f);
		imageCount = count;
		this.context = context;
		// 先清空所有试图
		this.removeAllViews();
		imageLayouts = new RelativeLayout[count];
		imageViews = new LoaderImageView[count];
		badgeViews = new BadgeImageView[imageCount];
		labelViews = new TextView[imageCount];
		for(int i = 0; i <= imageCount - 1; i++){
			imageLayouts[i] = new RelativeLayout(this.context);
			imageViews[i] = new LoaderImageView(this.context);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			imageLayouts[i].addView(imageViews[i], params1);
			badgeViews[i] = new BadgeImageView(this.context, imageViews[i]);
			badgeViews[i].setBadgePosition(4);
			labelViews[i] = new TextView(context);
			RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			labelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			labelParams.rightMargin = padding;
			labelParams.bottomMargin = padding;
			labelViews[i].setGravity(Gravity.CENTER);
			labelViews[i].setTextSize(10.0f);
			labelViews[i].setTextColor(context.getResources().getColor(R.color.white_a));
			labelViews[i].setPadding(padding, 0, padding, DeviceUtils.dpToPx(context, 1.0f));
			imageLayouts[i].addView(labelViews[i], labelParams);
			this.addView(imageLayouts[i]);
		}
	}

	private void setImageCount( int count ) {
		init(context, count);
	}

	/**
	 * 每张图片都加载图片
	 */
	public void displayImages( final List<DisplayImageModel> imageList, int width, int height, int margin, ImageLoadParams defaultParams ) {
		// defaultParams must be non-null, and its autoDownloadInWifi is set to false on the
		// caller's own object. An empty or null list hides the whole view and returns without
		// touching the slots.
		if(imageList == null || imageList.size() == 0){
			this.setVisibility(View.GONE);
			return;
		}
		defaultParams.autoDownloadInWifi = false;
		// Index of the last slot, 2 with the default three slots.
		int layoutCount = imageCount - 1;
		// Every slot is sized and hidden first, so slots left over from a longer previous list
		// don't stay visible. The cast holds because each slot was added to this LinearLayout, and
		// margin (in dp) spaces every slot except the first.
		for(int i = 0; i <= layoutCount; i++){
			RelativeLayout imageLayout = imageLayouts[i];
			LayoutParams params = (LayoutParams) imageLayout.getLayoutParams();
			params.height = height;
			params.width = width;
			if(i != 0){
				params.leftMargin = DeviceUtils.dpToPx(context, margin);
			}
			imageLayout.requestLayout();
			imageLayout.setVisibility(View.GONE);
		}
		int size = imageList.size();
		for(int i = 0; i < size; i++){
			DisplayImageModel imageModel = imageList.get(i);
			// Items past the last slot get no slot here but still appear in the preview.
			if(i > layoutCount){ // 超出最大限制
				break;
			}
			// The slot stays GONE and takes no space, so the later images shift left.
			if(StringUtils.isEmpty(imageModel.url)){
				continue;
			}
			imageViews[i].setRichDrawable(null); // 每次加载都先置空，不然会出现脏数据
			imageLayouts[i].setVisibility(View.VISIBLE);
			// Used only for the long-picture check, which guards against null and short arrays.
			int[] wh = UrlUtil.parseImageSize(imageModel.url);
			if(imageModel.showLabel){
				// 设置label
				badgeViews[i].hide();
				// Only the list's last item can carry the label. With 5 items and 3 slots, i runs
				// 0..2 while size - 1 is 4, so no label appears.
				if(i == (size - 1)){
					// Hidden first so that an earlier bind's label is cleared when neither case
					// below matches.
					labelViews[i].setVisibility(View.GONE);
					if(!StringUtils.isEmpty(imageModel.labelText) && imageModel.labelType == 4){
						labelViews[i].setText(imageModel.labelText);
						labelViews[i].setCompoundDrawablesWithIntrinsicBounds(R.drawable.apk_ic_feeds_video, 0, 0, 0);
						labelViews[i].setCompoundDrawablePadding(2);
						labelViews[i].setBackgroundResource(R.drawable.btn_black_transparent_normal);
						labelViews[i].setVisibility(View.VISIBLE);
					}else if(imageModel.itemCount > 0
							&& (imageModel.labelType == 3 || imageModel.labelType == 2)){
						labelViews[i].setText(imageModel.itemCount + "图");
						labelViews[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						labelViews[i].setBackgroundResource(R.drawable.btn_black_transparent_normal);
						labelViews[i].setVisibility(View.VISIBLE);
					}
				}else{
					labelViews[i].setVisibility(View.GONE);
				}
			}else{
				labelViews[i].setVisibility(View.GONE);
				if(imageModel.isVideo || imageModel.showPlayIcon){
					// Position 5 stays on this badge for later binds of the slot, since only init
					// sets 4.
					badgeViews[i].setBadgePosition(5);
					badgeViews[i].setImageResource(R.drawable.video_btn_play);
					badgeViews[i].show();
					if(imageModel.badgeSize > 0){
						ViewGroup.LayoutParams params = badgeViews[i].getLayoutParams();
						params.width = params.height = DeviceUtils.dpToPx(QuavolixFramework.getContext(), imageModel.badgeSize);
						badgeViews[i].requestLayout();
					}
				}else{
					badgeViews[i].hide();
					if(imageModel.isGif && imageModel.url.contains(".gif")){
						imageViews[i].setRichDrawable(createBadgeDrawable(R.drawable.apk_gif));
					}else if(imageModel.isLongPic && wh != null && wh.length > 1 && (BitmapUtil.isLongPicture(wh))){
						imageViews[i].setRichDrawable(createBadgeDrawable(R.drawable.apk_longpic));
					}
				}
			}
			// Cleared on every bind because the slot views are reused; setting a listener below
			// makes the view clickable again.
			imageViews[i].setOnClickListener(null);
			imageViews[i].setClickable(false);
			if(imageModel.clickable && (imageModel.previewable || imageModel.zoomable)){
				final int position = i;
				imageViews[i].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick( View v ) {
						// The preview receives every item in imageList, including items without a
						// slot or URL, so position indexes the full list. Tapping slot 1 opens at
						// the second list item.
						List<PreviewImageModel> previewImages = new ArrayList<PreviewImageModel>();
						for(DisplayImageModel model : imageList){
							PreviewImageModel previewImageModel = new PreviewImageModel();
							previewImageModel.isLocal = false;
							previewImageModel.imageUrl = model.url;
							previewImages.add(previewImageModel);
						}
						PreviewUiConfig previewUiConfig = new PreviewUiConfig(1, previewImages, position, null);
						previewUiConfig.enableDrag = true;
						previewUiConfig.fullScreen = true;
						previewUiConfig.previewType = 1;
						PreviewImageWithDragCloseActivity.enterActivity(context, previewUiConfig);
					}
				});
			}
			// Without circleUI, defaultParams itself is passed as is for every slot.
			ImageLoadParams tempParams = defaultParams;
			// size >= 1 always holds here because empty lists returned earlier. With 3 items, slot
			// 0 gets radii {4,0,0,4}, slot 1 has radius 0 and no radii, and slot 2 gets {0,4,4,0}.
			// A single item gets radius 4, and with 2 items slot 1 gets {0,4,4,0}.
			if(circleUI && size >= 1){
				tempParams = copyParams(defaultParams);
				tempParams.radius = 0;
				if(i == 0){
					if(size == 1){
						tempParams.radius = 4;
					}else{
						tempParams.radii = new int[] { 4, 0, 0, 4 };
					}
				}else if(i == 1){
					if(size == 2){
						tempParams.radii = new int[] { 0, 4, 4, 0 };
					}else{
						tempParams.radii = null;
					}
				}else if(i == 2){
					tempParams.radii = new int[] { 0, 4, 4, 0 };
				}
			}
			// Reads as (radius == 0 && radii == null) || !circleUI. The plain loader runs when
			// circleUI is off or the slot has no rounding; displayHeicOrImage runs only for
			// rounded slots.
			if(tempParams.radius == 0 && tempParams.radii == null || !circleUI){
				ImageLoader.getInstance().displayImage(context.getApplicationContext(), imageViews[i], URLEncoderUtils.encodeChineseChars(imageModel.url, "UTF-8"), tempParams,
						null);
			}else{
				ImageLoader.getInstance().displayHeicOrImage(context.getApplicationContext(), imageViews[i],
						URLEncoderUtils.encodeChineseChars(imageModel.url, "UTF-8"), tempParams, null);
			}

		}
	}

	/**
	 * One badge per slot, created in init next to its image view.
	 */
	private BadgeImageView badgeViews[];

	/**
	 * Takes effect on the next displayImages call only.
	 */
	public void setCircleUI( boolean circleUI ) {
		this.circleUI = circleUI;
	}
}
