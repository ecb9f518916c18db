/*
 * Downloads an APK from a URL passed as an intent extra and keeps one notification up to date with
 * progress. When the download ends, that notification is replaced by one that opens the package
 * installer, or by a failure notice. startDownload starts the service, and onStartCommand picks
 * the target file, posts the first notification and starts a thread running updateRunnable.
 * updateRunnable calls downloadFile and posts a result message to the handler, which shows the
 * final notification. Every notification uses id 0, so each one replaces the last. onStartCommand
 * must set apkFile, notificationManager and pendingIntent before the thread starts, because the
 * thread reads them.
 */
package com.oblatia.youzijie.user.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.manager.setting.VersionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.inject.Inject;

public class UpdateService extends Service {

	@Inject
	VersionManager versionManager;

	private File apkFile = null;
	/**
	 * Values for Message.what, sent by updateRunnable and matched in the handler's switch.
	 */
	private static final int MSG_DOWNLOAD_DONE = 0;
	private static final int MSG_DOWNLOAD_FAILED = 1;
	private NotificationManager notificationManager = null;
	private String downloadUrl;
	private Intent mainIntent = null;
	private PendingIntent pendingIntent = null;

	/**
	 * Built with no Looper argument, so it is bound to the thread that creates the service and
	 * handleMessage runs there, not on the download thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_DOWNLOAD_DONE:
				// An ACTION_VIEW intent with the APK MIME type makes a tap on the notification
				// open the installer for the downloaded file. NEW_TASK is needed because it is
				// started from outside an activity.
				Uri uri = Uri.fromFile(apkFile);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// Overwrites the shared pendingIntent, so it now opens the installer instead of
				// the main activity.
				pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, intent, 0);
				final Notification notification = new Notification.Builder(UpdateService.this).setContentTitle(getResources().getString(R.string.app_name))
						.setContentText("下载完成,点击安装。").setContentIntent(pendingIntent).setSmallIcon(AppEnv.downloadIcon).getNotification();
				// Auto-cancel removes the notification once it is tapped.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_SOUND;
				notificationManager.notify(0, notification);
				stopService(mainIntent);
				break;

			case MSG_DOWNLOAD_FAILED:
				// Reuses the pendingIntent set in onStartCommand, which opens the main activity.
				final Notification notification1 = new Notification.Builder(UpdateService.this).setContentTitle(getResources().getString(R.string.app_name))
						.setContentText("下载失败，请重试。").setContentIntent(pendingIntent).setSmallIcon(AppEnv.downloadIcon).getNotification();
				notificationManager.notify(0, notification1);
				stopService(mainIntent);
				break;

			default:
				stopService(mainIntent);
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Callers start a download through this method; the URL goes under the "url" extra that
	 * onStartCommand reads back.
	 */
	public static void startDownload(Context context, String url) {
		Intent it = new Intent(context, UpdateService.class);
		it.putExtra("url", url);
		context.startService(it);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			downloadUrl = intent.getStringExtra("url");
			// Every download uses the same file name, so each run overwrites the last APK. If
			// getFile returns null, no notification is shown and no download starts.
			apkFile = ImageUploaderUtil.getFile(getApplicationContext(), "SeeYouClient_Pregnancy_Update.apk");
			if (apkFile != null) {
				if (!apkFile.exists()) {
					apkFile.createNewFile();

				}
				notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// The activity is looked up by name; a ClassNotFoundException lands in the catch
				// below, and the download never starts.
				mainIntent = new Intent(this, Class.forName("com.oblatia.youzijie.ui.main.MainActivity"));
				pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, mainIntent, 0);
				Notification notification = new Notification.Builder(this).setContentTitle(getResources().getString(R.string.app_name)).setContentText("0%")
						.setContentIntent(pendingIntent).setTicker("开始下载").setSmallIcon(AppEnv.downloadIcon).getNotification();
				notificationManager.notify(0, notification);
				new Thread(new updateRunnable()).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Copies the response body into targetFile, truncating it first, and returns the number of
	 * bytes written. Any exception reaches updateRunnable only after the finally block has
	 * released the connection and both streams.
	 */
	private long downloadFile(String url, final File targetFile) throws Exception {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		long bytesCopied = 0;
		int temp = 0;
		try {
			URL getUrl = new URL(url);
			conn = (HttpURLConnection) getUrl.openConnection();
			conn.setRequestProperty("User-Agent", "PacificHttpClient");
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			int fileSize = conn.getContentLength();
			// Only a 404 is treated as failure here; other status codes go on to getInputStream.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			in = conn.getInputStream();
			out = new FileOutputStream(targetFile, false);
			byte[] buffer = new byte[4096];
			int readsize = 0;
			while ((readsize = in.read(buffer)) > 0) {
				out.write(buffer, 0, readsize);
				bytesCopied += readsize;
				// refresh the progress notification at most every 5 percent
				if ((temp == 0) || (((int) (bytesCopied * 100l / fileSize) - 5) > temp)) {
					// temp is 0 at first, so the first chunk always posts an update and sets temp
					// to 5. After that an update fires once the percent minus 5 exceeds temp. For
					// example, with temp at 5 the next update comes at 11%, and temp becomes 10.
					// temp grows by only 5 per update, even when the percent jumps further.
					temp += 5;
					final Notification notification1 = new Notification.Builder(this).setContentTitle(getResources().getString(R.string.app_name))
							.setContentText(String.format("正在下载%d%%", (int) (bytesCopied * 100 / fileSize))).setContentIntent(pendingIntent).setSmallIcon(AppEnv.downloadIcon)
							.getNotification();
					notificationManager.notify(0, notification1);
				}

			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
		return bytesCopied;
	}

	/**
	 * Runs on the background thread. Its Message is obtained from the handler when the runnable is
	 * built, and what defaults to the success code.
	 */
	private class updateRunnable implements Runnable {

		Message message = handler.obtainMessage();

		public void run() {
			message.what = MSG_DOWNLOAD_DONE;
			try {
				long downloadSize = downloadFile(downloadUrl, apkFile);
				if (downloadSize > 0) {
					// Saves the APK's absolute path under the key "versionName" before the handler
					// is told of success.
					FileStoreProxy.setValue("versionName", apkFile.getAbsolutePath());
					handler.sendMessage(message);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Switches the same Message to the failure code, so the handler shows the failure
				// notification.
				message.what = MSG_DOWNLOAD_FAILED;
				handler.sendMessage(message);
			}
		}
	}
}
