/*
 * Builds and updates the load-more footer shown below a list. inflateFooter or inflateFooterLayout
 * creates the footer view and caches its child views in fields. updateState switches the text and
 * the spinner for a ListViewFooterState, and loadFooterImage sizes and loads an optional image in
 * the footer. All of this lives in one shared instance, so the cached views belong to the footer
 * inflated last until reset clears them.
 */
package com.quavolix.eco.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.UrlUtil;

public class EcoListviewFooterController {
	/**
	 * Single shared instance whose view fields are overwritten by each inflate call and by
	 * updateState.
	 */
	private static EcoListviewFooterController instance;

	private View footerView;

	private ProgressBar progressBar;
	private TextView loadMoreText;
	private LinearLayout normalLayout;
	private LoaderImageView footerImage;
	private View footerLine;

	public static EcoListviewFooterController getInstance() {
		if (instance == null) {
			instance = new EcoListviewFooterController();
		}
		return instance;
	}

    /**
     * Inflates with a null parent, leaving attachment to the caller, and caches the spinner, text,
     * layout, image and divider that the other methods use.
     */
    public View inflateFooter(LayoutInflater infat) {
        footerView = infat.inflate(R.layout.eco_listfooter_more, null);
        progressBar = (ProgressBar) footerView
                .findViewById(R.id.pull_to_refresh_progress);
        loadMoreText = (TextView) footerView.findViewById(R.id.load_more);
        normalLayout = (LinearLayout) footerView.findViewById(R.id.normal_ly);
        footerImage = (LoaderImageView) footerView
                .findViewById(R.id.footer_loader_image);
        footerLine = footerView.findViewById(R.id.img_footer_line);
        return footerView;
    }

    /**
     * 使用自定义的布局资源ID创建footer
     * @param infat
     * @param layoutId
     * @return
     */
    public View inflateFooterLayout(LayoutInflater infat,int layoutId) {
        try{
            footerView = infat.inflate(layoutId, null);
            progressBar = (ProgressBar) footerView
                    .findViewById(R.id.pull_to_refresh_progress);
            loadMoreText = (TextView) footerView.findViewById(R.id.load_more);
            // The image fields are cleared so loadFooterImage returns early for a custom layout,
            // even if that layout contains matching ids.
            normalLayout = null;
            footerImage = null;
            footerLine = null;
        }catch (Exception e){
            e.printStackTrace();
        }
        return footerView;
    }

    public void hideView(View view) {
        if(view != null){
            view.setVisibility(View.GONE);
        }
    }

	/**
	 * Releases all held views; loadFooterImage does nothing afterwards until inflateFooter.
	 */
	public void reset() {
		footerView = null;
		progressBar = null;
		loadMoreText = null;
		normalLayout = null;
		footerImage = null;
		footerLine = null;
	}

	public void setFooterImageVisibility(int visibility){
		if(footerImage != null){
			footerImage.setVisibility(visibility);
		}
	}

	/**
	 * Looks the text and the spinner up again in the given view and replaces the cached fields
	 * with them, so it works on any footer with those ids. Exceptions are printed and swallowed.
	 */
	public void updateState(View view, ListViewFooterState state,
			String message) {
		try {
			loadMoreText = (TextView) view.findViewById(R.id.load_more);
			progressBar = (ProgressBar) view.findViewById(R.id.pull_to_refresh_progress);
			view.setVisibility(View.VISIBLE);
			loadMoreText.setVisibility(View.VISIBLE);
			// NORMAL clears the text, while LOADING, COMPLETE and ERROR show the message or a
			// default text when the message is empty. SHOW_IMG matches no branch, so it only makes
			// the footer and its text visible.
			if (state == ListViewFooterState.NORMAL) {
				loadMoreText.setText("");
				progressBar.setVisibility(View.INVISIBLE);
			} else if (state == ListViewFooterState.LOADING) {
				if(StringUtils.isEmpty(message)){
					loadMoreText.setText("正在加载更多...");
				}else{
					loadMoreText.setText(message);
				}
				progressBar.setVisibility(View.VISIBLE);
			} else if (state == ListViewFooterState.COMPLETE) {
				if(StringUtils.isEmpty(message)){
					loadMoreText.setText("没有更多数据啦~");
				}else{
					loadMoreText.setText(message);
				}
				progressBar.setVisibility(View.INVISIBLE);
			} else if(state == ListViewFooterState.ERROR) {
				if(StringUtils.isEmpty(message)){
					loadMoreText.setText("加载失败！");
				}else{
					loadMoreText.setText(message);
				}
				progressBar.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadFooterImage(Context context, String imgurl){
		if(normalLayout == null||footerImage == null){
			return;
		}
		// An empty url hides both the divider and the image.
		if(StringUtils.isEmpty(imgurl)){
			footerLine.setVisibility(View.GONE);
			footerImage.setVisibility(View.GONE);
		}else{
			footerLine.setVisibility(View.VISIBLE);
			footerImage.setVisibility(View.VISIBLE);
			int screenwidth = DeviceUtils.getScreenWidth(context);
			LinearLayout.LayoutParams imglp = (LinearLayout.LayoutParams) footerImage
					.getLayoutParams();
			// The image spans the screen width, and this assignment changes the same params object
			// as imglp.
			footerImage.getLayoutParams().width = screenwidth;
			
			// 从图片地址中解析宽高，按屏幕宽度等比计算高度
			int[] picinfo = UrlUtil.getImageSizeFromUrl(imgurl);
			// When the url yields a width and height of 750 and 300 on a 1080 px screen, the
			// height becomes 300 * 1080 / 750 = 432. Multiplying before dividing keeps the integer
			// result accurate.
			if(picinfo != null && picinfo.length == 2){
				imglp.height = picinfo[1] * screenwidth / picinfo[0];
			}else{
				// Without a usable size, the height falls back to 100 dp converted to pixels.
				imglp.height = DeviceUtils.dip2px(context, 100.0F);
			}
            // Applies the new width and height before the image is requested at that size.
            footerImage.requestLayout();
			if(!StringUtils.isEmpty(imgurl)){
				ImageLoader.getInstance().displayImage(context, footerImage,
						imgurl, R.drawable.apk_quavolix_two, R.drawable.apk_remind_noimage,
						R.drawable.apk_quavolix_two, R.color.bg_transparent, false, screenwidth,
						imglp.height, null);
			}
			
		}
		
	}

	/**
	 * Only the first four values change the text in updateState.
	 */
	public enum ListViewFooterState {
		NORMAL, LOADING, COMPLETE, ERROR, SHOW_IMG
	}
}
