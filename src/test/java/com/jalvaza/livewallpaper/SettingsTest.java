/*
 * Robolectric tests that drive the settings activity through preference clicks and check the
 * intents, toasts, notifications and files that follow. A class-wide shadow makes WallpaperManager
 * report this app's own wallpaper service as the one that is set. A per-test shadow makes the
 * platform parser reject apk files. Downloads run DownloadService directly against a local HTTP
 * server, using a receiver that records the notification text after each report. The bundled
 * showbz.apk asset, read before each test, is the expected content of every apk that is extracted
 * or downloaded.
 */
package com.jalvaza.livewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.jalvaza.livewallpaper.app.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings screen, downloads and the launcher, as Android starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsTest.ThisWallpaperIsSet.class)
public class SettingsTest {
	/**
	 * Each test gets a fresh settings activity that setup() has created, started and resumed.
	 */
	ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
	SettingActivity activity = controller.get();
	/**
	 * Robolectric's external storage root; every extracted or downloaded apk is expected under it.
	 */
	File external = Environment.getExternalStorageDirectory();
	byte[] showbz;

	@Implements(WallpaperManager.class)
	public static class ThisWallpaperIsSet {
		@Implementation
		protected WallpaperInfo getWallpaperInfo() throws Exception {
			Context context = RuntimeEnvironment.getApplication();
			Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName());
			return new WallpaperInfo(context, context.getPackageManager()
					.queryIntentServices(intent, PackageManager.GET_META_DATA).get(0));
		}
	}

	/** A platform where the hidden PackageParser no longer parses a downloaded apk as the app calls it. */
	@Implements(value = PackageParser.class, isInAndroidSdk = false)
	public static class HiddenParserChanged {
		@RealObject PackageParser parser;

		@Implementation
		protected PackageParser.Package parsePackage(File apk, int flags) {
			// Only names ending in .apk fail; any other file goes to the real method through the
			// reflector.
			if (apk.getName().endsWith(".apk")) {
				throw new UnsupportedOperationException();
			}
			return reflector(Parser.class, parser).parsePackage(apk, flags);// Robolectric's own app
		}

		@ForType(PackageParser.class)
		interface Parser {
			@Direct
			PackageParser.Package parsePackage(File apk, int flags);
		}
	}

	@Before
	public void readAsset() throws Exception {
		try (InputStream in = activity.getAssets().open("showbz.apk")) {
			showbz = new byte[in.available()];
			in.read(showbz);
		}
	}

	/** A phone where starting an app that isn't there fails; these are. */
	void installed(ComponentName component, IntentFilter filter) {
		// With checkActivities on, starting an intent that no registered activity matches throws,
		// so every target must be declared here first.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Implicit intents resolve against the default category, so a filter without it would
		// never match.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
	}

	void packageInstaller() throws Exception {
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		// This matches the view intent the app sends for an apk: the file scheme plus the
		// package-archive type.
		filter.addDataScheme("file");
		filter.addDataType("application/vnd.android.package-archive");
		installed(new ComponentName("com.android.packageinstaller", "InstallStart"), filter);
	}

	void click(String key) {
		activity.onPreferenceClick(activity.findPreference(key));
	}

	/**
	 * Each call removes the next started intent, so consecutive calls see successive starts.
	 */
	Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	void assertInstallerOpened(File apk) {
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(apk.getPath(), intent.getData().getPath());
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}

	@Test
	public void setWallpaperOpensTheChooserAndConfirmsOnReturn() {
		click("set_wallpaper");
		assertEquals(new ComponentName(activity, MyLiveWallpaperService.class),
				started().getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
		assertEquals("请点击\"设置壁纸\"", ShadowToast.getTextOfLatestToast());
		// Pausing, stopping and restarting mimics coming back from the chooser; the restart shows
		// the confirmation.
		controller.pause().stop().restart();
		assertEquals("设置成功 , 请按home键返回桌面", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheTextWithTheWeatherSummary() {
		click("share");
		Intent intent = started();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("text/plain", intent.getType());
		assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getString(R.string.start_weather_summary)));
	}

	@Test
	public void partnerAppIsDownloadedThenInstalledThenLaunched() throws Exception {
		packageInstaller();
		// Nothing has been downloaded yet, so the click starts the download service.
		click("start_lewan");
		assertEquals("http://localhost:8000/lewan.apk", shadowOf(activity).getNextStartedService().getStringExtra("downloadUrl"));

		File apk = new File(external, "jalvaza_download/livewallpaper_download/乐玩.apk");
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), showbz);
		click("start_lewan");// downloaded under two days ago
		assertInstallerOpened(apk);
		// At three days old the apk is past the age the previous click accepted, so it is fetched
		// again.
		apk.setLastModified(System.currentTimeMillis() - 3L * 24 * 3600 * 1000);
		click("start_lewan");// too old: downloaded again
		assertEquals("乐玩", shadowOf(activity).getNextStartedService().getStringExtra("title"));

		// Once the partner app's main activity resolves, the click launches it instead of
		// downloading.
		ComponentName lewan = new ComponentName("com.jalvaza.lewan", "com.jalvaza.lewan.ui.MainActivity");
		installed(lewan, new IntentFilter(Intent.ACTION_MAIN));
		click("start_lewan");
		assertEquals(lewan, started().getComponent());
	}

	@Test
	public void showbzWithoutThePictureStoreInstallsTheBundledApk() throws Exception {
		packageInstaller();
		click("start_showbz");
		// The bundled asset is extracted to this path before the installer opens it.
		File apk = new File(external, "download/tempshowbz.apk");
		assertArrayEquals(showbz, Files.readAllBytes(apk.toPath()));
		assertInstallerOpened(apk);
	}

	@Test
	public void downloadNotifiesThenInstallsOrDeletesOrFails() throws Exception {
		// Port 0 lets the system choose a free port, which is read back to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Only /app.apk returns the real apk. Every other path returns text that is no apk,
			// and /missing.apk also gets a 404 status.
			byte[] body = path.equals("/app.apk") ? showbz : "not an apk".getBytes();
			exchange.sendResponseHeaders(path.equals("/missing.apk") ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		List<String> shown = new ArrayList<String>();// the notification after each report
		packageInstaller();
		click("start_weather");
		// The receiver is put into the started intent, so each report reaches this subclass. After
		// the superclass handles a report, it records the first notification's text, or "none".
		Intent intent = shadowOf(activity).getNextStartedService().putExtra("download_receiver",
				new DownloadReceiver(activity, null) {
					@Override
					protected void onReceiveResult(int resultCode, Bundle resultData) {
						super.onReceiveResult(resultCode, resultData);
						List<Notification> all = shadowOf(activity.getSystemService(android.app.NotificationManager.class)).getAllNotifications();
						shown.add(all.isEmpty() ? "none" : all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
					}
				});
		// The service is only created, and its handler is called directly, so each download runs
		// synchronously on the test thread.
		DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
		File apk = new File(external, "jalvaza_download/livewallpaper_download/天气通.apk");
		try {
			service.onHandleIntent(intent.putExtra("downloadUrl", url + "/app.apk"));
			assertArrayEquals(showbz, Files.readAllBytes(apk.toPath()));
			// Exactly three entries means a single progress report, so the start shows 0%,
			// progress shows 100%, and completion leaves no notification.
			assertEquals(Arrays.asList("正在下载-0%", "正在下载-100%", "none"), shown);
			assertInstallerOpened(apk);

			// This body downloads fully but is no valid apk, so completion deletes the file and
			// shows the toast.
			service.onHandleIntent(intent.putExtra("downloadUrl", url + "/junk.apk"));
			assertFalse(apk.exists());
			assertEquals("文件被破坏或不存在，建议重新下载", ShadowToast.getTextOfLatestToast());

			shown.clear();
			service.onHandleIntent(intent.putExtra("downloadUrl", url + "/missing.apk"));
			// After the clear, index 0 is the start report and index 1 is the failure. For a 404,
			// HttpURLConnection throws FileNotFoundException naming the URL, and its toString
			// fills in the text.
			assertEquals("下载失败 : java.io.FileNotFoundException: " + url + "/missing.apk", shown.get(1));
		} finally {
			// Stops the server even when an assertion fails, so its port and thread are released.
			server.stop(0);
		}
	}

	@Test
	@Config(shadows = HiddenParserChanged.class)
	public void downloadedApkIsKeptAndInstalledWhereTheHiddenParserFails() throws Exception {
		packageInstaller();
		File apk = new File(external, "天气通.apk");
		Files.write(apk.toPath(), showbz);
		// Called straight on the file; under this shadow the file stays and is still handed to the
		// installer.
		DownloadReceiver.installApk(activity, apk);
		assertTrue(apk.exists());
		assertInstallerOpened(apk);
	}

	@Test
	public void launcherDialogInstallsTheBundledApkOrExits() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Button handling is posted to the main looper, and idling runs it before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		File apk = new File(external, "download/tempshowbz.apk");
		assertArrayEquals(showbz, Files.readAllBytes(apk.toPath()));
		assertInstallerOpened(apk);
		// The same dialog's exit button is pressed, so the activity should now be finishing.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
