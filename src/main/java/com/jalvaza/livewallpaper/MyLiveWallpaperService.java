/*
 * Live wallpaper service on the engine's base class. a() measures the display, gives the size to
 * the LayoutLoader singleton, reads back the content width and scroll setting, and builds the
 * camera. The resource and scene overrides hand loading and building to LayoutLoader before
 * invoking their callbacks. The offset override pans the camera that SceneManager returns, except
 * on the first call after a() or b().
 */
package com.jalvaza.livewallpaper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import org.andengine.b.a.a_2;

public class MyLiveWallpaperService extends org.andengine.d.b.a.a {
	/**
	 * Static, so values written in a() are shared by all instances and read again by the offset
	 * override.
	 */
	private static int screenWidth;//屏幕宽
	private static int contentWidth;//活动场景宽
	private static int screenHeight;//屏幕高度
	private a_2 camera;
	private org.andengine.c.c.e scene;
	boolean firstFrame = true;
	float touchScale = 1.0F;
	boolean scrollDisabled = false;

	@Override
	public org.andengine.b.c.b a() {
		DisplayMetrics metrics = new DisplayMetrics();// 像素点
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);
		int rotation = windowManager.getDefaultDisplay().getRotation();// 获取屏幕方向
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		LayoutLoader.getInstance().setScreenSize(screenWidth, screenHeight);
		LayoutLoader.getInstance().attach(this);
		firstFrame = true;
		contentWidth = (int) LayoutLoader.getInstance().getContentWidth();
		Log.e("hello", contentWidth + ":" + screenWidth + ":" + touchScale);
		camera = new a_2(0.0F, 0.0F, screenWidth, screenHeight);
		// contentWidth / 2 equals what the offset formula gives at xOffset 0.5, e.g. 720 for
		// content 1440 wide on a 720-wide screen.
		camera.a(contentWidth / 2, camera.h());
		scrollDisabled = LayoutLoader.getInstance().isScrollDisabled();

		return new org.andengine.b.c.b(true,
				org.andengine.b.c.e.PORTRAIT_FIXED,
				new org.andengine.b.c.a.c(contentWidth, screenHeight), camera);
	}

	@Override
	public void a(float xOffset, float yOffset,
			float xOffsetStep, float yOffsetStep, int xPixelOffset,
			int yPixelOffset) {
		super.a(xOffset, yOffset, xOffsetStep, yOffsetStep,
				xPixelOffset, yPixelOffset);
		// Later calls give x = (contentWidth - screenWidth) * xOffset + screenWidth / 2; with 1440
		// and 720 it runs from 360 at xOffset 0 to 1080 at 1.
		if (!firstFrame) {
			if (!scrollDisabled && SceneManager.getCamera() != null) {
				// 按桌面滑动的偏移量平移视角
				SceneManager.getCamera().a(
						(contentWidth - screenWidth) * xOffset + screenWidth
								/ 2, camera.h());

			}
		}
		firstFrame = false;
	}

	@Override
	public void a(org.andengine.c.c.e scene,
			org.andengine.e.d onPopulateSceneCallback) {
		onPopulateSceneCallback.a();
	}

	@Override
	public void a(org.andengine.e.b onCreateResourcesCallback) {
		LayoutLoader.getInstance().loadResources(this);
		onCreateResourcesCallback.a();
	}

	@Override
	public void a(org.andengine.e.c onCreateSceneCallback) {
		this.scene = new org.andengine.c.c.e();
		LayoutLoader.getInstance().buildScene(this, scene);
		onCreateSceneCallback.a(scene);
	}

	@Override
	protected synchronized void b() {
		super.b();
		// Resets firstFrame so the next offset call after b() is ignored as well.
		firstFrame = true;
	}
}
