/*
 * Turns result codes from a download service into status-bar notifications and installs finished
 * packages. onReceiveResult keys each download by the hash of its download_key. Code 1999 creates
 * a notification and stores it in activeNotifications. Codes 2000 and 2002 change only a
 * notification already stored, so a start report has to come first. Code 2001 installs the file if
 * it exists and otherwise updates the stored notification. installApk checks the archive with
 * parseApkInfo and runs chmod through execCommand before starting the system installer.
 */
package com.jalvaza.livewallpaper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.jalvaza.livewallpaper.app.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 专门接收从DownloadService传递过来的消息进行显示
 * 
 * */
public class DownloadReceiver extends ResultReceiver {
	private Context context;
	private NotificationManager notificationManager;
	/**
	 * Maps an Integer id from key.hashCode() to the Notification built at start, so later reports
	 * change and re-post that same object.
	 */
	private HashMap activeNotifications = new HashMap();
	private HashMap pendingNotifications = new HashMap();
	long curDownloadLength;// 当前下载到的文件长度
	long totalDownloadLength = 1;// 要下载文件的总长度

	public DownloadReceiver(Context context, Handler handler) {
		super(handler);
		this.context = context;
		this.notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		String key = resultData.getString("download_key");//获得下载连接的key值
		// The hash is both the map key and the NotificationManager id, so every report for one
		// download must carry the same key for its notify calls to replace a single entry.
		int id = key.hashCode();
		String packageName = resultData.getString("download_packagename");
		String fileName = resultData.getString("download_file_name");//下载文件名字
		String filePath = resultData.getString("download_file_path");
		String exceptionDesc = resultData.getString("download_exception_desc");
		switch (resultCode) {
		case 1999://下载服务开始
			if (!activeNotifications.containsKey(id)) {//检测Id键值是否有关联值，有则返回true。
				Notification note = new Notification();
				note.icon = R.drawable.ic_launcher;
				note.tickerText = "开始下载";
				// With request code 0 and FLAG_UPDATE_CURRENT, a later PendingIntent for an equal
				// intent replaces this one's extras instead of making a new one.
				Intent resultIntent = new Intent("android.intent.action.RUN");
				PendingIntent pending = PendingIntent.getActivity(context, 0,
						resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				setLatestEventInfo(note, context, fileName, "正在下载-0%", pending);
				note.flags = Notification.FLAG_ONGOING_EVENT;
				notificationManager.notify(id, note);
				activeNotifications.put(id, note);
			}
			break;
		case 2000: {//下载服务正在下载
			curDownloadLength = resultData.getLong("cur_download_length");
			totalDownloadLength = resultData.getLong("download_file_length");
			// Multiplying before dividing keeps the percentage in integer math: 512 of 2048 bytes
			// gives 51200 / 2048 = 25. Both operands are long, so large sizes do not overflow int.
			int rate = (int) (curDownloadLength * 100 / totalDownloadLength);
			Notification note = (Notification) activeNotifications.get(id);
			// Progress for an id with no start notification is dropped; the null intent clears the
			// tap action set at start.
			if (note != null) {
				setLatestEventInfo(note, context, fileName, "正在下载-" + rate + "%",
						null);
				notificationManager.notify(id, note);
			}
			break;
		}
		case 2001: {//下载服务下载完成
			Notification note = (Notification) activeNotifications.get(id);
			// The path is built from fileName in a fixed external-storage folder, not from the
			// download_file_path extra.
			String filepath = Environment.getExternalStorageDirectory()
					+ "/jalvaza_download/livewallpaper_download/" + fileName;
			File file = new File(filepath);
			// A present file goes straight to the installer and its notification is cancelled; the
			// return skips the completion notification.
			if (file.exists()) {
				DownloadReceiver.installApk(context, file);
				notificationManager.cancel(id);
				return;
			}
			if (note != null) {
				Intent resultIntent = new Intent("android.intent.action.VIEW");
				resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				resultIntent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				PendingIntent pending = PendingIntent.getActivity(context, 0,
						resultIntent, 0);
				setLatestEventInfo(note, context, fileName, "下载完成", pending);
				notificationManager.notify(id, note);
			}
			break;
		}
		case 2002: {//下载服务下载失败
			Notification note = (Notification) activeNotifications.get(id);
			if (note != null) {
				// Plain assignment replaces the ongoing flag, so the failure notice can be
				// dismissed.
				note.flags = Notification.FLAG_AUTO_CANCEL;
				setLatestEventInfo(note, context, fileName, "下载失败 : "
						+ exceptionDesc, null);
				notificationManager.notify(id, note);
			}
			break;
		}
		}

	}

	/** SDK 23起Notification没有了setLatestEventInfo：标题、内容和intent直接写入 */
	private static void setLatestEventInfo(Notification note, Context context,
			CharSequence title, CharSequence text, PendingIntent intent) {
		// A null intent leaves the notification with no tap action.
		note.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		note.extras.putCharSequence(Notification.EXTRA_TEXT, text);
		note.contentIntent = intent;
	}

	/**
	 * Returns silently for a null context and shows a toast for a null file. An archive that
	 * parseApkInfo cannot read is deleted before its toast is shown.
	 */
	public static void installApk(Context context, File file) {
		if (context == null) {
			return;
		}

		if (file == null) {
			Toast.makeText(context, "文件被破坏或不存在", Toast.LENGTH_SHORT).show();
			return;
		}

		ApplicationInfo packageInfo = parseApkInfo(file.getAbsolutePath(),
				context);

		if (packageInfo == null) {
			if (file.exists()) {
				file.delete();
			}
			Toast.makeText(context, "文件被破坏或不存在，建议重新下载",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The chmod output is ignored; FLAG_ACTIVITY_NEW_TASK is added because context need not be
		// an Activity.
		execCommand(new String[] { "chmod", "705", file.getAbsolutePath() });
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Returns the archive's ApplicationInfo, or null if unreadable. It first uses PackageParser by
	 * reflection: no-arg constructor, parsePackage with flags 0, then the applicationInfo field.
	 * Any exception in that chain, such as a missing class or method or a null parse result, falls
	 * through to the catch.
	 */
	public static ApplicationInfo parseApkInfo(String apkPath, Context context) {
		try {
			Class<?> packageParserClass = Class
					.forName("android.content.pm.PackageParser");
			Object packageParser = packageParserClass.getConstructor(
					new Class[] {}).newInstance(
					new Object[] {});
			Method method = packageParserClass.getDeclaredMethod(
					"parsePackage", new Class[] { File.class, Integer.TYPE });
			Object parsedPackage = method.invoke(packageParser, new Object[] {
					new File(apkPath), Integer.valueOf(0) });

			Field field = parsedPackage.getClass().getDeclaredField(
					"applicationInfo");
			ApplicationInfo packageInfo_ = (ApplicationInfo) field
					.get(parsedPackage);

			Class<?> assetMagCls = Class
					.forName("android.content.res.AssetManager");
			Object assetMag = assetMagCls.newInstance();
			Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod(
					"addAssetPath", new Class[] { String.class });
			assetMag_addAssetPathMtd.invoke(assetMag,
					new Object[] { apkPath });
			Class<Resources> resCls = Resources.class;
			Resources res = context.getResources();
			Constructor<Resources> mCon = resCls.getConstructor(new Class[] {
					assetMag.getClass(), res.getDisplayMetrics().getClass(),
					res.getConfiguration().getClass() });
			res = mCon.newInstance(new Object[] { assetMag,
					res.getDisplayMetrics(), res.getConfiguration() });
			if (packageInfo_ != null) {
				return packageInfo_;
			}
			return null;
		} catch (Exception e) {
			// 隐藏的PackageParser在此版本上不可用时，用公开接口解析
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(
					apkPath, 0);
			return info == null ? null : info.applicationInfo;
		}
	}

	/**
	 * Returns the command's stderr, a newline, then its stdout, decoded with the platform default
	 * charset; any exception yields an empty string.
	 */
	public static String execCommand(String[] command) {
		ProcessBuilder processBuilder = new ProcessBuilder(command);
		InputStream errorStream = null;
		InputStream inputStream = null;
		Process process = null;
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			process = processBuilder.start();
			errorStream = process.getErrorStream();
			int i;
			while ((i = errorStream.read()) != -1)
				output.write(i);
			// Byte 10 is the newline between the two parts, so a command with no output returns
			// just that newline.
			output.write(10);
			inputStream = process.getInputStream();
			while ((i = inputStream.read()) != -1)// 将终端输出的数据写入输出流中
				output.write(i);
			byte[] bytes = output.toByteArray();
			return new String(bytes);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			try {
				if (errorStream != null)
					errorStream.close();
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Runs on success and failure alike: the streams that were opened are closed, then the
			// process is destroyed.
			if (process != null)
				process.destroy();
		}
	}
}
