// Stand-in for the engine's BaseLiveWallpaperService: on create it asks for the engine options, then
// drives resources, scene and population; its wallpaper engine hands offsets, visibility and touches
// on. It draws nothing and has no timing loop.
package org.andengine.d.b.a;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public abstract class a extends WallpaperService {
	private final org.andengine.opengl.d.e vertexBufferObjectManager = new org.andengine.opengl.d.e();
	private org.andengine.b.c.b engineOptions;
	public org.andengine.c.c.e createdScene;// the scene the service built, for a run to read

	/** onCreateEngineOptions */
	public abstract org.andengine.b.c.b a();

	/** onCreateResources */
	public abstract void a(org.andengine.e.b callback);

	/** onCreateScene */
	public abstract void a(org.andengine.e.c callback);

	/** onPopulateScene */
	public abstract void a(org.andengine.c.c.e scene, org.andengine.e.d callback);

	/** onOffsetsChanged */
	public void a(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
	}

	/** onResume */
	protected synchronized void b() {
	}

	/** getEngine().getCamera() */
	public org.andengine.b.a.a_2 c() {
		return engineOptions.a();
	}

	/** getVertexBufferObjectManager */
	public org.andengine.opengl.d.e d() {
		return vertexBufferObjectManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		engineOptions = a();
		a(() -> a(created -> a(createdScene = created, () -> { })));
	}

	@Override
	public Engine onCreateEngine() {
		return new Engine() {
			@Override
			public void onCreate(SurfaceHolder surfaceHolder) {
				super.onCreate(surfaceHolder);
				setTouchEventsEnabled(true);
			}

			@Override
			public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
					int xPixelOffset, int yPixelOffset) {
				a.this.a(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			}

			@Override
			public void onVisibilityChanged(boolean visible) {
				if (visible) {
					b();
				}
			}

			@Override
			public void onTouchEvent(MotionEvent event) {
				float[] scenePoint = c().b(event.getX(), event.getY());
				createdScene.a(new org.andengine.input.a.a_2(), scenePoint[0], scenePoint[1]);
			}
		};
	}
}
