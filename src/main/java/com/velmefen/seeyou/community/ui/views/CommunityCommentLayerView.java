/*
 * A comment-image overlay made of a CommunityBlurView and a warning text, inflated from one
 * layout; it forwards binding to the blur view and exposes it to callers.
 */
package com.velmefen.seeyou.community.ui.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velmefen.seeyou.ui.activity.community.model.ImageLowModel;
import com.oblatia.period.base.R;
import com.oblatia.yunqi.base.utils.ViewFactoryUtil;

/**
 * 评论图片的遮罩层，包含模糊背景和提示文字
 */
public class CommunityCommentLayerView extends FrameLayout {


    private CommunityBlurView blurView;

	private TextView warnTextView;

    public CommunityCommentLayerView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CommunityCommentLayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommunityCommentLayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

	/**
	 * 初始化
	 * @param c
	 */
	private void initView(Context c) {
		ViewFactoryUtil.getLayoutInflater2().inflate(R.layout.base_layout_community_comment_layer_view, this);
		blurView = (CommunityBlurView) findViewById(R.id.communityBlurView);
		warnTextView = (TextView) findViewById(R.id.tv_warn);

	}


	/**
	 * Only the model's image_url is used; width and height go straight to
	 * CommunityBlurView.bindData.
	 */
	public void bindData(ImageLowModel imageLowModel, int width, int height) {

		blurView.bindData(imageLowModel.image_url, width, height);
	}

	/**
	 * 获取内部的模糊imageView
	 * @return
	 */
	public CommunityBlurView getCommunityBlurView() {
		// Returns the inner view so callers can work with it directly, for example by reading its
		// current URL.
		return blurView;
	}

	/**
	 * 设置默认提示文字的大小
	 * @param size
	 */
	public void setTextSize(float size) {
		// TextView.setTextSize(float) takes the size in sp.
		warnTextView.setTextSize(size);
	}
}
