/*
 * Turns generic share content into the parameter Bundle for a QQ share request. buildParams picks
 * the media fields and a req_type from the content type, then adds summary, title, target link and
 * the optional cflag and appName from Config. The put helpers fill imageUrl for network images or
 * imageLocalUrl for local files. The media helper may also rewrite the title before buildParams
 * reads it.
 */
package com.oblatia.framework.share.sdk.qq;

import android.os.Bundle;
import android.text.TextUtils;

import com.oblatia.framework.share.sdk.Config;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.SimpleShareContent;
import com.oblatia.framework.share.sdk.media.QuavolixImage;
import com.oblatia.framework.share.sdk.media.QuavolixMusic;
import com.oblatia.framework.share.sdk.media.MeetyouediaObject;

public class QQShareContent extends SimpleShareContent {

	public QQShareContent(ShareContent content) {
		super(content);
	}

    /**
     * Music wins over video. The thumbnail comes from the media's thumb URL, then its thumb image,
     * then the content's main image. Relies on music or video being set, since
     * mediaObject.getUrl() is called unconditionally.
     */
    private void putMusicParams(Bundle bundle) {
        QuavolixMusic music = getMusic();
        QuavolixImage image = null;
        String thumUrl = null;
        MeetyouediaObject mediaObject = null;
        if (music != null) {
            mediaObject = getMusic();
            image = getMusic().getThumbImage();
            thumUrl = getMusic().getThumbUrl();
        } else if (getVideo() != null){
            mediaObject = getVideo();
            image = getVideo().getThumbImage();
            thumUrl = getVideo().getThumbUrl();
        }

        if (thumUrl != null) {
            bundle.putString("imageUrl", thumUrl);
        } else if (image != null) {
            if (image.isNetworkImage()) {
                bundle.putString("imageUrl", image.getUrl());
            } else {
                bundle.putString("imageLocalUrl", image
                        .getLocalFile().toString());
            }
        } else if (getImage() != null) {
            if (getImage().isNetworkImage()) {
                bundle.putString("imageUrl", getImage()
                        .getUrl());
            } else {
                bundle.putString("imageLocalUrl",
                        getImage().getLocalFile().toString());
            }
        }

        // An empty title becomes the media URL, so the later config-key fallback in buildParams
        // never applies to music or video shares.
        if (TextUtils.isEmpty(getTitle())) {
            setTitle(mediaObject.getUrl());
        }
        bundle.putString("audio_url",mediaObject.getUrl()); //必填参数应该设置给值
    }

    /**
     * Treats the image as a local file with no network check, unlike putImageParams.
     */
    private void putLocalImageUrl(Bundle bundle){
        if (getImage() != null) {
            bundle.putString("imageLocalUrl", getImage().getLocalFile().toString());
        }
    }

    private void putImageParams(Bundle bundle) {
        if (getImage() != null) {
            if (getImage().isNetworkImage()) {
                bundle.putString("imageUrl", getImage().getUrl());
            } else {
                bundle.putString("imageLocalUrl",
                        getImage().getLocalFile().toString());
            }
        }
    }

    public Bundle buildParams() {
        Bundle bundle = new Bundle();
        // 5 stays only for content type 2; for example, type 3 gives req_type 1, types 4 and 5
        // give 2, and any other type gives 1.
        int type = 5;
        switch (getContentType()) {
            case 3:
                putImageParams(bundle);
                type = 1;
                break;
            case 2:
                putLocalImageUrl(bundle);
                break;
            case 4:
            case 5:
                putMusicParams(bundle);
                type = 2;
                break;
            default:
                type = 1;
                break;
        }

        bundle.putString("summary", getText());
        bundle.putInt("req_type",
                type);
        // Title fallback order: content title, then config key, then default text.
        if(TextUtils.isEmpty(getTitle())){
        	setTitle(getConfigKey());
        }
        bundle.putString("targetUrl", getTargetUrl());// 分享链接，需要设置
       
        if (!TextUtils.isEmpty(getTitle())) {
            bundle.putString("title", getTitle());
        } else {
            bundle.putString("title", getDefaultText()); 
        }

        // cflag is set only for qqShareFlag values 1 and 2; any other value leaves it out of the
        // Bundle.
        if (Config.qqShareFlag == 1) {
            bundle.putInt("cflag", 1);
        } else if(Config.qqShareFlag==2){
            bundle.putInt("cflag", 2);
        }
        if (!TextUtils.isEmpty(Config.appName)) {
            bundle.putString("appName", Config.appName);
        }

        return bundle;
    }
	/** 默认文案 */
	@Override
	public String getDefaultText() {
		return super.getDefaultText();
	}
    
	@Override
	public boolean isImageWithoutText() {
		// Type 1 counts as image-only regardless of the parent's rule.
		if(getType() == 1){
			return true;
		}
		return super.isImageWithoutText();
	}

}
