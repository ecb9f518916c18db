/*
 * Builds the QZone variant of the QQ share Bundle, reusing the parent's content accessors but not
 * its buildParams. The content type picks req_type and whether images come only from local files.
 * Image values are then moved from single strings into string lists under the same keys. The title
 * falls back straight to the default text, and no cflag or appName is added.
 */
package com.oblatia.framework.share.sdk.qq;

import android.os.Bundle;
import android.text.TextUtils;

import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.media.QuavolixImage;
import com.oblatia.framework.share.sdk.media.QuavolixMusic;
import com.oblatia.framework.share.sdk.media.MeetyouediaObject;

import java.util.ArrayList;

public class QZoneShareContent extends QQShareContent {

    /**
     * Reset at the start of each buildParams and set there, so isPreferLocalImage reflects only
     * the last build.
     */
    private boolean preferLocalImage = false;

    /**
     * Same source order as the parent's music helper (music, then video; thumb URL, thumb image,
     * main image), but it leaves the title untouched. It too requires music or video to be set.
     */
    private void putZoneMusicParams(Bundle bundle) {
        QuavolixMusic music = getMusic();
        QuavolixImage image = null;
        String thumUrl = null;
        MeetyouediaObject mediaObject = null;
        if (music != null) {
            mediaObject = getMusic();
            image = getMusic().getThumbImage();
            thumUrl = getMusic().getThumbUrl();
        } else if (getVideo() != null) {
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
                bundle.putString("imageLocalUrl", image.getLocalFile().toString());
            }
        } else if (getImage() != null) {
            if (getImage().isNetworkImage()) {
                bundle.putString("imageUrl", getImage().getUrl());
            } else {
                bundle.putString("imageLocalUrl", getImage().getLocalFile().toString());
            }
        }
        bundle.putString("audio_url", mediaObject.getUrl()); //必填参数应该设置给值
    }

    private void putZoneImageParams(Bundle bundle) {
        // In local-only mode, a network image without a local file adds no image key at all.
        if (preferLocalImage) {
            if (getImage() != null && getImage().getLocalFile() != null) {
                bundle.putString("imageLocalUrl", getImage().getLocalFile().toString());
            }
        } else {
            if (getImage() != null) {
                if (getImage().isNetworkImage()) {
                    bundle.putString("imageUrl", getImage().getUrl());
                } else {
                    bundle.putString("imageLocalUrl", getImage().getLocalFile().toString());
                }
            }
        }
    }

    public QZoneShareContent(ShareContent content) {
        super(content);
    }

    @Override
    public Bundle buildParams() {
        Bundle bundle = new Bundle();
        String text = getText();
        preferLocalImage = false;
        // 2 remains only for content types 4 and 5.
        int type = 2;
        // Change ShareContent type to QZone type
        switch (getContentType()) {
            case 2:
            case 3:
                // Types 2 and 3 test for an empty title, while type 1 below tests only for null,
                // so an empty-string title gives req_type 3 here but 1 for type 1.
                if (TextUtils.isEmpty(getTitle())) {
                    preferLocalImage = true;
                    type = 3;
                } else {
                    type = 1;
                }
                putZoneImageParams(bundle);
                break;
            case 1:
                if (getTitle() == null) {
                    preferLocalImage = true;
                    putZoneImageParams(bundle);
                    type = 3;
                } else {
                    putZoneImageParams(bundle);
                    type = 1;
                }
                break;
            case 4:
            case 5:
                putZoneMusicParams(bundle);
                break;
            default:
                type = 1;
                break;
        }

        bundle.putString("summary", text);
        // 图片地址以 ArrayList<String> 形式放入
        ArrayList<String> arrayList = new ArrayList<String>();
      
		// Example: a network image leaves imageUrl as a one-item list and imageLocalUrl as an
		// empty list. Both keys always end up holding lists, even when empty.
		String url = bundle.getString("imageUrl");
		bundle.remove("imageUrl");
		if (!TextUtils.isEmpty(url)) {
			arrayList.add(url);
		}
		bundle.putStringArrayList("imageUrl", arrayList);
      
        arrayList = new ArrayList<String>();
        String localUrl = bundle.getString("imageLocalUrl");
        bundle.remove("imageLocalUrl");
        if (!TextUtils.isEmpty(localUrl)) {
            arrayList.add(localUrl);
        }
      
        bundle.putStringArrayList("imageLocalUrl", arrayList);
        bundle.putInt("req_type", type);
      
      
        // An empty title falls back to the default text.
        bundle.putString("title", (TextUtils.isEmpty(getTitle())) ? getDefaultText() : getTitle());// 分享title，需要设置
        bundle.putString("targetUrl", getTargetUrl());// 分享链接，需要设置
        return bundle;
    }
    /** 默认文案 */
	@Override
	public String getDefaultText() {
		return super.getDefaultText();
	}

    /**
     * Meaningful only after buildParams, since that is where the flag is set.
     */
    public boolean isPreferLocalImage() {
        return preferLocalImage;
    }
}
