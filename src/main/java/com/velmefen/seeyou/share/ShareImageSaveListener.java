/*
 * Finishes a Sina image share after ShareActivity saves a downloaded bitmap. onSaveResult ignores
 * its arguments and looks up fileName in the CacheDisc cache directory. If the file exists, it
 * points the owner's imageUrl at it and builds SinaShareContent from the edited text, fromUrl and
 * title. It then sets that content on the owner's shareController and calls postShare2, reading
 * ShareActivity's package-private fields directly.
 */
package com.velmefen.seeyou.share;

import com.oblatia.framework.util.BitmapUtil;
import com.oblatia.framework.biz.util.CacheDisc;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;

import java.io.File;

class ShareImageSaveListener implements BitmapUtil.OnSaveBitmapListener{
	final ShareActivity owner;
	final String fileName;
	ShareImageSaveListener(ShareActivity activity, String s)
	{
		super();
		owner = activity;
		fileName = s;
	}
	
	@Override
	public void onSaveResult(boolean success, String localPath)
    {
        File file = null;
        File sdPath = new File(CacheDisc.getCacheDir(owner.getApplicationContext()));
        file = new File(sdPath, fileName);
        // If no saved file is found, the share stops silently with no toast or post.
        if(file == null || !file.exists())
            return;
        owner.imageUrl = file.getAbsolutePath();
        SinaShareContent s = new SinaShareContent();
        UMImage u = new UMImage(owner, owner.imageUrl);
        u.setTargetUrl(owner.imageUrl);
        s.setShareContent(owner.contentEdit.getText().toString());
        s.setTargetUrl(owner.fromUrl);
        s.setTitle(owner.title);
        s.setShareImage(u);
        owner.shareController.getSocialService().setShareMedia(s);
        owner.postShare2();
    }
}
