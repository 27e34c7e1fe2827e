/*
 * Starts the wallpaper service under Robolectric, whose create step builds the scene from the
 * project's layout, and then drives its engine with offset, visibility and touch calls. The
 * numbers assume a 320 by 470 screen and a 720 by 480 layout, so every layout length is multiplied
 * by SCALE. Sprites are found through the loader's shared entities map. Taps are checked through
 * the modifiers each sprite has registered, because the scene draws nothing and runs no timing
 * loop.
 */
package com.jalvaza.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.andengine.c.e.a_2;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The wallpaper picker starts the service; scroll; tap. Screen 320 x 470, layout 720 x 480. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {
	/**
	 * 470 / 480 is about 0.979: the screen height over the layout height.
	 */
	static final float SCALE = 470f / 480;
	/**
	 * 720 × 470 / 480 = 705, the layout width on screen.
	 */
	static final int CONTENT_WIDTH = (int) (720 * SCALE);
	MyLiveWallpaperService service;
	WallpaperService.Engine engine;

	@Before
	public void start() {
		service = Robolectric.buildService(MyLiveWallpaperService.class).create().get();
		// The scene already exists once create returns, so this engine only forwards offsets,
		// visibility and touches.
		engine = service.onCreateEngine();
	}

	a_2 sprite(String key) {
		return LayoutLoader.getInstance().entities.get(key);
	}

	void tap(float x, float y) {
		// A single down event at surface coordinates, which the engine maps into the scene through
		// the camera.
		engine.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
	}

	List<String> modifiers(String key) {
		List<String> types = new ArrayList<String>();
		for (org.andengine.c.a.f modifier : sprite(key).modifiers) {
			types.add(modifier.type);
		}
		return types;
	}

	@Test
	public void startBuildsTheLayoutFittedToTheScreenHeight() {
		// Starting centres the camera on the middle of the content.
		assertEquals(CONTENT_WIDTH / 2, SceneManager.getCamera().g(), 0.01);
		assertEquals(Arrays.asList(sprite("sky"), sprite("cloud"), sprite("sun"), sprite("bird")), service.createdScene.children);
		assertEquals(Arrays.asList(sprite("sun"), sprite("bird")), service.createdScene.touchAreas);
		a_2 bird = sprite("bird");
		assertTrue(bird instanceof ClickHandlerEntity);
		assertEquals(300 * SCALE, bird.x, 0.01);
		assertEquals(80 * SCALE, bird.width, 0.01);// one of its two tiles
		assertEquals(120 * SCALE, sprite("sun").height, 0.01);
	}

	@Test
	public void scrollPansTheCameraButNotOnTheFirstCallAfterStartOrResume() {
		engine.onOffsetsChanged(1, 0, 0.5f, 0, 0, 0);
		assertEquals(CONTENT_WIDTH / 2, SceneManager.getCamera().g(), 0.01);
		engine.onOffsetsChanged(1, 0, 0.5f, 0, 0, 0);
		// An offset of 1 puts the camera's right edge at the content's right edge, so its centre
		// is 705 − 320 + 160 = 545.
		assertEquals(CONTENT_WIDTH - 320 + 160, SceneManager.getCamera().g(), 0.01);
		// Becoming visible counts as a resume, so the next offset change is ignored again.
		engine.onVisibilityChanged(true);
		engine.onOffsetsChanged(0, 0, 0.5f, 0, 0, 0);
		assertEquals(CONTENT_WIDTH - 320 + 160, SceneManager.getCamera().g(), 0.01);
		engine.onOffsetsChanged(0, 0, 0.5f, 0, 0, 0);
		assertEquals(160, SceneManager.getCamera().g(), 0.01);
		// With scrolling off, offset changes leave the camera where it is.
		service.scrollDisabled = true;// the layout's scroll="false"
		engine.onOffsetsChanged(1, 0, 0.5f, 0, 0, 0);
		assertEquals(160, SceneManager.getCamera().g(), 0.01);
	}

	@Test
	public void tapRunsTheGroupsActionsOnTheirEntities() {
		// The camera centre starts at 352, so its left edge is at 192 in the scene. Subtracting it
		// turns scene x values into screen taps.
		float left = CONTENT_WIDTH / 2 - 160;// the camera's left edge in the scene
		tap(200, 400);// the sky: no group
		assertEquals(0, modifiers("sun").size() + modifiers("cloud").size() + modifiers("bird").size());
		tap(300 * SCALE + 10 - left, 300 * SCALE + 10);// the bird's group scales the sun
		assertEquals(Arrays.asList("scale"), modifiers("sun"));
		// This gives the sun's scale modifier some progress, so the last tap can show that it
		// starts over.
		sprite("sun").modifiers.get(0).elapsed = 1;
		tap(120 * SCALE + 10 - left, 40 * SCALE + 10);// the sun rotates itself, its group moves the cloud
		assertEquals(Arrays.asList("scale", "rotate"), modifiers("sun"));
		assertEquals(Arrays.asList("move"), modifiers("cloud"));
		tap(300 * SCALE + 10 - left, 300 * SCALE + 10);
		assertEquals(Arrays.asList("scale", "rotate", "scale"), modifiers("sun"));
		assertEquals(0, sprite("sun").modifiers.get(0).elapsed, 0);// reset before it runs again
	}
}
