/*
 * Share controller for the Douyin channel. doShare sets the global Config.showEditPage from the
 * share info's direct-share flag before handing off to the parent flow. genShareContent builds the
 * payload from the share info, passing the title and URL in swapped fields. It also parses a JSON
 * array of media entries into images, and into videos with optional cover thumbnails. The channel
 * opts out of auth, action-driven handling and a custom share view.
 */
package com.oblatia.framework.share.controller;

import android.app.Activity;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.common.BizResult;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.sdk.Config;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.SimpleShareContent;
import com.oblatia.framework.share.sdk.media.QuavolixImage;
import com.oblatia.framework.share.sdk.media.QuavolixVideo;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareDouyinController extends ShareItemController {
	public ShareDouyinController(Activity context,
								BaseShareInfo info) {
		super(context, info);

	}

	@Override
	boolean actionDriven() {
		return false;
	}

	private String appendFromText(String content) {

		// When the from-text patch is on, a null from adds a single space; otherwise a localized
		// prefix, the from value and a closing full-width parenthesis are added.
		if (shareInfo.isPatchTextFrom()) {
			content = content + (StringUtils.isNull(shareInfo.getFrom()) ? " " : FrameworkApplication.getApplication().getString( R.string.share_ShareSinaController_string_1) + shareInfo.getFrom() + "）");
		}

		return content;
	}


	protected String getTopTitle() {
		if (!StringUtils.isEmpty(shareInfo.getTopTitle())) {
			return shareInfo.getTopTitle();
		}
		return context.getResources().getString(R.string.share_title_douyin);
	}

	@Override
	public ShareType getShareType() {
		return ShareType.DOUYIN;
	}

	@Override
	public BizResult<String> doShare() {
		//直接分享时置为false
		if (shareInfo != null && shareInfo.isDirectShare()) {
			Config.showEditPage = false;
		} else {
			Config.showEditPage = true;
		}
		return super.doShare();
	}

	@Override
	protected SimpleShareContent genShareContent() {
		SimpleShareContent content = new SimpleShareContent(
				new ShareContent());
		content.setTargetUrl(shareInfo.getTitle());//抖音此参数是标题
		content.setText(shareInfo.getContent());
		// Mirrors the swap above: the share URL is carried in the title field.
		content.setTitle(shareInfo.getUrl());
		content.setExtra(shareInfo.getHashtags());

		List<QuavolixImage> image = new ArrayList<QuavolixImage>();
		List<QuavolixVideo> video = new ArrayList<QuavolixVideo>();
		String mMediaResources = shareInfo.getMediaResources();//视频和图片参数都从这里传递
		boolean hasVideo = false;
		try {
			if (StringUtils.isNotEmpty(mMediaResources)) {
				JSONArray jsonArray = new JSONArray(mMediaResources);
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					// An element that is not a JSON object yields null here, and the resulting
					// exception is caught below; parsing stops, but items added before it are
					// kept.
					JSONObject object = jsonArray.optJSONObject(i);
					int type = object.optInt("type");//4为视频，其他为图片
					String mediaUrl = object.optString("url");
					String coverUrl = object.optString("coverUrl");
					object.optString("coverID");//视频封面的id
					if (type == 4) {
						if (StringUtils.isNotEmpty(mediaUrl)) {
							QuavolixVideo v = new QuavolixVideo(mediaUrl);
							if (StringUtils.isNotEmpty(coverUrl)) {
								QuavolixImage mi = new QuavolixImage(QuavolixFramework.getContext(), coverUrl);
								v.setThumb(mi);
							}
							video.add(v);
							hasVideo = true;
						}
					} else {
						if (StringUtils.isNotEmpty(mediaUrl)) {
							QuavolixImage img = new QuavolixImage(
									QuavolixFramework.getContext(), mediaUrl);
							image.add(img);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Images are always set, possibly as an empty list, whereas videos are set only when at
		// least one type-4 entry had a non-empty URL.
		content.setImages(image);
		if (hasVideo) {
			content.setVideos(video);
		}
		return content;
	}

	@Override
	protected BizResult<String> startShareView() {
		// Returning null means this channel supplies no share view of its own.
		return null;
	}

	@Override
	protected boolean needAuth() {
		return false;
	}
}
