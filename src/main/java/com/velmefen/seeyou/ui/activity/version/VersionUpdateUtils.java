/*
 * Helper routines for the update flow. They split the update description into lines and inflate
 * one row per line, and they map a download URL to a fixed apk path in the cache directory, which
 * the installer is launched on. They also check a downloaded file's MD5 against the server value
 * and decide from a stored timestamp whether a prompt may show again. The MD5 check is
 * asynchronous and reports through its callback, while the others return directly.
 */
package com.velmefen.seeyou.ui.activity.version;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.oblatia.framework.summer.data.impl.IRxAppUpdateProtocal;
import com.quavolix.calendar.util.DateTimeUtils;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.framework.util.FileProviderUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.MD5Utils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.Calendar;

public class VersionUpdateUtils {
    private static final String TAG = "VersionUpdateUtils";
	public static final String NO_FORCED_UPDATE_DIALOG_TIME_KEY = "no_forced_update_dialog_time";//非强制类升级对话框的弹出时间
    public static final String NO_FORCED_INSTALL_DIALOG_TIME_KEY = "no_forced_install_dialog_time";//非强制类安装对话框的弹出时间

    /**
     * Inflates the row layout once per string with a null root, so the row's own root layout
     * params are dropped and the parent's defaults apply. A null or empty array adds nothing,
     * which covers splitContent returning null.
     */
    public static void addContentViews(Context mContext,ViewGroup parent, String[] contentArray){
        if(contentArray!=null&&contentArray.length>0){

            for (int i=0;i<contentArray.length;i++) {
                final LinearLayout child= (LinearLayout)ViewFactory.from(mContext).getLayoutInflater().inflate(R.layout.layout_dialog_version_update_content, null);
                TextView contenView= (TextView) child.findViewById(R.id.tv_version_news_content);
                contenView.setText(contentArray[i]);
                parent.addView(child);
            }
        }
    }
    /**
     * With a server MD5, the protocol computes the file's MD5 and the Runnable compares it through
     * isMd5Match. Without one, the result is only whether the file name contains ".apk", so
     * "x.apk.part" also passes. An exception thrown while setting this up reports false.
     */
    public static void checkApkMd5(final File file, final String serverMd5, final OnCallBackListener callBackListener){
        try {
            if (!StringUtils.isNull(serverMd5)) {//有md5
                final IRxAppUpdateProtocal protocal= ProtocolInterpreter.getDefault().create(IRxAppUpdateProtocal.class);
                protocal.doGetApkMD5(file, new Runnable() {
                    @Override
                    public void run() {
                        if(callBackListener!=null)
                            callBackListener.onCallBack(VersionUpdateUtils.isMd5Match(protocal, serverMd5));
                    }
                });
            }
            else{//没有md5
                final boolean flag=file.getName().contains(".apk");
                if(callBackListener!=null)
                 callBackListener.onCallBack(flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(callBackListener!=null)
                callBackListener.onCallBack(Boolean.FALSE);
        }
    }
    public static String[] splitContent(String updateDesc) {

        // Splits only on CRLF pairs, so "a\r\nb" gives two lines while "a\nb" stays one; null or
        // empty input returns null.
        final String[] arrayString = StringUtils.isNull(updateDesc) ? null : updateDesc.split("\r\n");
        return arrayString;
    }

    public static File getLocalApkFile(Context context, String downUrl) {
        String localUrl = getLocalApkPath(context, downUrl);
        LogUtils.log(TAG, "=== localUrl === " + localUrl);
        return new File(localUrl);
    }

    /**
     * The file name is the MD5 of the URL, so the same URL always maps to the same file, and
     * installApk finds what was downloaded under it.
     */
    public static String getLocalApkPath(Context context, String downUrl) {
        return CacheDisc.getCacheDir(context) + "/" + MD5Utils.getMD5String(downUrl) + ".apk";
    }

    public static void installApk(Activity activity, String downUrl) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        FileProviderUtil.setIntentDataAndType(activity.getApplicationContext(), i,
                "application/vnd.android.package-archive", new File(getLocalApkPath(activity.getApplicationContext(), downUrl)),
                true);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(i);
    }

    public static boolean isApkFileValid(File file) {
        return file != null && file.isFile() && file.exists() && file.length()>0 ? true : false;
    }

    /**
     * beforeHour 0, or no stored time (the 0 default), always allows the prompt. Otherwise it
     * shows only when DateTimeUtils.getDifference from the stored time to now is strictly greater
     * than beforeHour, so a difference equal to beforeHour returns false.
     */
    public static boolean shouldShowDialog(Context context, String key, int beforeHour) {

        if (beforeHour == 0) {
            return true;
        }
        long dialogTime = SharedPreferencesUtil.getLong(key, context, 0L);
        if (dialogTime == 0) {
            return true;
        }

        Calendar orgin=Calendar.getInstance();
        orgin.setTimeInMillis(dialogTime);
        Calendar cur=Calendar.getInstance();

        boolean isAfterBefore =DateTimeUtils.getDifference(orgin,cur)>beforeHour ?true: false;
        return isAfterBefore;
    }
    public static boolean isMd5Match(IRxAppUpdateProtocal protocal, String serverMD5){
            final String localMd5 = protocal.getMD5ResultString();
            // The result is read before cleanRequest(TAG) releases the request. An empty server
            // value never matches, and the comparison is case-sensitive, so "AB12" and "ab12"
            // differ.
            protocal.cleanRequest(TAG);
            LogUtils.log(TAG, "=== RxAndroid得到的LocalMD5 = " + localMd5);
            return StringUtils.isEmpty(serverMD5) ? false: ( serverMD5.equals(localMd5) ? true : false );
    }

}
