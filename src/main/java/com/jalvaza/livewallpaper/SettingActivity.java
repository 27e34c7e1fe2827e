/*
 * Preference screen whose clicks onPreferenceClick routes by key to one helper each. Four helpers
 * start another app by explicit component and, when startActivity throws, fall back to
 * startAppDownload; that method lets isRecentApk reuse a recent file and otherwise starts
 * DownloadService with a shared DownloadReceiver. openShowbz instead copies a bundled asset and
 * installs it. set_wallpaper opens the live wallpaper picker and sets wallpaperRequested, which
 * onRestart checks to confirm the wallpaper took effect.
 */
package com.jalvaza.livewallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.jalvaza.livewallpaper.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener {
	/**
	 * Created in onCreate and given to DownloadReceiver, so download results are delivered on this
	 * thread's looper.
	 */
	Handler handler;
	private DownloadReceiver downloadReceiver;
	/**
	 * Computed once when the activity object is built; each extraction overwrites this file.
	 */
	private final String downloadPath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/download/tempshowbz.apk";
	/**
	 * 1 after set_wallpaper is clicked, back to 0 once onRestart has shown the success toast.
	 */
	private int wallpaperRequested = 0;

	/**
	 * Returns the archive's package name, or null when it cannot be parsed; isRecentApk uses null
	 * to reject a damaged file.
	 */
	private static String getApkPackageName(Context context, String apkpath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkpath,
				PackageManager.GET_ACTIVITIES);
		String packageName = null;
		if (info == null) {
			return null;
		} else {
			// The source dirs point at the archive before its label is read through the
			// PackageManager.
			info.applicationInfo.sourceDir = apkpath;
			info.applicationInfo.publicSourceDir = apkpath;
			ApplicationInfo appInfo = info.applicationInfo;
			// 得到包名
			packageName = info.packageName;

			// 得到版本信息
			String version = info.versionName;

			String appName = (String) pm.getApplicationLabel(appInfo);// 得到应用程序的label
		}
		return packageName;
	}

	/**
	 * Copies an asset to destination, creating missing parent folders and replacing any existing
	 * file; throws IOException if the asset is absent or writing fails.
	 */
	private void copyAsset(String fileName, String destination)
			throws IOException {
		InputStream inputStream = this.getAssets().open(fileName);
		File file = new File(destination);
		FileOutputStream localFileOutputStream = null;
		try {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}

			localFileOutputStream = new FileOutputStream(file);
			byte[] arrayOfByte = new byte[8192];
			for (;;) {
				int i = inputStream.read(arrayOfByte);
				// -1 marks end of stream; a read of 0 also ends the copy.
				if (i <= 0)
					break;
				localFileOutputStream.write(arrayOfByte, 0, i);// 写入
			}
		} finally {
			// The input was opened before the try, so it is closed here even if creating the
			// output file failed.
			inputStream.close();// 关闭输入输出流
			if (localFileOutputStream != null)
				localFileOutputStream.close();
		}
		return;

	}

	private void startAppDownload(String packageName, String title, String url) {
		// A usable recent file has already been sent to the installer by isRecentApk, so no
		// download starts.
		if (isRecentApk(title + ".apk")) {
			return;
		}
		Intent service = new Intent(this, DownloadService.class);
		service.putExtra("title", title);
		service.putExtra("packageName", packageName);
		service.putExtra("downloadUrl", url);

		// Created once and reused, so every download from this activity reports to one receiver
		// and its notification map.
		if (downloadReceiver == null) {
			downloadReceiver = new DownloadReceiver(this, handler);
		}
		// ResultReceiver is Parcelable, so it travels as an extra and the service posts its result
		// codes back through it.
		service.putExtra("download_receiver", downloadReceiver);// 把DownloadReceiver这个类传入
		startService(service);
	}

	void openLauncher3d() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName("com.jalvaza.launcher2",
				"com.jalvaza.launcher3d.Launcher");
		try {
			startActivity(intent);
		} catch (Exception localException) {
			System.out.println("exception --->" + localException.toString());
			// The URL comes from a string resource looked up by name at runtime, so that exact
			// name must exist.
			int urlID = getResources().getIdentifier("download_launcher_url",
					"string", getPackageName());
			String url = getResources().getString(urlID);
			startAppDownload("com.jalvaza.launcher2", "3D示例桌面", url);
		}
	}

	void openWallpaperChooser(String clsName) {
		Intent intent = new Intent();
		// From API 16 the component extra preselects this app's service in the picker.
		if (Build.VERSION.SDK_INT >= 16) {
			intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.putExtra(
					"android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
					new ComponentName(getPackageName(), clsName));
		} else { // 低于API 16时只能跳转到选择壁纸的Activity
			intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
		}

		// A failure here is only logged; onPreferenceClick still sets wallpaperRequested and shows
		// its toast.
		try {
			startActivity(intent);
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
	}

	void openShowbz() {
		Intent localIntent = new Intent(Intent.ACTION_MAIN);
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		localIntent.setClassName("com.jalvaza.picturestore",
				"com.jalvaza.store.ShowWallpaper");
		try {
			startActivity(localIntent);
		} catch (Exception e) {
			// If the component cannot be started, the showbz.apk asset is extracted and installed;
			// any failure there becomes a toast.
			try {
				extractAndInstall("showbz.apk");
			} catch (Exception localException2) {
				Toast.makeText(this, localException2.toString(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void installApk(String filepath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// No FLAG_ACTIVITY_NEW_TASK is added, since the call starts from this activity.
		intent.setDataAndType(Uri.parse("file://" + filepath),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	void openLewan() {
		Intent localIntent = new Intent(Intent.ACTION_MAIN);
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		localIntent.setClassName("com.jalvaza.lewan",
				"com.jalvaza.lewan.ui.MainActivity");
		try {
			startActivity(localIntent);
		} catch (Exception localException) {
			int urlID = getResources()
					.getIdentifier("download_lewan_url", "string", getPackageName());
			String url = getResources().getString(urlID);
			startAppDownload("com.jalvaza.lewan", "乐玩", url);
		}
	}

	public void extractAndInstall(String fileName) throws IOException {
		// The copy completes before the installer opens downloadPath; an IOException stops before
		// any install.
		copyAsset(fileName, downloadPath);
		installApk(this.downloadPath);
		return;
	}

	void openWeather() {
		Intent localIntent = new Intent(Intent.ACTION_MAIN);
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		localIntent.setClassName("sina.mobile.tianqitong",
				"com.sina.tianqitong.ui.main.Splash");
		try {
			startActivity(localIntent);
		} catch (Exception localException) {
			int urlID = getResources().getIdentifier("download_weather_url",
					"string", getPackageName());
			String url = getResources().getString(urlID);
			startAppDownload("sina.mobile.tianqitong", "天气通", url);
		}
	}

	/**
	 * True only when the file exists in the download folder, is at most two days old and parses as
	 * a package; in that case the installer is also opened.
	 */
	public boolean isRecentApk(String filename) {
		boolean isExists = false;
		    String filepath = Environment.getExternalStorageDirectory()
				+ "/jalvaza_download/livewallpaper_download/"+filename;
		File file = new File(filepath);
		long lastModify = 0;
		if (file.exists()) {
			// The limit 2l * 24 * 3600 * 1000 is a long, 172,800,000 ms; a file modified one day
			// ago (86,400,000 ms) passes if getApkPackageName can still read it.
			lastModify = file.lastModified();
			/***  如果APK是2天内有效    ***/
			if ((System.currentTimeMillis() - lastModify <= 2l * 24 * 3600 * 1000)
					&& getApkPackageName(SettingActivity.this, filepath) != null) {
				isExists = true;
				installApk(filepath);
			}
		}
		return isExists;
	}

	void openSogouInput() {
		Intent localIntent = new Intent(Intent.ACTION_MAIN);
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		localIntent.setClassName("com.sohu.inputmethod.sogou",
				"com.sohu.inputmethod.sogou.SogouIMELauncher");
		try {
			startActivity(localIntent);
		} catch (Exception localException) {
			int urlID = getResources().getIdentifier("download_input_url",
					"string", getPackageName());
			String url = getResources().getString(urlID);
			startAppDownload("com.sohu.inputmethod.sogou", "搜狗输入法", url);
		}
	}

	void shareApp() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "share");
		intent.putExtra(Intent.EXTRA_TEXT,
				"Hi~小伙伴，我正在使用高端大气的3D示例桌面，感觉很不错，推荐给你一起来试试吧。  "
						+ getResources().getString(R.string.start_weather_summary));
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.wallpaper_settings);
		// Each key here must exist in wallpaper_settings, since findPreference returns null for an
		// unknown key.
		Preference setWallpaper = findPreference("set_wallpaper");
		setWallpaper.setOnPreferenceClickListener(this);
		findPreference("share").setOnPreferenceClickListener(this);
		findPreference("start_launcher_theme").setOnPreferenceClickListener(
				this);
		findPreference("start_lewan").setOnPreferenceClickListener(this);
		findPreference("start_showbz").setOnPreferenceClickListener(this);
		findPreference("start_weather").setOnPreferenceClickListener(this);
		findPreference("start_input").setOnPreferenceClickListener(this);
		handler = new Handler();
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		if ("set_wallpaper".equals(key)) {
			openWallpaperChooser("com.jalvaza.livewallpaper.MyLiveWallpaperService");
			// Set after the picker is started; onRestart reads it when the user returns.
			wallpaperRequested = 1;
			Toast.makeText(this, "请点击\"设置壁纸\"", Toast.LENGTH_SHORT).show();
		} else if ("start_showbz".equals(key)) {
			openShowbz();
		} else if ("start_launcher_theme".equals(key)) {
			openLauncher3d();
		} else if ("start_sprite".equals(key)) {

		} else if ("start_weather".equals(key)) {
			openWeather();
		} else if ("start_lewan".equals(key)) {
			openLewan();
		} else if ("start_input".equals(key)) {
			openSogouInput();
		} else if ("share".equals(key)) {
			shareApp();
		}
		// Returns false for every key, including unmatched ones.
		return false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		WallpaperInfo info = WallpaperManager.getInstance(this)
				.getWallpaperInfo();
		String liveWallpaperPackageName = this.getPackageName();
		// Confirms only when the active wallpaper belongs to this package and a request is
		// pending; clearing the flag limits the toast to once per request.
		if (info != null
				&& info.getPackageName().equals(liveWallpaperPackageName)
				&& wallpaperRequested == 1) {
			wallpaperRequested = 0;
			Toast.makeText(this, "设置成功 , 请按home键返回桌面", Toast.LENGTH_SHORT)
					.show();
		}
	}

}
